/*
 * Shows one existing rating for a single product in an order. The base class hooks read the order
 * and product ids from extras, inflate and inject the layout, attach the back button, and fetch
 * the matching evaluations. Only the first evaluation returned is shown: the product thumbnail, a
 * title made of a coloured rating label plus the product name, and the full rating inside
 * RateView.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.net.http.response.EvaluatesResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.RateView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

public class RateDetailActivity extends BaseNewActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.img_product_sku)
    private WebImageView productImage;
    @From(R.id.tv_rate_level_and_product_name)
    private TextView rateTitleText;
    @From(R.id.view_rate)
    private RateView rateView;

    private String orderId;
    private String productId;

    /**
     * Rate types 1, 2 and 3 choose the good, normal and bad labels, each with its own colour
     * resource, and type 1 keeps the default colour. Any other type leaves the label empty, so the
     * title becomes two spaces followed by the product name.
     */
    private void bindEvaluate(Evaluate evaluate) {
        productImage.setImageUrl(evaluate.getShoppingCartItem().getProduct().getMainImage().getThumb_url());
        String levelString = "";
        int colorResId = R.color.c_ff0000;

        switch (evaluate.getRateType()) {
            case 1:
                levelString = getString(R.string.rate_already, getString(R.string.rate_good));
                break;
            case 2:
                levelString = getString(R.string.rate_already, getString(R.string.rate_normal));
                colorResId = R.color.c_ff9402;
                break;
            case 3:
                levelString = getString(R.string.rate_already, getString(R.string.rate_bad));
                colorResId = R.color.c_99;
                break;
        }

        SpannableString titleSpan = new SpannableString(levelString + "  " + evaluate.getShoppingCartItem().getProduct().getName());
        // The colour covers only the label prefix. For example, a 4-character label colours
        // characters 0 to 3, and the spaces and product name keep the TextView's own colour. With
        // an empty label the span covers nothing.
        titleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(colorResId)), 0, levelString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rateTitleText.setText(titleSpan);

        rateView.bindData(evaluate);
    }

    /**
     * The ids are stored as Serializable strings under "order_id" and "product_id", the same keys
     * getExtraData reads back.
     */
    public static void startActivity(Context context, String orderId, String productId) {
        Intent intent = new Intent(context, RateDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_id", orderId);
        bundle.putSerializable("product_id", productId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Without extras, both ids stay null and are passed to the fetch as null.
        if (bundle != null) {
            orderId = (String) bundle.getSerializable("order_id");
            productId = (String) bundle.getSerializable("product_id");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rate_detail);
        // The @From fields are null until this injection runs, so initView must come before
        // anything that binds data.
        Injector.inject(this);
    }

    @Override
    protected void processLogic() {
        OrderRateApis.getRateListByOrder(orderId, productId, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return RateDetailActivity.this;
            }

            @Override
            public void onSuccess(Object result) {
                EvaluatesResult evaluatesResult = (EvaluatesResult) result;
                handleEvaluates(evaluatesResult);
            }

            @Override
            public void onFailed(Throwable throwable, int resultCode) {
                // A failed request only prints a trace, so the layout stays unfilled and no
                // message is shown.
                throwable.printStackTrace();
            }

            // Nothing is bound when the response failed or the list is null or empty. Otherwise
            // only element 0 is shown, even if several evaluations come back.
            private void handleEvaluates(EvaluatesResult result) {
                if (result != null && result.isSucceeded()) {
                    if (result.getEvaluates() != null && !result.getEvaluates().isEmpty()) {
                        bindEvaluate(result.getEvaluates().get(0));
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
