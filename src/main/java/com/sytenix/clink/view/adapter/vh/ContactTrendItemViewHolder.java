/*
 * Binds one related reference, either a business record or a work order, as a titled card with a
 * nested list of name and value rows drawn by ContactTrendItemSubViewHolder. update rewrites the
 * reference's own customize list before handing it to the nested adapter: for work orders it
 * rebuilds three fixed rows from the id, ticket statuses and tag names, and for business records
 * it keeps only visible, non-excluded fields up to LIMIT_COUNT. A click on any row reports the
 * whole reference through ContactTrendReferenceClickListener, using the reference stored by the
 * latest update.
 */
package com.sytenix.clink.view.adapter.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.model.ContactTrendReferenceCustomizeInfo;
import com.sytenix.clink.model.ContactTrendReferenceInfo;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

import java.util.ArrayList;

public class ContactTrendItemViewHolder extends SytenixViewHolder<ContactTrendReferenceInfo> {

    /**
     * Most fields kept for a business record; the filter loop stops once this many are collected.
     */
    private final int LIMIT_COUNT = 4;

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private LinearLayout viewTop;
    private ImageView ivMore;

    private ContactTrendReferenceClickListener listener;
    /**
     * The reference from the latest update; row clicks read it, and it stays null until the first
     * bind.
     */
    private ContactTrendReferenceInfo info;

    private ContactTrendPresenter presenter;

    public ContactTrendItemViewHolder(View itemView, ContactTrendReferenceClickListener listener, ContactTrendPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        this.listener = listener;
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        viewTop = (LinearLayout) itemView.findViewById(R.id.viewTop);
        ivMore = (ImageView) itemView.findViewById(R.id.ivMore);

        // adapter is set by a field initializer, and those run after super(itemView) but before
        // the rest of this constructor, so it is already assigned here although declared further
        // down.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Treats a single dash the same as null or empty text, so such a topic shows the label alone.
     */
    private boolean isEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if ("-".equals(value)) {
            return true;
        }
        return false;
    }

