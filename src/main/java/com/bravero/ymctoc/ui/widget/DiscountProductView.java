/*
 * Renders one limited-time discount product as a list item and lets the user open its detail page
 * or toggle a reminder for the sale start. fillData stores the product as a view tag and fills the
 * image, title and prices. It then binds the single remindButton into one of three states:
 * reminder before the sale starts, panic-buy while stock remains, or sold out. The reminder state
 * calls DiscountApis to set or clear the reminder and updates the product's reminder count and
 * flag on success, without redrawing the button. Login and completion are reported to an optional
 * listener.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.DiscountApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Description: 限时抢购商品view
 */
public class DiscountProductView extends LinearLayout {
    /**
     * The hosting activity, cast from the context; it is used for strings, loading progress, login
     * and detail navigation.
     */
    private BaseActivity activity;

    private TextView titleView;

    private TextView oriPriceView;
    private TextView discountPriceView;
    private TextView discountPricePointView;

    private WebImageView productImage;

    private WebImageView productTagImage;

    private Button panicBuyButton;
    private Button remindButton;

    private TextView saleRateView;
    private ProgressBar progressBar;

    private TextView soldOrRemindedCountView;

    private View lineView;

    private View lineFullView;

    public DiscountProductView(Context context) {
        super(context);
        initView();
    }

