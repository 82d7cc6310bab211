package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.model.ProductThreeColumn;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Row of three square product images filled by bindData from the first three entries of
 * ProductThreeColumn.products.
 */
public class ThreeColumnProductView extends RelativeLayout {

    private WebImageView firstImage;

    private WebImageView secondImage;

    private WebImageView thirdImage;


    public ThreeColumnProductView(Context context) {
        super(context);
        initViews();
    }

    public ThreeColumnProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThreeColumnProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_three_column_product_view, this, true);
        firstImage = (WebImageView) findViewById(R.id.product1);
        secondImage = (WebImageView) findViewById(R.id.product2);
        thirdImage = (WebImageView) findViewById(R.id.product3);
        resizeImage(firstImage);
        resizeImage(secondImage);
        resizeImage(thirdImage);
    }

    private void resizeImage(WebImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Params come from the inflated layout. If there are none, the image keeps whatever size
        // the layout gives it.
        if (layoutParams != null) {
            DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
            // A 1.5dp margin rounded to whole pixels. At density 2.0 that is (int)(3.0 + 0.5) = 3
            // px.
            int layout_margin = (int)(1.5 * metrics.density + 0.5);
            // Two margins are taken off the screen width and the rest is split in three. For
            // example, 1080 px wide with a 3 px margin gives (1080 - 6) / 3 = 358 px. The height
            // copies the width so each image is square.
            layoutParams.width = (metrics.widthPixels - layout_margin * 2) / 3;
            layoutParams.height = layoutParams.width;
        }
    }

    private void bindProduct(WebImageView view, BaseProduct product) {
        // An empty slot is hidden with INVISIBLE rather than GONE, so it still takes its space in
        // the row.
        if (product == null) {
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
            view.setImageUrl(product.mainImage.getImageUrl(), 0);
        }
    }

    /**
     * products must hold at least three entries, or indexing throws. Null entries are allowed and
     * leave that slot blank.
     */
    public void bindData(ProductThreeColumn productThreeColumn) {
        bindProduct(firstImage, productThreeColumn.products[0]);
        bindProduct(secondImage, productThreeColumn.products[1]);
        bindProduct(thirdImage, productThreeColumn.products[2]);
    }
}
