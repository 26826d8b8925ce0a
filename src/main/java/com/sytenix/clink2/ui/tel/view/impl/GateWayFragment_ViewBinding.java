/*
 * Binds a GateWayFragment's view fields to views found under a layout root and wires twenty-five
 * clickable controls so that every click lands in the single target.onViewClicked(View) method,
 * which must tell the controls apart by the clicked view. The constructor does all lookups and
 * listener setup in one pass. unbind reverses it by nulling the fragment's fields and then
 * detaching each listener through the references this class keeps. Construct once per inflated
 * layout and call unbind exactly once; a second call throws IllegalStateException.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class GateWayFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in. It doubles as the "still bound" flag, since unbind sets
     * it to null and refuses to run again once it is.
     */
    private GateWayFragment target;

    /**
     * Clickable views are held here, apart from the fragment's fields, for two reasons: unbind
     * nulls those fields before it detaches listeners, and the leave control has no fragment field
     * at all. That makes these the only handles left for removing listeners.
     */
    private View hangupClickView;
    private View consultTransferClickView;
    private View consultUnconsultClickView;
    private View consultThreewayClickView;
    private View transferClickView;
    private View holdClickView;
    private View consultClickView;
    private View btNum1ClickView;
    private View btNum2ClickView;
    private View btNum3ClickView;
    private View btNum4ClickView;
    private View btNum5ClickView;
    private View btNum6ClickView;
    private View btNum7ClickView;
    private View btNum8ClickView;
    private View btNum9ClickView;
    private View btXingClickView;
    private View btNum0ClickView;
    private View btJingClickView;
    private View checkboxSpeakerClickView;
    private View checkboxCustomerClickView;
    private View checkboxMuteClickView;
    private View ivCallKeyboardClickView;
    private View tvTaskProcessClickView;
    private View leaveClickView;

    /**
     * source is the root to search. A missing id makes Utils throw with the quoted description
     * (e.g. "field 'tvPhoneNum'"), so the layout must contain every id listed here or binding
     * fails at the first absent one. target is final so the anonymous listeners below can capture
     * it.
     */
    public GateWayFragment_ViewBinding(final GateWayFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType combines the lookup and the cast, so a view of the wrong class
        // fails here instead of later in the fragment.
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.activity_sipgate_way_tv_content, "field 'tvContent'", TextView.class);
        // Stored without a cast, so any View type satisfies this id.
        target.ll_call_btn = Utils.findRequiredView(source, R.id.ll_call_btn, "field 'll_call_btn'");
        // Reused scratch variable: each clickable view is looked up once, then that same instance
        // is cast into the fragment field, remembered in a private field and given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.hangup, "field 'hangup' and method 'onViewClicked'");
        // castView checks the already-found view against ImageView. The lookup's description names
        // both the field and the method, so an error message points at whichever binding needs the
        // id.
        target.hangup = Utils.castView(view, R.id.hangup, "field 'hangup'", ImageView.class);
        hangupClickView = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has finished
        // with the previous debounced click, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // v is the view that was clicked, so the fragment must branch on its id to pick
                // the action.
                target.onViewClicked(v);
            }
        });
        // Customer name and type are display-only: they are bound for the fragment to fill but get
        // no listener.
        target.activity_gate_way_customer_name = Utils.findRequiredViewAsType(source, R.id.activity_gate_way_customer_name, "field 'activity_gate_way_customer_name'", TextView.class);
        target.activity_gate_way_customer_type = Utils.findRequiredViewAsType(source, R.id.activity_gate_way_customer_type, "field 'activity_gate_way_customer_type'", TextView.class);
        // Bound as a plain View with no listener, as is the consult button row on the next line.
        target.activity_gate_way_call_tip = Utils.findRequiredView(source, R.id.activity_gate_way_call_tip, "field 'activity_gate_way_call_tip'");
        target.ll_call_consult_btn = Utils.findRequiredView(source, R.id.ll_call_consult_btn, "field 'll_call_consult_btn'");
        // The three consult controls are kept as plain View, so there is no castView step, but
        // their ids must still exist or the lookup throws.
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_consult_transfer, "field 'activity_sipgate_way_consult_transfer' and method 'onViewClicked'");
        target.activity_sipgate_way_consult_transfer = view;
        consultTransferClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_consult_unconsult, "field 'activity_sipgate_way_consult_unconsult' and method 'onViewClicked'");
        target.activity_sipgate_way_consult_unconsult = view;
        consultUnconsultClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_consult_threeway, "field 'activity_sipgate_way_consult_threeway' and method 'onViewClicked'");
        target.activity_sipgate_way_consult_threeway = view;
        consultThreewayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Action row container; like ll_call_consult_btn it has no listener.
        target.ll_call_action_btn = Utils.findRequiredView(source, R.id.ll_call_action_btn, "field 'll_call_action_btn'");
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_transfer, "field 'activity_sipgate_way_transfer' and method 'onViewClicked'");
        target.activity_sipgate_way_transfer = view;
        transferClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Hold and consult are cast to TextView so the fragment can use TextView methods on them.
        // A layout that makes either one a non-TextView fails this cast at bind time.
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_hold, "field 'activity_sipgate_way_hold' and method 'onViewClicked'");
        target.activity_sipgate_way_hold = Utils.castView(view, R.id.activity_sipgate_way_hold, "field 'activity_sipgate_way_hold'", TextView.class);
        holdClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_sipgate_way_consult, "field 'activity_sipgate_way_consult' and method 'onViewClicked'");
        target.activity_sipgate_way_consult = Utils.castView(view, R.id.activity_sipgate_way_consult, "field 'activity_sipgate_way_consult'", TextView.class);
        consultClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The keypad keys bt_num_1 to bt_num_9, bt_num_0, btXing and btJing are each bound the
        // same way: cast to TextView and routed to onViewClicked, where the fragment tells the
        // twelve keys apart by id.
        view = Utils.findRequiredView(source, R.id.bt_num_1, "field 'btNum1' and method 'onViewClicked'");
        target.btNum1 = Utils.castView(view, R.id.bt_num_1, "field 'btNum1'", TextView.class);
        btNum1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_2, "field 'btNum2' and method 'onViewClicked'");
        target.btNum2 = Utils.castView(view, R.id.bt_num_2, "field 'btNum2'", TextView.class);
        btNum2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_3, "field 'btNum3' and method 'onViewClicked'");
        target.btNum3 = Utils.castView(view, R.id.bt_num_3, "field 'btNum3'", TextView.class);
        btNum3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_4, "field 'btNum4' and method 'onViewClicked'");
        target.btNum4 = Utils.castView(view, R.id.bt_num_4, "field 'btNum4'", TextView.class);
        btNum4ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_5, "field 'btNum5' and method 'onViewClicked'");
        target.btNum5 = Utils.castView(view, R.id.bt_num_5, "field 'btNum5'", TextView.class);
        btNum5ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_6, "field 'btNum6' and method 'onViewClicked'");
        target.btNum6 = Utils.castView(view, R.id.bt_num_6, "field 'btNum6'", TextView.class);
        btNum6ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_7, "field 'btNum7' and method 'onViewClicked'");
        target.btNum7 = Utils.castView(view, R.id.bt_num_7, "field 'btNum7'", TextView.class);
        btNum7ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_8, "field 'btNum8' and method 'onViewClicked'");
        target.btNum8 = Utils.castView(view, R.id.bt_num_8, "field 'btNum8'", TextView.class);
        btNum8ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_9, "field 'btNum9' and method 'onViewClicked'");
        target.btNum9 = Utils.castView(view, R.id.bt_num_9, "field 'btNum9'", TextView.class);
        btNum9ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btXing is bound between 9 and 0 and btJing after 0. Both are cast and wired exactly like
        // the digit keys.
        view = Utils.findRequiredView(source, R.id.bt_xing, "field 'btXing' and method 'onViewClicked'");
        target.btXing = Utils.castView(view, R.id.bt_xing, "field 'btXing'", TextView.class);
        btXingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_num_0, "field 'btNum0' and method 'onViewClicked'");
        target.btNum0 = Utils.castView(view, R.id.bt_num_0, "field 'btNum0'", TextView.class);
        btNum0ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_jing, "field 'btJing' and method 'onViewClicked'");
        target.btJing = Utils.castView(view, R.id.bt_jing, "field 'btJing'", TextView.class);
        btJingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The keyboard container must be a LinearLayout or a subclass of it. It has no listener.
        target.ll_call_keyboard = Utils.findRequiredViewAsType(source, R.id.ll_call_keyboard, "field 'll_call_keyboard'", LinearLayout.class);
        // The three checkbox_ views only have to be TextViews, and any TextView subclass passes
        // the cast. Their clicks go through the shared handler rather than a checked-change
        // listener.
        view = Utils.findRequiredView(source, R.id.checkbox_speaker, "field 'checkbox_speaker' and method 'onViewClicked'");
        target.checkbox_speaker = Utils.castView(view, R.id.checkbox_speaker, "field 'checkbox_speaker'", TextView.class);
        checkboxSpeakerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkbox_customer, "field 'checkbox_customer' and method 'onViewClicked'");
        target.checkbox_customer = Utils.castView(view, R.id.checkbox_customer, "field 'checkbox_customer'", TextView.class);
        checkboxCustomerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkbox_mute, "field 'checkbox_mute' and method 'onViewClicked'");
        target.checkbox_mute = Utils.castView(view, R.id.checkbox_mute, "field 'checkbox_mute'", TextView.class);
        checkboxMuteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Keyboard toggle icon, cast to ImageView and also routed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_call_keyboard, "field 'iv_call_keyboard' and method 'onViewClicked'");
        target.iv_call_keyboard = Utils.castView(view, R.id.iv_call_keyboard, "field 'iv_call_keyboard'", ImageView.class);
        ivCallKeyboardClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvTaskProcess is both a TextView field and a click target.
        view = Utils.findRequiredView(source, R.id.tvTaskProcess, "field 'tvTaskProcess' and method 'onViewClicked'");
        target.tvTaskProcess = Utils.castView(view, R.id.tvTaskProcess, "field 'tvTaskProcess'", TextView.class);
        tvTaskProcessClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The leave control is the only clickable with no fragment field. Its description names
        // just the method, and leaveClickView is the only reference to it.
        view = Utils.findRequiredView(source, R.id.activity_gate_way_leave, "method 'onViewClicked'");
        leaveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears references in two phases: first the fragment's view fields, then each click view's
     * listener and this class's own reference. Detaching the listeners matters because each
     * anonymous listener captured target. A view outliving unbind would otherwise keep the
     * fragment reachable and could still call into it.
     */
    @Override
    public void unbind() {
        GateWayFragment target = this.target;
        // Guards against a double unbind. The check reads a local copy so the field can be cleared
        // before the work below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any field is nulled, so any later unbind hits the check above even if
        // this one stops partway.
        this.target = null;

        // Only the fragment's fields are nulled here; the views themselves stay in the hierarchy
        // untouched.
        target.tvPhoneNum = null;
        target.tvContent = null;
        target.ll_call_btn = null;
        target.hangup = null;
        target.activity_gate_way_customer_name = null;
        target.activity_gate_way_customer_type = null;
        target.activity_gate_way_call_tip = null;
        target.ll_call_consult_btn = null;
        target.activity_sipgate_way_consult_transfer = null;
        target.activity_sipgate_way_consult_unconsult = null;
        target.activity_sipgate_way_consult_threeway = null;
        target.ll_call_action_btn = null;
        target.activity_sipgate_way_transfer = null;
        target.activity_sipgate_way_hold = null;
        target.activity_sipgate_way_consult = null;
        target.btNum1 = null;
        target.btNum2 = null;
        target.btNum3 = null;
        target.btNum4 = null;
        target.btNum5 = null;
        target.btNum6 = null;
        target.btNum7 = null;
        target.btNum8 = null;
        target.btNum9 = null;
        target.btXing = null;
        target.btNum0 = null;
        target.btJing = null;
        target.ll_call_keyboard = null;
        target.checkbox_speaker = null;
        target.checkbox_customer = null;
        target.checkbox_mute = null;
        target.iv_call_keyboard = null;
        target.tvTaskProcess = null;

        // setOnClickListener(null) removes the debouncing listener created in the constructor.
        // Each of the 25 click views gets the same two steps.
        hangupClickView.setOnClickListener(null);
        hangupClickView = null;
        consultTransferClickView.setOnClickListener(null);
        consultTransferClickView = null;
        consultUnconsultClickView.setOnClickListener(null);
        consultUnconsultClickView = null;
        consultThreewayClickView.setOnClickListener(null);
        consultThreewayClickView = null;
        transferClickView.setOnClickListener(null);
        transferClickView = null;
        holdClickView.setOnClickListener(null);
        holdClickView = null;
        consultClickView.setOnClickListener(null);
        consultClickView = null;
        btNum1ClickView.setOnClickListener(null);
        btNum1ClickView = null;
        btNum2ClickView.setOnClickListener(null);
        btNum2ClickView = null;
        btNum3ClickView.setOnClickListener(null);
        btNum3ClickView = null;
        btNum4ClickView.setOnClickListener(null);
        btNum4ClickView = null;
        btNum5ClickView.setOnClickListener(null);
        btNum5ClickView = null;
        btNum6ClickView.setOnClickListener(null);
        btNum6ClickView = null;
        btNum7ClickView.setOnClickListener(null);
        btNum7ClickView = null;
        btNum8ClickView.setOnClickListener(null);
        btNum8ClickView = null;
        btNum9ClickView.setOnClickListener(null);
        btNum9ClickView = null;
        btXingClickView.setOnClickListener(null);
        btXingClickView = null;
        btNum0ClickView.setOnClickListener(null);
        btNum0ClickView = null;
        btJingClickView.setOnClickListener(null);
        btJingClickView = null;
        checkboxSpeakerClickView.setOnClickListener(null);
        checkboxSpeakerClickView = null;
        checkboxCustomerClickView.setOnClickListener(null);
        checkboxCustomerClickView = null;
        checkboxMuteClickView.setOnClickListener(null);
        checkboxMuteClickView = null;
        ivCallKeyboardClickView.setOnClickListener(null);
        ivCallKeyboardClickView = null;
        tvTaskProcessClickView.setOnClickListener(null);
        tvTaskProcessClickView = null;
        // leave comes last, matching its order in the constructor. It had no fragment field, so
        // this is its only cleanup.
        leaveClickView.setOnClickListener(null);
        leaveClickView = null;
    }
}
