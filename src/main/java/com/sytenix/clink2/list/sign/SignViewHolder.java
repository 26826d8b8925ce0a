/*
 * Binds a signature field: a required star, the field name, and an image showing the new local
 * signature if one is chosen, otherwise the first online signature, otherwise a default
 * placeholder with a tip. When the bean is editable, tapping the image calls broadEvent with code
 * 9, the bean and its position.
 */
package com.sytenix.clink2.list.sign;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;

public class SignViewHolder extends StyledBaseViewHolder<SignBean> {
    public static final int layoutId = R.layout.item_sign;

    private TextView tvStar;
    private TextView tvName;
    private TextView tvTip;

    private ImageView ivSign;

    public SignViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        ivSign = itemView.findViewById(R.id.ivSign);

        tvTip = itemView.findViewById(R.id.tvTip);
        tvName = itemView.findViewById(R.id.tvName);
        tvStar = itemView.findViewById(R.id.tvStar);
    }

    @Override
    public void onData(SignBean bean, int position) {
        super.onData(bean, position);

        //是否必填
        if (bean.required) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }

        tvName.setText(bean.tag);

        String url = "";
        // The local path is tested first, so a newly chosen signature wins over the stored one.
        if (bean.hasSign()) {
            //已经选了新的签名，直接显示新签名
            if (!TextUtils.isEmpty(bean.getSignPath())) {
                url = bean.getSignPath();
                Glide.with(ivSign).load(url).into(ivSign);
            } else {//显示第一个已有签名
                AttachBean.AttachInfo info = bean.getOnlineSignInfo();
                if (info != null) {
                    url = info.getUrl();
                    Glide.with(ivSign).load(url).into(ivSign);
                }
            }
            tvTip.setVisibility(View.GONE);
        } else {
            //设置为默认图片
            ivSign.setImageResource(R.drawable.sign_default);
            tvTip.setVisibility(View.VISIBLE);
        }

        //进行点击事件的处理
        if (bean.isEdit ) {
            ivSign.setOnClickListener(v->broadEvent(9,bean, position));
        } else {
            // Clearing the listener on read-only rows stops a recycled view from firing the event
            // for a bean that cannot be edited.
            ivSign.setOnClickListener(null);
        }
    }

}
