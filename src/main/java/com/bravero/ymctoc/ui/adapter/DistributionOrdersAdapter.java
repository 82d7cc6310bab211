/*
 * Shows distribution orders as rows with the product image and name, a status chip, two labelled
 * amounts, a product count and the create and settle dates. getMyView inflates or recycles an
 * item_distribution_order row with its DistributionOrderViewHolder, and bindOrder uses the order
 * type to pick the label strings, the amount getters and the chip background. Paid, cancelled and
 * returned orders show the payment amount with the transaction income estimate; settled orders
 * show the settlement amount with the settlement income estimate.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.DistributionOrderModel;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class DistributionOrdersAdapter extends YMBaseAdapter<DistributionOrderModel> {

    public DistributionOrdersAdapter(BaseActivity activity) {

        super(activity);
    }

    private void bindOrder(DistributionOrderModel order, DistributionOrderViewHolder holder) {

        // order.getProduct() and its getMainImage() are dereferenced without checks, so both must
        // be non-null for every order.
        holder.productImage.setImageUrl(order.getProduct().getMainImage().getImageUrl());
        holder.productNameText.setText(order.getProduct().getName());

        // Stays empty when the type matches no case; the chip text is then cleared, while the
        // labels, values and chip background keep whatever the recycled row last held.
        String orderTypeString = "";

        // 1 paid, 2 settled, 3 cancelled, 4 returned
        switch (order.getOrderProductType()) {

            case 1:
                orderTypeString = mContext.getString(R.string.shop_product_of_paid);
                holder.firstLabelText.setText(R.string.shop_payment_amount);
                holder.secondLabelText.setText(R.string.shop_transaction_estimated_income);
                holder.firstValueText.setText(PriceUtils.formatPrice(order.getPayPrice()));
                holder.secondValueText.setText(PriceUtils.formatPrice(order.getFuturePrice()));
                holder.orderTypeText.setBackgroundResource(R.drawable.shape_rect_bg_blue_radius_100);
                break;
            // Settled orders switch both labels and both values to settlement figures:
            // getSettlePrice and getFutureSettlePrice in place of getPayPrice and getFuturePrice.
            case 2:
                orderTypeString = mContext.getString(R.string.shop_product_of_settled);
                holder.firstLabelText.setText(R.string.shop_settlement_amount);
                holder.secondLabelText.setText(R.string.shop_settlement_estimated_income);
                holder.firstValueText.setText(PriceUtils.formatPrice(order.getSettlePrice()));
                holder.secondValueText.setText(PriceUtils.formatPrice(order.getFutureSettlePrice()));
                holder.orderTypeText.setBackgroundResource(R.drawable.shape_rect_bg_ff9402_radius_100);
                break;
            // Cases 3 and 4 fill the same labels, values and background; only their status string
            // differs.
            case 3:
                orderTypeString = mContext.getString(R.string.shop_product_of_cancelled);
                holder.firstLabelText.setText(R.string.shop_payment_amount);
                holder.secondLabelText.setText(R.string.shop_transaction_estimated_income);
                holder.firstValueText.setText(PriceUtils.formatPrice(order.getPayPrice()));
                holder.secondValueText.setText(PriceUtils.formatPrice(order.getFuturePrice()));
                holder.orderTypeText.setBackgroundResource(R.drawable.shape_rect_bg_cccccc_radius_100);
                break;
            case 4:
                orderTypeString = mContext.getString(R.string.shop_product_of_returned);
                holder.firstLabelText.setText(R.string.shop_payment_amount);
                holder.secondLabelText.setText(R.string.shop_transaction_estimated_income);
                holder.firstValueText.setText(PriceUtils.formatPrice(order.getPayPrice()));
                holder.secondValueText.setText(PriceUtils.formatPrice(order.getFuturePrice()));
                holder.orderTypeText.setBackgroundResource(R.drawable.shape_rect_bg_cccccc_radius_100);
                break;
        }

        holder.orderTypeText.setText(orderTypeString);
        // The third value is the product count as plain text; thirdLabelText is left as the layout
        // defines it.
        holder.thirdValueText.setText(String.valueOf(order.getProductCount()));
        // The create date is passed into the format string as it is, with no date formatting here.
        holder.createDateText.setText(mContext.getString(R.string.shop_format_create_date, order.getCreateDate()));

        // The settle date text is written when the order has a settle date, and cleared otherwise.
        if (order.getSettleDate() != null) {

            holder.settleDateText.setText(mContext.getString(R.string.shop_format_settle_date, order.getSettleDate()));
        } else {

            holder.settleDateText.setText("");
        }
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        DistributionOrderViewHolder holder = null;

        if (convertView == null) {

            // Inflated without a parent and tagged with its holder, so recycled rows skip the view
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_order, null);

            holder = new DistributionOrderViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (DistributionOrderViewHolder) convertView.getTag();
        }

        bindOrder(mListData.get(position), holder);

        return convertView;
    }

    /**
     * Caches one row's views; the label and value triples come from txt_1..txt_3 and tv_1..tv_3 in
     * the layout.
     */
    private static class DistributionOrderViewHolder {

        public View rootView;
        public WebImageView productImage;
        public TextView productNameText;
        public TextView orderTypeText;
        public TextView firstLabelText;
        public TextView secondLabelText;
        public TextView thirdLabelText;
        public TextView firstValueText;
        public TextView secondValueText;
        public TextView thirdValueText;
        public TextView createDateText;
        public TextView settleDateText;

        public DistributionOrderViewHolder(View rootView) {

            this.rootView = rootView;
            productImage = (WebImageView) rootView.findViewById(R.id.iv_product_img);
            productNameText = (TextView) rootView.findViewById(R.id.tv_shop_name);
            orderTypeText = (TextView) rootView.findViewById(R.id.tv_order_type);
            firstLabelText = (TextView) rootView.findViewById(R.id.txt_1);
            secondLabelText = (TextView) rootView.findViewById(R.id.txt_2);
            thirdLabelText = (TextView) rootView.findViewById(R.id.txt_3);
            firstValueText = (TextView) rootView.findViewById(R.id.tv_1);
            secondValueText = (TextView) rootView.findViewById(R.id.tv_2);
            thirdValueText = (TextView) rootView.findViewById(R.id.tv_3);
            createDateText = (TextView) rootView.findViewById(R.id.tv_create_date);
            settleDateText = (TextView) rootView.findViewById(R.id.tv_settle_date);
        }
    }
}
