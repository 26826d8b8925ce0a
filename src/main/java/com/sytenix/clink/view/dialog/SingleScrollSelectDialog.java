/*
 * Shows a bottom-sheet wheel picker over a list of ItemInfo and reports the confirmed entry
 * together with its index. The list and listener arrive only through the two-argument constructor
 * or setListener, so initView checks the listener before it builds the wheel. The wheel's adapter
 * reads the items field on every call rather than copying it. The confirm button reads the wheel's
 * current position, checks it against the list and calls back, and every button press ends in
 * dismiss.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.sytenix.clink.model.ItemInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

import java.util.ArrayList;

public class SingleScrollSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Created in initView and read in onClick, so it exists only after a view was built while a
     * listener was present.
     */
    private WheelView wvItem;

    /**
     * Read directly by the wheel adapter, so changing this list after the dialog is shown changes
     * what the wheel reports.
     */
    private ArrayList<ItemInfo> items;

    private OnSingleScrollSelectListener listener;

    public SingleScrollSelectDialog() {
    }

    public SingleScrollSelectDialog(ArrayList<ItemInfo> items, OnSingleScrollSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setListener(OnSingleScrollSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_single_scroll_select;
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (listener == null) {
            dismiss();
            return;
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvSure).setOnClickListener(this);
        wvItem = view.findViewById(R.id.wvItem);
        wvItem.setCyclic(false);
        wvItem.setItemsVisibleCount(4);
        // A null list counts as zero items, but getItem and indexOf call into the list directly
        // and expect it to be non-null.
        wvItem.setAdapter(new WheelAdapter<ItemInfo>() {
            @Override
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public ItemInfo getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(ItemInfo o) {
                return items.indexOf(o);
            }
        });
        // Preselect the middle item
        int mid = (int) Math.ceil((items == null ? 0 : items.size()) / 2.0) - 1;
        if (mid < 0) {
            mid = 0;
        }
        // Index 0 is never set explicitly, so the wheel keeps its own starting position in that
        // case.
        if (mid > 0) {
            wvItem.setCurrentItem(mid);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button with a list can report a choice; cancel, any other click or a
        // null list just close the dialog.
        if (v.getId() == R.id.tvSure && items != null) {
            int current = wvItem.getCurrentItem();
            // A position outside the list is dropped without a callback, but the dialog still
            // closes.
            if (current >= 0 && current < items.size()) {
                if (listener != null) {
                    listener.onSelect(items.get(current), current);
                }
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    public interface OnSingleScrollSelectListener {
        void onSelect(ItemInfo info, int position);
    }
}