    public DiscountProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscountProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Precondition: the view must be inflated with a BaseActivity context, otherwise this cast
        // throws ClassCastException.
        activity = (BaseActivity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.item_discount, this);
        findViews();
    }

    /**
     * Not-started state: the button text and style follow the product's current remind flag, and a
     * click toggles the reminder. The count line shows how many people set a reminder instead of
     * the sales progress.
     */
    private void bindRemindState(final BaseProduct product) {
        setRemindButtonStyle(product.getProductDiscountInfo().isRemindFlag());

        remindButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setOrCancelRemind(product);
            }
        });

        saleRateView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);

        soldOrRemindedCountView.setVisibility(VISIBLE);
        soldOrRemindedCountView.setText(activity.getString(R.string.set_remind_persons, product.getProductDiscountInfo().getRemindedNum()));
    }

    /**
     * 活动结束提醒按钮变成售馨
     *
     * @param product
     */
    private void bindSoldOutState(BaseProduct product, ProductDiscountInfo discountInfo) {
        // Sold-out state reuses remindButton as a grey button that opens the detail page through
        // clickListener, so it needs the product tag. The count line shows the stock tips text.
        remindButton.setText(R.string.sell_out);
        remindButton.setTag(R.string.product, product);
        remindButton.setTextAppearance(getContext(), R.style.BtnStyle6);
        remindButton.setBackgroundResource(R.drawable.shape_rect_bg_c_c2_radius_100);
        remindButton.setOnClickListener(clickListener);

        saleRateView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);

        soldOrRemindedCountView.setVisibility(VISIBLE);
        soldOrRemindedCountView.setText(discountInfo.getStockTips());
    }

    /**
     * true means a reminder is already set, so the button offers to cancel it; false offers to set
     * one.
     */
    private void setRemindButtonStyle(boolean alreadyRemind) {
        if (alreadyRemind) {
            remindButton.setText(R.string.cancel_remind_me);
            remindButton.setTextAppearance(getContext(), R.style.BtnStyle3);
            remindButton.setBackgroundResource(R.drawable.bg_white_light_blue_selector);
        } else {
            remindButton.setText(R.string.remind_me);
            remindButton.setTextAppearance(getContext(), R.style.BtnStyle1);
            remindButton.setBackgroundResource(R.drawable.bg_blue_deep_blue_radius_selector);
        }
    }

    private void findViews() {
        productImage = (WebImageView) findViewById(R.id.iv_product);
        productTagImage = (WebImageView) findViewById(R.id.iv_product_tag);
        titleView = (TextView) findViewById(R.id.tv_product_title);
        oriPriceView = (TextView) findViewById(R.id.tv_ori_price);
        discountPriceView = (TextView) findViewById(R.id.tv_discount_price);
        discountPricePointView = (TextView) findViewById(R.id.tv_discount_price_point);
        panicBuyButton = (Button) findViewById(R.id.btn_panic_buy);
        remindButton = (Button) findViewById(R.id.btn_remind);
        saleRateView = (TextView) findViewById(R.id.tv_sale_rate);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        soldOrRemindedCountView = (TextView) findViewById(R.id.tv_sale_out_or_reminded_count);

        lineView = findViewById(R.id.view_line);

        lineFullView = findViewById(R.id.view_line_full);
    }

    /**
     * Shared click handler for the whole item, the image, and the panic-buy or sold-out button.
     * Each of those views carries the product under the R.string.product tag key, and a click on a
     * view without that tag is ignored.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getTag(R.string.product) == null) {
                return;
            }

            //跳转商品详情页面
            BaseProduct mProduct = (BaseProduct) v.getTag(R.string.product);
            ProductDetailActivity.startActivity(activity, mProduct.id, mProduct.tracing, mProduct.tracking);
        }
    };

    /**
     * Started-and-not-sold-out state: the same remindButton becomes a buy button that opens the
     * detail page, and the count line shows the number sold.
     */
    private void bindPanicBuyState(final BaseProduct product) {
        remindButton.setText(R.string.panic_buy);
        remindButton.setTag(R.string.product, product);
        remindButton.setOnClickListener(clickListener);
        remindButton.setTextAppearance(getContext(), R.style.BtnStyle1);
        remindButton.setBackgroundResource(R.drawable.bg_blue_deep_blue_radius_selector);
        saleRateView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);

        soldOrRemindedCountView.setVisibility(VISIBLE);
        soldOrRemindedCountView.setText(activity.getString(R.string.discount_sell_count,
                product.getProductDiscountInfo().getSoldNumDisplay()));
    }

    /**
     * 设置或者取消提醒
     */
    private void setOrCancelRemind(final BaseProduct product) {
        // When not logged in, this opens login with request code 20008 and hands this view to the
        // listener, so the host can call the no-argument setOrCancelRemind after login. A
        // logged-in call passes null instead.
        if (!LoginUserManager.getInstance().isLogin()) {
            LogonActivity.startActivityForResult(activity, 20008, 0);
            if (remindListener != null) {
                remindListener.onRemindOrUnRemindLogin(this);
            }
        } else {
            if (remindListener != null) {
                remindListener.onRemindOrUnRemindLogin(null);
            }

            // Paired with hideLoadingProgress in onFinish, which runs after the request ends.
            activity.showLoadingProgress();

            // Captured at click time so that the action sent, the count change and the new flag
            // all derive from the same starting state.
            final boolean wasReminded = product.getProductDiscountInfo().isRemindFlag();

            DiscountApis.requestSetDiscountRemind(wasReminded ? DiscountApis.RemindAction.unremind : DiscountApis.RemindAction.remind, product.id, product.getProductDiscountInfo().getDiscountStage().getId(), new ResponseCallbackImpl() {
                @Override
                public Object getContextOrFragment() {
                    return activity;
                }

                @Override
                public void onSuccess(Object o) {
                    handleRemindResponse((BaseResponse) o);
                }

                @Override
                public void onFailed(Throwable e, int errorCode) {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    activity.hideLoadingProgress();
                }

                private void handleRemindResponse(BaseResponse response) {
                    if (response == null || !response.isSucceeded()) {
                        return;
                    }
                    // Adjusts the cached count locally instead of reading it from the response.
                    // For example, 12 reminders when not yet reminded gives 13, and 11 when
                    // already reminded. A count of 0 when cancelling is clamped to 0 instead of
                    // -1. Only the model changes here; the button style and count text stay as
                    // they were until the view is bound again.
                    int remindCount = product.getProductDiscountInfo().getRemindedNum();

                    if (wasReminded) {
                        remindCount--;
                    } else {
                        remindCount++;
                    }

                    if (remindCount < 0) {
                        remindCount = 0;
                    }
                    product.getProductDiscountInfo().setRemindedNum(remindCount);
                    product.getProductDiscountInfo().setRemindFlag(!wasReminded);

                    // The listener gets the state from before the toggle, so true means a reminder
                    // was just cancelled.
                    if (remindListener != null) {
                        remindListener.onRemindOrUnRemindFinished(wasReminded);
                    }
                }
            });
        }
    }

    /**
     * A null product leaves the view untouched. Without discount info, only the image, title and
     * original price are refreshed, and the button state stays as set by any earlier fillData.
     */
    public void fillData(BaseProduct product) {
        if (product == null) {
            return;
        }

        // The tag serves clickListener and also lets the no-argument setOrCancelRemind find the
        // product later.
        setTag(R.string.product, product);
        setOnClickListener(clickListener);

        productImage.setTag(R.string.product, product);
        productImage.setOnClickListener(clickListener);

        // OR-ing keeps the existing paint flags and adds strike-through to the original price.
        oriPriceView.setPaintFlags(oriPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productImage.setImageUrl(product.mainImage == null ? null : product.mainImage.getImageUrl());

        titleView.setText(product.getName());

        oriPriceView.setText(product.getFormatPrice());

        ProductDiscountInfo discountInfo = product.getProductDiscountInfo();
        if (discountInfo == null) {
            return;
        }

        // The whole-number part is the price cast to int, which truncates, so 59.9 shows 59. The
        // second view gets PriceUtils' formatting of the same value.
        discountPriceView.setText((int) discountInfo.getDiscountPrice() + "");
        discountPricePointView.setText(PriceUtils.formatPriceWithDecimal(discountInfo.getDiscountPrice(), true));

        productTagImage.setImageUrl(discountInfo.getImageMark() == null ? null : discountInfo.getImageMark().getImageUrl());

        DiscountStage discountStage = discountInfo.getDiscountStage();
        // Only a non-null stage with negative remaining time counts as not started; a missing
        // stage falls through to the started branches.
        if (discountStage != null && discountStage.getTimeRemain() < 0) {
            //活动未开始
            remindButton.setVisibility(VISIBLE);
            panicBuyButton.setVisibility(GONE);

            bindRemindState(product);
        } else {
            // Only a sold rate of exactly 100 means sold out; any other value, such as 99, keeps
            // the buy state.
            if (discountInfo.getSoldRate() != 100) {
                //活动已经开始，没有抢完
                remindButton.setVisibility(VISIBLE);
                panicBuyButton.setVisibility(GONE);

                bindPanicBuyState(product);
            } else {
                //售馨
                remindButton.setVisibility(VISIBLE);
                panicBuyButton.setVisibility(GONE);

                bindSoldOutState(product, discountInfo);
            }
        }
    }

    public void hideLines() {
        lineFullView.setVisibility(GONE);
        lineView.setVisibility(GONE);
    }

    public interface OnRemindOrUnRemindFinishedListener {
        void onRemindOrUnRemindLogin(DiscountProductView v);

        void onRemindOrUnRemindFinished(boolean remind);
    }

    private OnRemindOrUnRemindFinishedListener remindListener;

    public void setOnRemindOrUnRemindFinishedListener(OnRemindOrUnRemindFinishedListener remindListener) {
        this.remindListener = remindListener;
    }

    /**
     * 用于登录之后设置提醒使用
     */
    public void setOrCancelRemind() {
        // Re-reads the product stored by fillData; does nothing if fillData has not yet run with a
        // product.
        BaseProduct product = (BaseProduct) getTag(R.string.product);
        if (product == null) {
            return;
        }
        setOrCancelRemind(product);
    }

    /**
     * Exactly one of the two divider lines is shown: true picks the full-width one, false the
     * other.
     */
    public void showDiffLine(boolean showBigLine) {
        if (showBigLine) {
            lineFullView.setVisibility(VISIBLE);
            lineView.setVisibility(GONE);
        } else {
            lineFullView.setVisibility(GONE);
            lineView.setVisibility(VISIBLE);
        }
    }
}
