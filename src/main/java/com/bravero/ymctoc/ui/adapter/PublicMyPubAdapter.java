/*
 * Shows a list of products, each with an image, a formatted price, a title and a select button
 * that passes the row's product to the MyPubSelectListener given to the constructor. The list
 * stays empty until setData supplies data.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.List;

public class PublicMyPubAdapter extends BaseAdapter{

    private List<BaseProduct> products;
    private Context context;
    private MyPubSelectListener selectListener;
    public PublicMyPubAdapter(Context context ,MyPubSelectListener selectListener){
        this.context=context;
        this.selectListener = selectListener;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not called before setData.
        return products != null ?products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublicMyPubProductItemHolder holder;

        if(convertView == null){
            // Child views are looked up once, when the row is inflated, and kept in the holder
            // stored as the tag.
            convertView = (RelativeLayout)LinearLayout.inflate(context, R.layout.public_my_pub_item,null);
            holder = new PublicMyPubProductItemHolder();
            convertView.setTag(holder);

            holder.productImage  = (WebImageView)convertView.findViewById(R.id.product_image);
            holder.productPrice  = (TextView)convertView.findViewById(R.id.product_price);
            holder.productTitle = (TextView)convertView.findViewById(R.id.product_title);
            holder.selectBtn = (TextView)convertView.findViewById(R.id.select_btn);
        }else {
            holder = (PublicMyPubProductItemHolder)convertView.getTag();
        }
        // The select listener is replaced on every bind, so a recycled row always passes the
        // product it currently shows.
        final BaseProduct product = products.get(position);
        holder.productImage.setImageUrl(product.getMainImage().getImageUrl());
        holder.productPrice.setText(PriceUtils.formatPrice(product.getPrice()));
        holder.productTitle.setText(product.getTitle());
        holder.selectBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectListener.select(product);
            }
        });
        return convertView;
    }



    /**
     * Only swaps the list reference; the shown rows change after the caller invokes
     * notifyDataSetChanged.
     */
    public void setData(List<BaseProduct> data){
        products = data;
    }
    public static class  PublicMyPubProductItemHolder{
        public WebImageView productImage;
        public TextView  productPrice;
        public TextView productTitle;
        public TextView selectBtn;
    }

    public interface  MyPubSelectListener{
        void select(BaseProduct product);
    }
}
