/*
 * Custom coupon card that inflates view_receive_coupon into itself and binds one coupon. The state
 * argument picks the look. State 0 is receivable and shows the receive button. States 1 and 2 hide
 * the button and show a status image. Every nonzero state uses the greyed left background and type
 * colour.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class ReceiveCouponView extends RelativeLayout {

    @From(R.id.ll_left)
    LinearLayout leftLayout;

    @From(R.id.tv_type)
    TextView typeText;

    @From(R.id.tv_price)
    TextView priceText;

    @From(R.id.tv_prerequisites)
    TextView prerequisitesText;

    @From(R.id.btn_receive)
    Button receiveButton;

    @From(R.id.iv_coupon_status)
    ImageView statusImage;

    private Context context;
    public ReceiveCouponView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout to the view itself, so injection can
     * find the child ids.
     */
    private void init(Context context) {
        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_receive_coupon, this);
        Injector.inject(this, rootView);
    }

    /**
     * Callers pass state 0, 1 or 2. Any other value gets the greyed style but leaves the
     * visibility of statusImage and receiveButton as it was.
     */
    public void bindData(@NonNull Coupon coupon, int state) {

        if (state == 0) {
            leftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left_normal);
            typeText.setTextColor(getResources().getColor(R.color.common_topic));
        } else {
            leftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left_unused);
            typeText.setTextColor(getResources().getColor(R.color.c_c2));
        }

        // 优惠券的价格
        RichTextUtils.setPriceTextSpannable(priceText,
                PriceUtils.formatPrice(coupon.getDenomination(), false),
                R.style.Font24White, R.style.Font46White, R.style.Font46White);

        // 优惠券使用条件
        if (coupon.limitedSum == 0) {
            // A zero minimum spend hides the condition line. Otherwise the amount is shown with
            // any fraction dropped by the int cast.
            prerequisitesText.setVisibility(View.GONE);
        } else {
            prerequisitesText.setText(context.getString(R.string.coupon_sum_limited, "" + (int) coupon.limitedSum));
            prerequisitesText.setVisibility(View.VISIBLE);
        }

        // 优惠券类型
        typeText.setText(coupon.getCouponTypeText());

        // State 0 shows the receive button. States 1 and 2 replace it with the have-been or
        // have-finished image.
        if (state == 0) {
            statusImage.setVisibility(View.GONE);
            receiveButton.setVisibility(View.VISIBLE);

        } else if (state == 1) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.my_coupon_have_been);
            receiveButton.setVisibility(View.GONE);

        } else if (state == 2) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.my_coupon_have_finished);
            receiveButton.setVisibility(View.GONE);
        }
    }
}
