/*
 * Renders a product or order card in the chat. The card has a header with a copyable order title
 * and a time, a tappable subtitle that opens a web page, a description, an image, a price and a
 * status. It also has a list of name/value extras that starts collapsed to three rows and can be
 * expanded. newView creates one MoreInfoAdapter per row view and attaches it to the nested
 * RecyclerView, and bindView fetches it back from the holder and feeds it the extras. Each bind
 * sets the fields and listeners again, and a message without product info resets the card to
 * empty.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.session.model.ProductExtraInfo;
import com.sytenix.clink2.ui.session.model.ProductInfo;
import com.sytenix.clink2.ui.session.model.ProductMessage;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.util.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Registers the card for ProductMessage with read state shown and no progress indicator.
 */
@ProviderTag(messageContent = ProductMessage.class, showReadState = true, showProgress = false)
public class SytenixProductMessageItemProvider extends IContainerItemProvider.MessageProvider {

    /**
     * Label passed with the copied title to the clipboard.
     */
    private static final String SYTENIX_PRODUCT = "sytenix_product";

    @Override
    public void bindView(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // This adapter belongs to the row view created in newView, so its expanded or collapsed
        // state follows the view across rebinds rather than the message.
        MoreInfoAdapter moreInfoAdapter = (MoreInfoAdapter) holder.recyclerView.getAdapter();
        ProductMessage productMessage = (ProductMessage) messageContent;
        ProductInfo productInfo = productMessage.getProductInfo();
        // When there is no product info, the previous contents and actions are cleared.
        if (productInfo != null) {
            // The header and the divider above it are hidden only when both the title and the time
            // are empty.
            if (TextUtils.isEmpty(productInfo.getTitle()) &&
                    TextUtils.isEmpty(productInfo.getTime())) {
                holder.viewTitle.setVisibility(View.GONE);
                holder.viewTop.setVisibility(View.GONE);
            } else {
                holder.viewTitle.setVisibility(View.VISIBLE);
                holder.viewTop.setVisibility(View.VISIBLE);
            }

            holder.tvOrderInfo.setText(productInfo.getTitle());
            if (TextUtils.isEmpty(productInfo.getTitle())) {
                // INVISIBLE rather than GONE keeps the title's space in the header when only the
                // time is present.
                holder.tvOrderInfo.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOrderInfo.setVisibility(View.VISIBLE);
                holder.tvOrderInfo.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // Index 2 is the right-hand compound drawable; without one, the touch
                        // falls through to normal handling.
                        Drawable drawable = holder.tvOrderInfo.getCompoundDrawables()[2];
                        if (drawable == null) {
                            return false;
                        }
                        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        // The tap counts only when it lands over that drawable at the right edge.
                        // With width 300, right padding 10 and a 24-pixel drawable, x must exceed
                        // 266. Such a tap copies the title to the clipboard, shows a toast and
                        // consumes the touch by returning true.
                        if (motionEvent.getX() > holder.tvOrderInfo.getWidth()
                                - holder.tvOrderInfo.getPaddingRight()
                                - drawable.getIntrinsicWidth()) {
                            try {
                                ClipboardManager clipboardManager = (ClipboardManager)
                                        view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(SYTENIX_PRODUCT, productInfo.getTitle()));
                                ToastUtils.showShortToast(view.getContext(), view.getContext().getString(R.string.product_copy));
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
            holder.tvTitle.setText(productInfo.getSubTitle());
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subtitle link prefers subUrl, falls back to url, and does nothing when
                    // both are empty; the address goes to WebActivity under the "url" extra.
                    String url = productInfo.getSubUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = productInfo.getUrl();
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent intent = new Intent(view.getContext(), WebActivity.class);
                    intent.putExtra("url", url);
                    view.getContext().startActivity(intent);
                }
            });
            if (TextUtils.isEmpty(productInfo.getDescription())) {
                holder.tvSubTitle.setVisibility(View.GONE);
            } else {
                holder.tvSubTitle.setVisibility(View.VISIBLE);
                holder.tvSubTitle.setText(productInfo.getDescription());
            }
            if (TextUtils.isEmpty(productInfo.getImg())) {
                holder.ivLogo.setVisibility(View.GONE);
            } else {
                holder.ivLogo.setVisibility(View.VISIBLE);
                Glide.with(view).load(productInfo.getImg()).into(holder.ivLogo);
            }
            holder.tvPrice.setText(productInfo.getPrice());
            // With no extras, the list and the expand control are hidden and the bottom section
            // becomes invisible but keeps its space. The expand control appears only when there
            // are more extras than LIMIT, so four or more.
            if (productInfo.getExtraInfo() == null
                    || productInfo.getExtraInfo().size() <= 0) {
                holder.recyclerView.setVisibility(View.GONE);
                holder.viewBottom.setVisibility(View.INVISIBLE);
                holder.tvExpand.setVisibility(View.GONE);
            } else {
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.viewBottom.setVisibility(View.VISIBLE);
                if (productInfo.getExtraInfo().size() > MoreInfoAdapter.LIMIT) {
                    holder.tvExpand.setVisibility(View.VISIBLE);
                } else {
                    holder.tvExpand.setVisibility(View.GONE);
                }
            }
            holder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // more() flips the adapter's flag and returns the new state, and the label and
                    // selected state follow it. The full refresh makes getItemCount grow or shrink
                    // the list.
                    if (moreInfoAdapter.more()) {
                        holder.tvExpand.setSelected(true);
                        holder.tvExpand.setText(R.string.more_shrink);
                    } else {
                        holder.tvExpand.setText(R.string.more_expand);
                        holder.tvExpand.setSelected(false);
                    }
                    moreInfoAdapter.notifyDataSetChanged();
                }
            });
            // Restores the label for the adapter's current state, since a recycled row may still
            // be expanded from an earlier message.
            if (moreInfoAdapter.isShowMore()) {
                holder.tvExpand.setSelected(true);
                holder.tvExpand.setText(R.string.more_shrink);
            } else {
                holder.tvExpand.setText(R.string.more_expand);
                holder.tvExpand.setSelected(false);
            }
            holder.tvTime.setText(productInfo.getTime());
            holder.tvCount.setText(productInfo.getStatus());
            // The extras are handed over last, after the expand control already matches the
            // adapter's state.
            moreInfoAdapter.setData(productInfo.getExtraInfo());
        } else {
            // Without product info, the card is blanked and both listeners are removed, so nothing
            // from the previous binding stays visible or tappable.
            holder.viewTitle.setVisibility(View.GONE);
            holder.viewTop.setVisibility(View.GONE);
            holder.tvOrderInfo.setText(null);
            holder.tvOrderInfo.setOnTouchListener(null);
            holder.tvTitle.setText(null);
            holder.tvTitle.setOnClickListener(null);
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.ivLogo.setVisibility(View.GONE);
            holder.tvPrice.setText(null);
            holder.recyclerView.setVisibility(View.GONE);
            holder.viewBottom.setVisibility(View.INVISIBLE);
            holder.tvExpand.setVisibility(View.GONE);
            holder.tvTime.setText(null);
            holder.tvCount.setText(null);
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Fixed summary text for product cards in conversation lists.
        return new SpannableString("[商品]");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    @NonNull
    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        // A new adapter is made for each inflated row; bindView depends on finding it on
        // holder.recyclerView.
        MoreInfoAdapter moreInfoAdapter = new MoreInfoAdapter(R.layout.sytenix_product_message_item);
        View view = LayoutInflater.from(context).inflate(R.layout.sytenix_product_message, null);
        ViewHolder holder = new ViewHolder();

        holder.tvOrderInfo = view.findViewById(R.id.tvOrderInfo);
        holder.tvTime = view.findViewById(R.id.tvTime);

        holder.tvTitle = view.findViewById(R.id.tvTitle);
        holder.tvSubTitle = view.findViewById(R.id.tvSubTitle);
        holder.tvPrice = view.findViewById(R.id.tvPrice);
        holder.tvCount = view.findViewById(R.id.tvCount);
        holder.tvExpand = view.findViewById(R.id.tvExpand);

        holder.ivLogo = view.findViewById(R.id.ivLogo);

        holder.recyclerView = view.findViewById(R.id.recyclerView);
        holder.recyclerView.setAdapter(moreInfoAdapter);
        holder.viewBottom = view.findViewById(R.id.viewBottom);
        holder.viewTitle = view.findViewById(R.id.viewTitle);
        holder.viewTop = view.findViewById(R.id.viewTop);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    private static class ViewHolder {
        TextView tvOrderInfo;
        TextView tvTime;

        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvPrice;
        TextView tvCount;
        TextView tvExpand;

        ImageView ivLogo;

        RecyclerView recyclerView;

        View viewBottom;
        View viewTitle;
        View viewTop;
    }

    /**
     * One row of the extras list, showing a name/value pair formatted through the name_and_value
     * string.
     */
    class MoreInfoViewHolder extends SytenixViewHolder<ProductExtraInfo> {

        private TextView tvTitle;
        private TextView tvContent;
        private View space;

        public MoreInfoViewHolder(View view) {
            super(view);
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvContent = view.findViewById(R.id.tvContent);
            this.space = view.findViewById(R.id.space);
        }

        @Override
        public void update(ProductExtraInfo productExtraInfo, int position) {
            super.update(productExtraInfo, position);
            tvContent.setText(itemView.getContext().
                    getString(R.string.name_and_value,
                            productExtraInfo.getName(),
                            productExtraInfo.getValue()));
        }

        /**
         * Also sizes the spacer: it is removed for every row except the first when the list holds
         * more than LIMIT items, and there it is kept invisible to take up room. With 5 items only
         * row 0 keeps the spacer; with 3 items no row does.
         */
        public void update(ProductExtraInfo productExtraInfo, int position, int count) {
            update(productExtraInfo, position);
            space.setVisibility(View.GONE);
            if (count > MoreInfoAdapter.LIMIT && position == 0) {
                space.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adapter for the extras list; it shows at most LIMIT rows until more() switches it to show
     * all of them.
     */
    class MoreInfoAdapter extends SytenixAdapter<ProductExtraInfo, MoreInfoViewHolder> {

        /**
         * Rows shown while collapsed; it is also the threshold above which the expand control and
         * the first-row spacer appear.
         */
        static final int LIMIT = 3;
        private boolean isShowMore = false;

        public MoreInfoAdapter(@LayoutRes int resource) {
            super(resource);
        }

        @Override
        protected MoreInfoViewHolder viewHolder(View view) {
            return new MoreInfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MoreInfoViewHolder holder, int position) {
            ProductExtraInfo data = getItem(position);
            // A click listener is attached only when the base adapter supplies one for this item.
            View.OnClickListener clickListener = getItemClickListener(data);
            if (clickListener != null) {
                holder.itemView.setOnClickListener(clickListener);
            }
            // The full data size, not the capped count, decides the spacer, so the spacer reflects
            // the hidden rows too.
            holder.update(data, position, getData().size());
        }

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            // When collapsed, the count is capped at LIMIT, so 5 items show 3 and 2 items show 2;
            // when expanded, all 5 show.
            return isShowMore ? itemCount : itemCount >= LIMIT ? LIMIT : itemCount;
        }

        /**
         * Toggles the flag and returns the new state; callers must refresh the list afterwards, as
         * the expand click does.
         */
        public boolean more() {
            isShowMore = !isShowMore;
            return isShowMore;
        }

        public boolean isShowMore() {
            return isShowMore;
        }
    }
}
