/*
 * Feeds a ListView with one row per refund. setRefundList hands in the list, getCount and getItem
 * read it, and getView fills each row from the BaseRefund at that position. getView inflates
 * refund_list_item only for a new row, stores its views in a RefundItemHolder set as the view's
 * tag, and reuses that holder when the row is recycled. The sellerMode flag chooses whose nickname
 * and avatar go into the shared name and avatar slots: the seller's when true, the buyer's when
 * false.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.List;

public class RefundListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed to setRefundList. Null until then, and getCount and getItem
     * treat null as an empty list.
     */
    private List<BaseRefund> refundList;
    /**
     * Set only in the constructor, so one adapter always shows the same party, seller or buyer, on
     * every row.
     */
    private boolean sellerMode;

    public RefundListAdapter(Context context, boolean isSellerMode) {
        this.context = context;
        this.sellerMode = isSellerMode;
    }

    @Override
    public int getCount() {
        return refundList != null ? refundList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return refundList != null ? refundList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BaseRefund refund = refundList.get(position);
        // Only a brand-new row pays for inflating and findViewById lookups. A recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.refund_list_item, null);
            RefundItemHolder holder = new RefundItemHolder();
            // The tag is set before the holder fields are filled. This works because the tag holds
            // the same holder object that the lines below fill in.
            convertView.setTag(holder);

            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.itemPic = (WebImageView) convertView.findViewById(R.id.refund_item_pic);
            holder.refundDate = (TextView) convertView.findViewById(R.id.refund_date);
            holder.refundState = (TextView) convertView.findViewById(R.id.refund_state);
            holder.refundSum = (TextView) convertView.findViewById(R.id.refund_sum);
            holder.sellerNickName = (TextView) convertView.findViewById(R.id.seller_nick_name);
            holder.refundPrice = (TextView) convertView.findViewById(R.id.refund_price);
            holder.refundCount = (TextView) convertView.findViewById(R.id.refund_count);
            holder.sellerAvatar = (WebImageView) convertView.findViewById(R.id.seller_avater);

        }

        // Runs for both new and recycled rows, so every field below is rewritten each time.
        // Otherwise a recycled row would keep the previous refund's text and images.
        RefundItemHolder holder = (RefundItemHolder) convertView.getTag();
        holder.productName.setText(refund.getRefundProduct().name);
        holder.itemPic.setImageUrl(refund.getRefundProduct().mainImage.getImageUrl());
        holder.refundDate.setText(DateTimeUtils.formatDate(refund.getTime()));
        holder.refundState.setText(refund.getStateStr());
        // The amount is prefixed with a label meaning requested refund amount.
        holder.refundSum.setText("申请退款金额 " + CTOCUtils.formatPrice(refund.getFormatRefundSum()));
        holder.refundPrice.setText(CTOCUtils.formatPrice(refund.getRefundProduct().getPrice()));
        // The quantity gets a multiplication sign in front: a count of 3 shows as ×3.
        holder.refundCount.setText("×"  +refund.getCount());
        // In seller mode the seller's profile fills the name and avatar views. Otherwise the
        // buyer's profile goes into the same views, despite their seller-based names.
        if (sellerMode) {
            holder.sellerNickName.setText(refund.getSeller().nickname);
            // When there is no avatar, setImageUrl is still called with a null URL. This puts the
            // circular default avatar over any picture left from a recycled row.
            if (refund.getSeller().avatar != null) {
                holder.sellerAvatar.setImageUrl(refund.getSeller().avatar.getImageUrl(),
                        R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
            } else {
                holder.sellerAvatar.setImageUrl(null, R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
            }
        } else {
            holder.sellerNickName.setText(refund.getBuyer().nickname);
            if (refund.getBuyer().avatar != null) {
                holder.sellerAvatar.setImageUrl(refund.getBuyer().avatar.getImageUrl(),
                        R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
            } else {
                holder.sellerAvatar.setImageUrl(null, R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
            }
        }
        return convertView;
    }

    private class RefundItemHolder {
        public TextView productName;
        public TextView refundDate;
        public TextView refundState;
        public TextView refundSum;
        public TextView sellerNickName;
        public TextView refundPrice;
        public TextView refundCount;
        public WebImageView itemPic;
        public WebImageView sellerAvatar;
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged. The caller must notify
     * the adapter for the list to redraw.
     */
    public void setRefundList(List<BaseRefund> refundList) {
        this.refundList = refundList;
    }
}
