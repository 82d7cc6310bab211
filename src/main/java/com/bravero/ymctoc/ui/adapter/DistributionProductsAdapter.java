/*
 * Lists distribution products for a management screen. Each row shows the image, name, price,
 * maximum gain, stock, and share and delete buttons, and its texts are dimmed when the product is
 * not on sale. getMyView reuses or inflates an item_distribution_product row, shows the invalid
 * label when the row starts a run of invalid products, and then bindProduct fills the row and
 * wires its taps. Delete is passed back to the host activity with the product id and row position,
 * so that activity must be a DistributionProductManageActivity.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.DistributionProductManageActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class DistributionProductsAdapter extends YMBaseAdapter<Product> {

    public DistributionProductsAdapter(BaseActivity activity) {
        super(activity);
    }


    private void bindProduct(final Product product, final DistributionProductViewHolder holder, final int position) {

        // Tapping the row opens the product page, with empty strings for the last two arguments.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ProductDetailActivity.startActivity(mContext, product.getId(), "", "");
            }
        });

        // product.mainImage is dereferenced without a check, so every product needs one.
        holder.productImage.setImageUrl(product.mainImage.getImageUrl());
        holder.nameText.setText(product.getName());
        holder.priceText.setText(product.getFormatPrice());

        // The max gain price arrives as a string and is parsed with Double.parseDouble.
        // Non-numeric text would throw NumberFormatException. The discount text is filled only when
        // the value is present and cleared otherwise.
        if (product.productDistributionInfo != null && !TextUtils.isEmpty(product.productDistributionInfo.getMaxGainPrice())) {

            holder.discountText.setText(mContext.getString(R.string.shop_discount_format, PriceUtils.formatPrice(Double.parseDouble(product.productDistributionInfo.getMaxGainPrice()))));
        } else {

            holder.discountText.setText("");
        }

        holder.stockText.setText(mContext.getString(R.string.shop_stock_format, product.getStockCount()));

        // The context is cast when the button is tapped, so under any other activity a delete tap
        // throws ClassCastException. The position is the one captured at the last bind.
        holder.deleteButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                ((DistributionProductManageActivity) mContext).removeProduct(product.getId(), position);
            }
        });

        holder.shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                ShareActivity.startActivity(mContext, product);
            }
        });

        // Colours are set in both branches because rows are recycled: invalid products use c_99
        // for name and discount, valid ones restore c_33 and c_ff1a30.
        if (isInvalid(product)) {

            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.c_99));
            holder.discountText.setTextColor(mContext.getResources().getColor(R.color.c_99));

        } else {

            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.c_33));
            holder.discountText.setTextColor(mContext.getResources().getColor(R.color.c_ff1a30));
        }
    }

    /**
     * Invalid unless the state is ON_SELL or ON_RECOMMEND; any other state, null included, counts
     * as invalid.
     */
    private boolean isInvalid(Product product) {

        return !(product.productState == BaseProduct.ProductState.ON_SELL || product.productState == BaseProduct.ProductState.ON_RECOMMEND);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        DistributionProductViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_product, null);

            holder = new DistributionProductViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (DistributionProductViewHolder) convertView.getTag();
        }

        Product product = getItem(position);

        // The label heads each run of invalid products: it shows at position 0 or where the
        // previous item is valid. For [valid, valid, invalid, invalid] it appears only at position
        // 2, because position 3 follows an invalid item.
        if (isInvalid(product) && (position == 0 || isInvalid(getItem(position - 1)) == false)) {

            holder.invalidLabel.setVisibility(View.VISIBLE);

        } else {

            holder.invalidLabel.setVisibility(View.GONE);
        }

        bindProduct(product, holder, position);


        return convertView;
    }

    /**
     * Holds one product row's views, found once at inflation.
     */
    private static class DistributionProductViewHolder {

        public View rootView;
        public WebImageView productImage;
        public TextView nameText;
        public TextView priceText;
        public TextView discountText;
        public TextView stockText;
        public ImageView shareButton;
        public ImageView deleteButton;
        public TextView invalidLabel;

        public DistributionProductViewHolder(View rootView) {

            this.rootView = rootView;
            productImage = (WebImageView) rootView.findViewById(R.id.iv_product_pic);
            nameText = (TextView) rootView.findViewById(R.id.tv_product_name);
            priceText = (TextView) rootView.findViewById(R.id.tv_product_price);
            discountText = (TextView) rootView.findViewById(R.id.tv_product_discount);
            stockText = (TextView) rootView.findViewById(R.id.tv_product_stock);
            shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
            deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
            invalidLabel = (TextView) rootView.findViewById(R.id.tv_invalid);
        }
    }
}
