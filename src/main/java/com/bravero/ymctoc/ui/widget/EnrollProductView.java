/*
 * Shows one exercise product card. Every constructor inflates the layout into this frame and looks
 * its views up once, so the views exist before any data is bound. fillDataToView then copies a
 * product's title, formatted price, image and favorite, browse and comment counts into those
 * views.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ExerciseProduct;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class EnrollProductView extends FrameLayout {

    LinearLayout container;

    WebImageView productImage;

    TextView titleView;

    TextView priceView;

    TextView favNumView;

    TextView commentNumView;

    TextView browNumView;

    public EnrollProductView(Context context) {
        super(context);
        initView();
    }

    public EnrollProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnrollProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so findViewById in bindViews finds its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_enroll_item, this);
        bindViews();
    }

    private void bindViews() {
        container = (LinearLayout) findViewById(R.id.ernoll_linearlayout);
        titleView = (TextView) findViewById(R.id.product_title);
        priceView = (TextView) findViewById(R.id.product_price);
        favNumView = (TextView) findViewById(R.id.product_fav_num_enroll);
        productImage = (WebImageView) findViewById(R.id.product_image);
        commentNumView = (TextView) findViewById(R.id.product_commment_num_enroll);
        browNumView = (TextView) findViewById(R.id.product_brow_num_enroll);
    }


    /**
     * The counts are turned into text by string concatenation, and the price goes through
     * CTOCUtils.formatPrice.
     */
    public void fillDataToView(ExerciseProduct entity) {
        titleView.setText(entity.getTitle());
        priceView.setText(CTOCUtils.formatPrice(entity.getPrice()));
        // When the product has no main image, setImageUrl is not called and the image view keeps
        // whatever it showed before.
        if (entity.getMainImage() != null) {
            productImage.setImageUrl(entity.getMainImage().getImageUrl());
        }
        favNumView.setText(entity.getFavNum() + "");
        browNumView.setText(entity.getBrowNum() + "");
        commentNumView.setText(entity.getCommentNum() + "");
    }

}
