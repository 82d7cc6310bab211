/*
 * A row view showing one XPiecesDiscount. A tap on the row or on any of its three texts opens the
 * goods page for that discount's id and description.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class PromotionItemView extends RelativeLayout implements View.OnClickListener {

    private XPiecesDiscount discount;

    @From(R.id.tv_store)
    private TextView storeText;

    @From(R.id.tv_pieces_folding)
    private TextView foldingText;

    @From(R.id.tv_content)
    private TextView contentText;

    public PromotionItemView(Context context) {
        super(context);
        initViews();
    }

    public PromotionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PromotionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_promotion, this, true);
        Injector.inject(this, view);
        view.setOnClickListener(this);
        storeText.setOnClickListener(this);
        foldingText.setOnClickListener(this);
        contentText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // discount is set only by setContent, so a tap before it is called has no discount to
        // read.
        CommonPageOfGoodsActivity.start(getContext(), discount.getId(), discount.getDesc());
    }

    /**
     * The platform type gets one fixed label; every other type gets the other. Content shows the
     * discount's description.
     */
    public void setContent(XPiecesDiscount discount) {
        this.discount = discount;
        if(discount.getType() == XPiecesDiscount.Type.PLATEFORM) {
            storeText.setText("奥莱");
        } else {
            storeText.setText("店铺");
        }

        contentText.setText(discount.getDesc());
    }
}