    @Override
    public void update(ContactTrendReferenceInfo item, int position) {
        super.update(item, position);
        this.info = item;
        // Example: a work order with topic "A1" gets value_by_value filled with the work order
        // label and "A1"; with an empty topic or "-" only the label is shown.
        if (isEmpty(item.getTopic())) {
            tvTitle.setText(item.isBusiness() ? itemView.getContext().getString(R.string.customer_scan_extra_business_records) : itemView.getContext().getString(R.string.work_order));
        } else {
            tvTitle.setText(itemView.getContext().getString(R.string.value_by_value, item.isBusiness() ? itemView.getContext().getString(R.string.customer_scan_extra_business_records) : itemView.getContext().getString(R.string.work_order), item.getTopic()));
        }
        ivMore.setSelected(!item.isBusiness());
        if (item.isBusiness()) {
            viewTop.setBackgroundResource(R.drawable.contact_trend_business_bg);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.contact_trend_business, 0, 0, 0);
        } else {
            viewTop.setBackgroundResource(R.drawable.contact_trend_order_bg);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.contact_trend_order, 0, 0, 0);
        }
        // A null field list is replaced with an empty one first, so the code below can read and
        // change it without null checks.
        if (item.getCustomize() == null) {
            item.setCustomize(new ArrayList<>());
        }
        if (!item.isBusiness()) {/*工单数据*/
            // The rows are rebuilt on every bind, and clearing first keeps a rebind of the same
            // reference from adding the three rows again. Each row's value stays unset when its
            // source is null or empty, so the row holder shows the placeholder.
            item.getCustomize().clear();

            ContactTrendReferenceCustomizeInfo contactTrendReferenceId = new ContactTrendReferenceCustomizeInfo();
            contactTrendReferenceId.setName(itemView.getContext().getString(R.string.contact_trend_work_id));
            if (item.getRelevanceId() != null) {
                contactTrendReferenceId.setValue(item.getRelevanceId().toString());
            }

            ContactTrendReferenceCustomizeInfo contactTrendReferenceStatus = new ContactTrendReferenceCustomizeInfo();
            contactTrendReferenceStatus.setName(itemView.getContext().getString(R.string.contact_trend_work_status));
            ArrayList<String> status = item.getTicketStatus();
            if (status != null && status.size() > 0) {
                // Statuses are joined with commas and no spaces; a list of "open" and "done"
                // becomes "open,done". Tag names below are joined the same way.
                StringBuilder statusBuilder = new StringBuilder();
                for (int i = 0; i < status.size(); i++) {
                    if (i > 0) {
                        statusBuilder.append(",");
                    }
                    statusBuilder.append(status.get(i));
                }
                contactTrendReferenceStatus.setValue(statusBuilder.toString());
            }

            ContactTrendReferenceCustomizeInfo contactTrendReferenceTag = new ContactTrendReferenceCustomizeInfo();
            contactTrendReferenceTag.setName(itemView.getContext().getString(R.string.contact_trend_work_tag));
            if (item.getTagNames() != null && item.getTagNames().size() > 0) {
                StringBuilder tagBuilder = new StringBuilder();
                for (int i = 0; i < item.getTagNames().size(); i++) {
                    if (i > 0) {
                        tagBuilder.append(",");
                    }
                    tagBuilder.append(item.getTagNames().get(i));
                }
                contactTrendReferenceTag.setValue(tagBuilder.toString());
            }
            item.getCustomize().add(contactTrendReferenceId);
            item.getCustomize().add(contactTrendReferenceStatus);
            item.getCustomize().add(contactTrendReferenceTag);
        } else {/*商机*/
            //过滤数据
            ArrayList<ContactTrendReferenceCustomizeInfo> contactTrendReferenceCustomizeInfos = new ArrayList<>();
            // Fields keep their original order and are kept when their name is not in filterItems
            // and the presenter reports them visible, stopping at LIMIT_COUNT. Example: six
            // visible fields with the first excluded keep the second to fifth. The size check
            // before each read keeps the result at four or fewer.
            if (!item.getCustomize().isEmpty()) {
                for (int i = 0; i < item.getCustomize().size(); i++) {
                    if (contactTrendReferenceCustomizeInfos.size() >= LIMIT_COUNT) {
                        break;
                    }
                    ContactTrendReferenceCustomizeInfo contactTrendReferenceCustomizeInfo = item.getCustomize().get(i);
                    if (!isFilter(contactTrendReferenceCustomizeInfo.getName()) && presenter.isFieldVisible(contactTrendReferenceCustomizeInfo)) {
                        contactTrendReferenceCustomizeInfos.add(contactTrendReferenceCustomizeInfo);
                    }
                }
            }
            // The filtered list replaces the reference's own list, so a later bind filters the
            // already reduced list; with the same rules it yields the same rows as long as the
            // presenter's answers are unchanged.
            item.setCustomize(contactTrendReferenceCustomizeInfos);
        }
        adapter.setData(item.getCustomize());
    }

    /**
     * Field names dropped from business records, matched by exact string equality.
     */
    private final String[] filterItems = {"通话唯一标识", "会话Id"};

    private boolean isFilter(String filter) {
        for (String str : filterItems) {
            if (str.equals(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicking any field row reports the parent reference rather than the row; both the listener
     * and the stored reference are checked for null first.
     */
    private SytenixAdapter<ContactTrendReferenceCustomizeInfo, ContactTrendItemSubViewHolder> adapter = new SytenixAdapter<ContactTrendReferenceCustomizeInfo, ContactTrendItemSubViewHolder>(R.layout.frg_contact_trend_sub_item) {
        @Override
        protected ContactTrendItemSubViewHolder viewHolder(View view) {
            return new ContactTrendItemSubViewHolder(view);
        }

        @Override
        public View.OnClickListener getItemClickListener(ContactTrendReferenceCustomizeInfo item) {
            return view -> {
                if (listener != null && info != null) {
                    listener.onClick(info);
                }
            };
        }
    };

    public interface ContactTrendReferenceClickListener {
        void onClick(ContactTrendReferenceInfo item);
    }
}
