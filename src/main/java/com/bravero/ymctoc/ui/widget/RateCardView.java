/*
 * Shows a compact review summary for a product: the review count, one review's author, text and
 * product spec, and a button for more reviews. Tapping the summary or the button only posts a
 * SwitchRateListFragmentEvent on the default EventBus, so whoever subscribes decides what opens.
 * Every constructor inflates the layout into this view and looks up the child views, so bindData
 * can run as soon as construction finishes.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.SwitchRateListFragmentEvent;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论小卡片
 */
public class RateCardView extends LinearLayout
{
    private Context context;
    private LinearLayout appraisalLayout;
    private TextView appraisalCountView;
    private WebImageView avatarView;
    private TextView criticNameView;
    private TextView appraisalContentView;
    private TextView appraisalSkuView;
    private TextView moreAppraisalButton;

    /**
     * One listener instance serves both tap targets, so they behave the same.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            EventBus.getDefault().post(new SwitchRateListFragmentEvent());
        }
    };

    public RateCardView(Context context)
    {
        super(context);
        initView(context);
    }

    public RateCardView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RateCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.product_detail_rate_card_view, this, true);
        appraisalLayout = (LinearLayout) findViewById(R.id.layout_product_appraisal);
        appraisalCountView = (TextView) findViewById(R.id.tv_appraisals);
        avatarView = (WebImageView) findViewById(R.id.img_critic_avatar);
        criticNameView = (TextView) findViewById(R.id.tv_critic_name);
        appraisalContentView = (TextView) findViewById(R.id.tv_appraisal_content);
        appraisalSkuView = (TextView) findViewById(R.id.tv_appraisal_sku);
        moreAppraisalButton = (TextView) findViewById(R.id.btn_more_appraisal);
    }

    public void bindData(Product product)
    {
        // The listeners are attached first, even when the count is zero and the summary block gets
        // hidden.
        appraisalLayout.setOnClickListener(clickListener);
        moreAppraisalButton.setOnClickListener(clickListener);
        if (product.evaluateCount == 0) {
            appraisalLayout.setVisibility(GONE);
        } else {
            // The count shown in the text is capped: 1500 shows as "999+", while 999 shows as
            // "999".
            if (product.evaluateCount > 999) {
                appraisalCountView.setText(context.getString(R.string.rate_value_of, "999+"));
            }else {
                appraisalCountView.setText(context.getString(R.string.rate_value_of, String.valueOf(product.evaluateCount)));
            }
            // With a nonzero count, product.evaluate, its rate user, its cart item and that item's
            // product must all be non-null, because each is dereferenced without a check.
            Evaluate evaluate = product.evaluate;
            User evaluateUser = evaluate.getRateUser();
            ShoppingCartItem shoppingCartItem = evaluate.getShoppingCartItem();
            // The avatar, name and content are set only when present; otherwise the views keep
            // whatever they already show.
            if (evaluateUser.avatar != null) {
                avatarView.setImageUrl(product.evaluate.getRateUser().avatar.getImageUrl(), R.drawable.default_avatar_70px,ImageProcesserFactory.ProcessType.CIRCLE);
            }
            if (!TextUtils.isEmpty(evaluateUser.nickname)) {
                criticNameView.setText(evaluateUser.nickname);
            }
            if (!TextUtils.isEmpty(evaluate.getContent())) {
                appraisalContentView.setText(evaluate.getContent());
            }
            // Unlike the name and content, the spec row is hidden when the spec text is empty.
            if (!TextUtils.isEmpty(shoppingCartItem.getProduct().getSpecStr())) {
                appraisalSkuView.setText(shoppingCartItem.getProduct().getSpecStr());
            }else {
                appraisalSkuView.setVisibility(GONE);
            }

        }
	}
}
