/*
 * Binds a NoticeItemBean into a row showing an unread marker, creation time, title and content. A
 * throttled tap acts on the notice type. A visit-plan notice opens CustomerReturnVisitEditActivity
 * with request code 100. An enterprise notice is passed to the adapter's listeners as event 2 with
 * the bean and position. Any other type does nothing.
 */
package com.sytenix.clink2.list.return_visit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink.model.NoticeType;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitEditActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;

public class NoticeMessageItemViewHolder extends StyledBaseViewHolder<NoticeItemBean> {

    public static int layoutId = R.layout.item_notice_message;

    @BindView(R.id.readStatus)
    ImageView readStatus;
    @BindView(R.id.createTime)
    TextView createTime;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.title)
    TextView title;

    public NoticeMessageItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(NoticeItemBean bean, int position) {
        super.onData(bean, position);

        // Same test as isMessageUnRead: the marker shows only when readStatus is 0.
        readStatus.setVisibility(bean.readStatus == 0 ? View.VISIBLE : View.GONE);
        createTime.setText(DateFormat.dateFromat6(bean.createTime));

        title.setText(bean.title);
        content.setText(bean.content);
        itemView.setOnClickListener(v -> {
            if (ClickUtil.isNotFastClick()) {
                switch (NoticeType.getNoticeDefaultType(bean.noticeType)) {
                    case visitPlant:
                        Intent intent = new Intent(getContext(), CustomerReturnVisitEditActivity.class);
                        // relateBusinessId goes under the plan key and the notice's own id under
                        // "key_get_type".
                        intent.putExtra("KEY_GET_PLAN", bean.relateBusinessId);
                        intent.putExtra("key_get_type", bean.id);
                        startActivityForResult(intent, 100);
                        break;
                    case enterpriseNotice:
                        // position is the value captured when this bean was bound, not read again
                        // at tap time.
                        getAdapter().broadEvent(2, bean, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }


}
