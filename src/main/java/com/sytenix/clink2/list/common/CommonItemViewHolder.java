/*
 * Binds a CommonItemBean into one list row and writes what the user types back into the bean.
 * onData first resets every view a previous bean may have changed. It then picks one input mode:
 * integer, signed decimal, digits-and-star, digits-and-comma, single-line or multiline text. For
 * editable beans it either enables the EditText with the shared text watcher or makes the whole
 * row clickable and broadcasts a click event. When the bean's parse is an EncryParse with matching
 * field and password arrays, removable tags go at the front of viewEdit, and closing a tag removes
 * the same index from the parse and from viewEdit.
 */
package com.sytenix.clink2.list.common;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink.tools.parse.IValueParse;
import com.sytenix.clink.tools.parse.encry.EncryParse;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.SytenixCustomSelectionActionModeCallback;
import com.sytenix.clink2.widget.CloseTextView;

import java.util.regex.Pattern;

public class CommonItemViewHolder extends StyledBaseViewHolder<CommonItemBean> {
    @BindView(R.id.item_common_tag)
    TextView               tag;
    @BindView(R.id.item_base_container_star)
    View                   star;
    @BindView(R.id.item_common_content_et)
    EditText               content_et;
    @BindView(R.id.item_common_content_container)
    View                   content_tv_container;
    @BindView(R.id.item_common_content_tv)
    TextView               content_tv;
    @BindView(R.id.item_common_arrow)
    ImageView              arrow;
    @BindView(R.id.item_common_content_right_icon)
    ImageView              icon;//the right icon
    @BindView(R.id.viewEdit)
    LinearLayout           viewEdit;//the right clear node
    @BindView(R.id.tvError)
    TextView               tvError;
    @BindView(R.id.viewLine)
    View                   viewLine;

    /**
     * A single watcher is shared across rebinds. onData detaches it before any text change and
     * re-attaches it only in INPUT mode, so filling a recycled row does not write into the new
     * bean.
     */
    private TextWatcher addTextWatcher = new ContentChangeWatcher();

    /**
     * Kept so afterTextChanged can restore the listener it detaches while it clears and requests
     * focus.
     */
    private BeanOnFocusChangeListener focusChangeListener;
    public final static int layoutId = R.layout.item_common;

    public CommonItemViewHolder(View itemView,BaseAdapter adapter) {
        super(itemView,adapter);
    }

    @Override
    public void onData(final CommonItemBean bean, final int position) {
        super.onData(bean, position);

        // Tags left from the previous bean must be removed before addTel inserts new ones at index
        // 0.
        clearAllTel();

        // A new listener per bind makes focus loss report the bean currently shown, not the one a
        // recycled row held before.
        content_et.setOnFocusChangeListener(focusChangeListener = new BeanOnFocusChangeListener(bean));
        tvError.setText(TextUtils.isEmpty(bean.uniqueError)?"":bean.uniqueError);

        // An error shows both the message and the divider line, and with no error both are hidden
        // and the text is cleared.
        if (!TextUtils.isEmpty(bean.uniqueError)) {
            tvError.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvError.setText(bean.uniqueError);
        } else {
            tvError.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvError.setText("");
        }

        // Detaching here comes before setText in the INPUT case, so restoring the stored content
        // never fires afterTextChanged.
        content_et.removeTextChangedListener(addTextWatcher);
        content_et.setMaxLines(bean.maxLines);
        content_tv.setTextIsSelectable(true);
        itemView.setOnClickListener(null);
        star.setVisibility(bean.required ? View.VISIBLE : View.INVISIBLE);
        tag.setText(bean.tag);
        arrow.setVisibility(View.GONE);
        // Only editable beans are clickable, and a click listener is attached below only for the
        // dialog and ITEM_CLICK events.
        itemView.setClickable(bean.isEdit);
        content_tv_container.setVisibility(View.VISIBLE);
        content_tv.setText(bean.content);
        if (bean.hasIcon) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(bean.iconResId);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Defaults to a disabled, hint-less EditText with viewEdit hidden. Only the INPUT case or
        // encrypted tags turn these back on.
        content_et.setEnabled(false);
        content_et.setHint(null);
        viewEdit.setVisibility(View.GONE);

        // A contentColor of 0 counts as unset, so both text views fall back to the text_hint
        // colour.
        if (bean.contentColor != 0) {
            content_et.setTextColor(bean.contentColor);
            content_tv.setTextColor(bean.contentColor);
        } else {
            int hintColor = App.getInstance().getResources().getColor(R.color.text_hint);
            content_et.setTextColor(hintColor);
            content_tv.setTextColor(hintColor);
        }

        content_tv.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(itemView.getContext(), content_tv));

