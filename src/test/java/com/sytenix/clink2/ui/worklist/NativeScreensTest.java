/*
 * A single Robolectric test creates each listed screen by reflection and asks it for its layout
 * id. It inflates that layout under AppTheme and runs ButterKnife.bind, so a missing or mistyped
 * view id makes the binder throw. The test then checks the dlg_add_node views by hand.
 */
package com.sytenix.clink2.ui.worklist;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

import static org.junit.Assert.assertTrue;

/**
 * The native work-order screens that nothing opens: each one's layout inflates and its view
 * bindings find every view they name, with a compatible type.
 */
public class NativeScreensTest extends AppTestBase {

    /**
     * Fully qualified names loaded with Class.forName, so each class needs a no-argument
     * constructor; the list spans two package trees.
     */
    private static final String[] SCREENS = {
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanActivity",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderDetailFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderTaskFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderTaskHistoryActivity",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderTaskHistoryFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderJournalFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderCommentFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.CommentInfoActivity",
            "com.sytenix.clink2.ui.worklist.view.impl.CommentInfoFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.AddCommentActivity",
            "com.sytenix.clink2.ui.worklist.view.impl.AddCommentFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderCreateActivity",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderCreateFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderSearchFragment",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderListFragment",
            "com.sytenix.clink.view.OrderSearchActivity",
            "com.sytenix.clink.view.fragment.OrderSearchFragment",
            "com.sytenix.clink.view.fragment.WorkOrderHistoryFragment"};

    @Test
    public void everyScreenInflatesAndBinds() throws Exception {
        // The layouts are inflated in a context themed with AppTheme, so theme attributes in them
        // resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String name : SCREENS) {
            Object screen = Class.forName(name).getDeclaredConstructor().newInstance();
            // A null parent drops the root's layout params, which does not matter here because
            // only the view tree is bound.
            View root = inflater.inflate(layoutOf(screen, inflater), null);
            // ButterKnife throws if a required view is missing or cannot be cast to its field's
            // type, so this call is the actual check.
            ButterKnife.bind(screen, root);
        }
        // The add-node dialog is not one of the listed screens, so its five text views and one
        // edit field are checked directly.
        View addNode = inflater.inflate(R.layout.dlg_add_node, null);
        for (int id : new int[]{R.id.tvCancel, R.id.tvSure, R.id.tvAddNodeTo, R.id.tvAddNodeProcessorChoose, R.id.tvLimit}) {
            assertTrue(addNode.findViewById(id) instanceof TextView);
        }
        assertTrue(addNode.findViewById(R.id.etAddNodeDescription) instanceof EditText);
    }

    /** The layout id the screen's getLayoutId answers. */
    private static int layoutOf(Object screen, LayoutInflater inflater) throws Exception {
        // The class chain is walked upward because getDeclaredMethods sees only what a class
        // itself declares, so a getLayoutId inherited from a base screen is found on a superclass.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Only the name and an int return are matched, and the first such method found
                // from the most derived class wins.
                if (method.getName().equals("getLayoutId") && method.getReturnType() == int.class) {
                    method.setAccessible(true);
                    Object[] args = new Object[method.getParameterCount()];
                    Class<?>[] params = method.getParameterTypes();
                    for (int i = 0; i < args.length; i++) {
                        // A LayoutInflater parameter gets the inflater and every other argument is
                        // null.
                        args[i] = params[i] == LayoutInflater.class ? inflater : null;
                    }
                    return (int) method.invoke(screen, args);
                }
            }
        }
        throw new AssertionError(screen.getClass() + " names no layout");
    }
}
