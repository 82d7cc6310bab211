/*
 * Shows the limited-time discount line on a product detail page. fillDataToView uses the product's
 * remaining time to choose one of three outcomes: hide the view, run a live countdown, or show
 * static text. A DiscountCountDownTimer held in a field drives the countdown text, and the
 * optional OnCountDownFinished listener is told when the countdown ends. The timer is cancelled
 * only by stopCountDownTimer, which is also called when a later fillDataToView shows the view
 * again.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.utility.DiscountCountDownTimer;

/**
 * Description: 商品详情限时抢购view
 */
public class DetailDiscountView extends FrameLayout {
    TextView descView;
    private DiscountCountDownTimer countDownTimer;

    public DetailDiscountView(Context context) {
        super(context);
        initView();
    }

    public DetailDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailDiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor ends here, so the layout is inflated into this FrameLayout and descView is
     * bound before fillDataToView can be called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_discount, this);
        findViews();
    }

    private void findViews() {
        descView = (TextView) findViewById(R.id.tv_discount_desc);
    }

    /**
     * Precondition: product is non-null, and a TIME_LIMITED discount must have a non-null discount
     * stage, because both are dereferenced without checks. Any other discount type, or no discount
     * info at all, hides the whole view.
     */
    public void fillDataToView(Product product) {
        if (product.getProductDiscountInfo() == null
                || product.getProductDiscountInfo().getType() != ProductDiscountInfo.DiscountType.TIME_LIMITED) {
            setVisibility(GONE);
            return;
        }

        // 活动剩余时间
        int timeRemain = product.getProductDiscountInfo().getDiscountStage().getTimeRemain();
        // Remaining time has three cases: zero hides the view, a positive value starts a
        // countdown, and a negative value shows the stage's trailer or description. For example,
        // 3600 goes to the countdown and -5 to the static text.
        if (timeRemain == 0) {
            //没有剩余时间,隐藏
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Cancels a timer left from an earlier call, so two timers never both write into
            // descView.
            stopCountDownTimer();

            if (timeRemain > 0) {
                //启动倒计时
                countDownTimer = new DiscountCountDownTimer(timeRemain);
                countDownTimer.setOnCountDownListener(new DiscountCountDownTimer.OnCountDownListener() {
                    @Override
                    public void onCountDown(String hour, String minute, String second) {
                        // Joins the three parts with colons, so 01, 05 and 09 become 01:05:09,
                        // which is then inserted into the started-discount string resource.
                        StringBuffer buffer = new StringBuffer(hour);
                        buffer.append(":").append(minute).append(":").append(second);

                        descView.setText(getResources().getString(R.string.detail_limit_discount_desc_started, buffer.toString()));
                    }

                    @Override
                    public void onCountDownFinished() {
                        // Shows a zeroed clock instead of leaving the last tick on screen, then
                        // notifies the host if a listener was set.
                        descView.setText(getResources().getString(R.string.detail_limit_discount_desc_started, "00:00:00"));
                        if (onCountDownFinishedListener != null) {
                            onCountDownFinishedListener.onFinished();
                        }
                    }
                });
                countDownTimer.start();
            } else {
                //显示预告或描述
                DiscountStage discountStage = product.getProductDiscountInfo().getDiscountStage();
                String discountTrailer = discountStage.getDiscountTrailer();
                String desc = discountStage.getDesc();
                // The trailer wins over desc; if both are empty, descView keeps whatever text it
                // already had.
                if (!TextUtils.isEmpty(discountTrailer)) {
                    descView.setText(discountTrailer);
                } else if (!TextUtils.isEmpty(desc)) {
                    descView.setText(desc);
                }
            }
        }
    }

    public interface OnCountDownFinished {
        void onFinished();
    }

    private OnCountDownFinished onCountDownFinishedListener;

    public void setOnCountDownFinished(OnCountDownFinished onCountDownFinishedListener) {
        this.onCountDownFinishedListener = onCountDownFinishedListener;
    }

    /**
     * 停止倒计时
     */
    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