        // Filters are reset first so a phone or mobile filter from the previous bean does not stay
        // on a recycled EditText.
        content_et.setFilters(new InputFilter[]{});
        //如果筛选条件添加绑定为整型时
        if(bean.isInt){
            // The first matching flag wins: isInt, then numberAndPoint, then isPhone, then
            // isMobile. Only beans with none of these reach the maxLines checks.
            content_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(bean.numberAndPoint){
            content_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if(bean.isPhone){
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Rejects the whole inserted chunk unless every character is a digit or '*'.
                    // For example, pasting '12a' is dropped but '12*' is kept. A deletion has an
                    // empty source, which fails the match, but returning an empty replacement
                    // still leaves the deleted range empty.
                    if (!Pattern.matches("^[0-9*]+$", source.toString())) {
                        return "";
                    } else {
                        return null;
                    }
                }
            };
            content_et.setFilters(new InputFilter[]{inputFilter});
        }else if(bean.isMobile){
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // This pattern accepts zero characters, so deletions pass unchanged. Digits
                    // and commas are accepted, and any other character drops the whole chunk.
                    if (!Pattern.matches("^([0-9]|,)*$", source.toString())) {
                        return "";
                    } else {
                        return null;
                    }
                }
            };
            content_et.setFilters(new InputFilter[]{inputFilter});
        }else if(bean.maxLines == 1){
            content_et.setMaxLines(1);
            content_et.setInputType(InputType.TYPE_CLASS_TEXT);
            content_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }else{
            content_et.setMaxLines(3);
            content_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            content_et.setImeOptions(0);
        }



        if (bean.isEdit) {
            // Events not listed keep the read-only text view set up above.
            switch (bean.event) {
                default:
                    break;
                case INPUT:
                    content_et.setText(bean.content);
                    content_et.setVisibility(View.VISIBLE);
                    content_et.setEnabled(true);
                    viewEdit.setVisibility(View.VISIBLE);
                    content_tv_container.setVisibility(View.GONE);
                    content_et.addTextChangedListener(addTextWatcher);
                    content_et.setHint(bean.hint);
                    // An empty field with a hint uses START gravity and RTL direction, while a
                    // field with content uses END and LTR. With neither a hint nor content, the
                    // gravity and direction are left as they were. afterTextChanged switches
                    // between these same two states.
                    if(!TextUtils.isEmpty(bean.hint)&&TextUtils.isEmpty(bean.content)){
                        content_et.setGravity(Gravity.START);
                        content_et.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }else if(!TextUtils.isEmpty(bean.content)){
                        content_et.setGravity(Gravity.END);
                        content_et.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                    break;
                case DIALOG_SINGLE:
                case DIALOG_MULTI:
                case DIALOG_NET_SINGLE:
                case DIALOG_HIERARCHY:
                case DIALOG_SCROLL_SELECT:
                case DIALOG_NET_SINGLE_TAB:
                case DIALOG_NET_MULTI:
                case DIALOG_DATE:
                case ITEM_CLICK:
                    // ClickUtil.isNotFastClick drops rapid repeat taps. A clickEvent of -1 is
                    // broadcast as event 2, and any other value is sent as is.
                    itemView.setOnClickListener(view -> {
                        if (ClickUtil.isNotFastClick()) {
                            // The arrow follows the bean's isOpen at click time, -90 when open and
                            // 90 when closed. isOpen itself is not changed here.
                            if (bean.isOpenable) {
                                if (bean.isOpen) {
                                    arrow.setRotation(-90);
                                } else {
                                    arrow.setRotation(90);
                                }
                            }
                            broadEvent(bean.clickEvent==-1?2:bean.clickEvent);
                        }
                    });
                    if (bean.isOpenable) {
                        if (bean.isOpen) {
                            arrow.setRotation(-90);
                        } else {
                            arrow.setRotation(90);
                        }
                    }
                    arrow.setVisibility(View.VISIBLE);
                    // Text selection, enabled above for read-only rows, is turned off for
                    // clickable rows.
                    content_tv.setTextIsSelectable(false);

                    break;
            }

            //如果绑定了加密字段
            if (bean.parse != null && bean.parse instanceof EncryParse) {
                // Tags are built only when the parse is flagged as encrypted and its field and
                // password arrays are non-null and equal in length, so addTel can index both
                // arrays with the same i.
                EncryParse encryParse = (EncryParse) bean.parse;
                if (encryParse.isEncryField()) {
                    if (encryParse.getEncryFields() != null && encryParse.getEncryFieldsPassword() != null && encryParse.getEncryFields().length == encryParse.getEncryFieldsPassword().length) {
                        addTel(encryParse,bean, encryParse.getEncryFields(), encryParse.getEncryFieldsPassword());
                    }
                }
            }
        }
    }


    /**
     * Removes children from the front of viewEdit while they are CloseTextView instances. It stops
     * at the first child of another type, or when viewEdit is empty, because getChildAt then
     * returns null and fails instanceof.
     */
    private void clearAllTel() {
        while (true) {
            View child = viewEdit.getChildAt(0);
            if (child instanceof CloseTextView) {
                viewEdit.removeView(child);
            } else {
                break;
            }
        }
    }

    //绑定加密电话
    private void addTel(EncryParse encryParse,CommonItemBean bean, String[] encryFields, String[] encryFieldsPassword) {
        // The EditText is shown so further values can be typed beside the tags. It is hidden again
        // below when the parse allows only one value.
        content_et.setVisibility(View.VISIBLE);//这里设置可以输入了
        // Walking from the last pair down and inserting each tag at index 0 leaves the tags in
        // array order, so child i of viewEdit matches password i. For example, fields [A,B] insert
        // B and then A, giving A,B. OnRmListener relies on this when it removes a view by index.
        for (int i = encryFields.length - 1; i >= 0; i--) {
            addClearText(bean,encryFields[i], encryFieldsPassword[i]);
        }

        if(encryParse.getEncryFields()!=null&&encryParse.getEncryFields().length>0){
            if(encryParse.isAllowOneValue()){//是否允许一次选加密属性
                //不允许一次选加密属性是，原来的输入框输入是隐藏的
                content_et.setVisibility(View.GONE);
            }
        }
    }
    
    //添加可移除的加密字段标签
    private View addClearText(CommonItemBean bean,String encryField, String encryFieldPassword) {
        // The tag is inflated without a parent, and its layout params are supplied when it is
        // added. Each tag's close listener carries its own password and the bean's parse.
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_common_clear_text, null, false);
        CloseTextView       textView   = view.findViewById(R.id.tvEncry);
        textView.setText(encryField);
        textView.setListener(new OnRmListener(encryFieldPassword,bean.parse));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.RIGHT;
        viewEdit.addView(view, 0, params);
        return view;
    }

    /**
     * 移除加密字段
     */
    private class OnRmListener implements CloseTextView.OnCloseListener {

        /**
         * Looked up by value in the parse's password array on each close. The first equal entry
         * wins, so duplicate passwords resolve to the lowest index.
         */
        private String encryFieldPassword;
        private IValueParse parse;

        public OnRmListener(String encryFieldPassword, IValueParse parse) {
            this.encryFieldPassword = encryFieldPassword;
            this.parse = parse;
        }

        @Override
        public void onClose() {
            // Nothing happens when the parse is missing, is not an EncryParse, or holds no
            // matching password. The tag at the same index is removed only when removeEncryByIndex
            // reports success.
            if(parse==null||(!(parse instanceof EncryParse)))return;
            EncryParse encryParse = (EncryParse) parse;
            int         index     = -1;
            for (int i = 0; i < encryParse.getEncryFieldsPassword().length; i++) {
                if (TextUtils.equals(encryFieldPassword, encryParse.getEncryFieldsPassword()[i])) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                boolean isRemoveEncryFieldRing = encryParse.removeEncryByIndex(index);
                if (isRemoveEncryFieldRing) {
                    viewEdit.removeViewAt(index);
                    if(encryParse.isAllowOneValue()){//不允许选择多个加密参数时，再次显示输入框
                        content_et.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Broadcasts event 11 with its bound bean whenever the EditText loses focus, and gaining focus
     * sends nothing.
     */
    class BeanOnFocusChangeListener implements View.OnFocusChangeListener {
        private BaseBean baseBean;

        public BeanOnFocusChangeListener(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 失去焦点
            if (!hasFocus) {
                broadEvent(11, baseBean, 0);
            }
        }
    }

    class ContentChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The focus listener is detached during the clearFocus and requestFocus pair below, so
            // this layout switch does not broadcast a focus-loss event 11. It is restored
            // afterwards if onData set one.
            content_et.setOnFocusChangeListener(null);
            // Empty text goes back to START/RTL. Non-empty text switches to END/LTR only while the
            // field is still RTL, so normal typing does not clear and request focus on every
            // keystroke.
            if (TextUtils.isEmpty(s.toString())) {
                content_et.clearFocus();
                content_et.setGravity(Gravity.START);
                content_et.setTextDirection(View.TEXT_DIRECTION_RTL);
                content_et.requestFocus();
            } else {
                if(View.TEXT_DIRECTION_RTL == content_et.getTextDirection()){
                    content_et.clearFocus();
                    content_et.setGravity(Gravity.END);
                    content_et.setTextDirection(View.TEXT_DIRECTION_LTR);
                    content_et.requestFocus();
                }
            }

            if(null != focusChangeListener){
                content_et.setOnFocusChangeListener(focusChangeListener);
            }

            // Captured before the bean is overwritten so the value listener receives both the old
            // and the new content.
            final String oldStr=mBean.content;//更改前的值
            // Without allowSpace the stored value is trimmed, so '  5 ' is stored as '5' while the
            // field still shows the spaces.
            if(mBean.allowSpace){//允许空格
                mBean.content=s.toString();
            }else{//去前后空
                mBean.content = s.toString().trim();
            }

            // Deletes the last typed character when the text is longer than one character and
            // starts with '0', or when its length exceeds a positive maxLength. For example, '07'
            // becomes '0', and with maxLength 3, '1234' becomes '123'. Here content only flags
            // whether to delete and is never stored.
            if(mBean.isInt&&mBean.isNotStartWithZero){
                String content = s.toString();
                int len =s.toString().length();
                if(len>1&&content.startsWith("0")){
                    content = "0";
                }else{
                    content ="";
                }
                boolean maxLength = false;
                if(mBean.maxLength>0&&len>mBean.maxLength){
                    maxLength = true;
                }
                if(content.length()>0||maxLength){
                    // Editing s re-enters this method, which stores the shortened text and fires
                    // the listener and event 10. This call then fires them again with that same
                    // stored content.
                    s.replace(len-1,len,"");
                }
            }
            // The listener runs before the broadcast, and both see the content already stored in
            // mBean.
            if (mBean.valueChangedListener != null) {
                mBean.valueChangedListener.onChagned(mBean, oldStr, mBean.content);
            }
            // Event 10 is broadcast after every text change that reaches this watcher.
            broadEvent(10, mBean, 0);
        }
    }
}
