/*
 * Shows one product as a card in a two-column grid and routes its taps. The constructors inflate
 * the layout and size the image as a square. bindData then stores the product, fills the texts and
 * picks one of two layouts: commission text with add and share buttons when the product has
 * distribution info, or an original-price layout otherwise. The add and share actions check login
 * and the user's VIP flag. Sharing first fetches share info when it is missing, then runs again
 * from the callback. Every click handler reads the product field, so bindData must run before any
 * tap.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.liequnet.api.shop.ShopProductManageApi;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.ProductDistributionInfo;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class TwoColumnProductViewItem extends RelativeLayout {

    private TextView discountView;
    /**
     * The product last passed to bindData, read later by the click handlers and the share-info
     * callback; it is null until bindData runs.
     */
    private BaseProduct product;
    private WebImageView productImage;
    private TextView nameView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView discountDescView;
    /**
     * Pixel text sizes handed to SpanUtils.getPriceSpan when the struck-through original price is
     * built.
     */
    private int priceTextSize;
    private int largeDimenPx;
    private int originalPriceTextSize;
    private TextView productStateView;
    private View separateView;
    private LinearLayout distributionActionLayout;
    private ImageView distributionAddButton;
    private ImageView distributionShareButton;

    public TwoColumnProductViewItem(Context context) {
        super(context);

        initViews();
    }

    public TwoColumnProductViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TwoColumnProductViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Every constructor ends here, so each instance resolves its sizes and inflates its own layout
     * exactly once.
     */
    private void initViews() {
        largeDimenPx = getContext().getResources().getDimensionPixelSize(R.dimen.sp30);
        priceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);
        originalPriceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp18);
        // Inflates with this view as parent, so the layout's children become children of this
        // RelativeLayout and findViewById below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_two_column_product, this);
        productImage = (WebImageView) findViewById(R.id.iv_element_1);
        nameView = (TextView) findViewById(R.id.tv_element_2);
        priceView = (TextView) findViewById(R.id.tv_element_3);
        originalPriceView = (TextView) findViewById(R.id.tv_element_4);
        discountDescView = (TextView) findViewById(R.id.tv_element_5);
        productStateView = (TextView) findViewById(R.id.tv_product_state);
        separateView = findViewById(R.id.view_separate);
        discountView = (TextView) findViewById(R.id.tv_discount);
        distributionActionLayout = (LinearLayout) findViewById(R.id.ll_distribution_action);
        distributionAddButton = (ImageView) findViewById(R.id.iv_distribution_add);
        distributionShareButton = (ImageView) findViewById(R.id.iv_distribution_share);

        // square image, half the screen width
        int width = (DeviceInfoUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.px6)) / 2;

        // The image is made square. Because integer division is used, a 1080 px screen and a px6
        // of 6 px give (1080 - 6) / 2 = 537 px for both sides.
        int height = width;

        // The cast only works if the image's direct parent in the inflated layout is a
        // RelativeLayout; any other parent throws ClassCastException here.
        LayoutParams layoutParams = (LayoutParams) productImage.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        productImage.setLayoutParams(layoutParams);
    }

    /**
     * Fetches share info for the bound product. On a success result with non-null share info, it
     * stores that info on the product and runs the requested action again: 1 for share, 2 for add,
     * and any other value only stores the info.
     */
    private void loadShareInfo(final int shareType) {
        DistributionShareInfoApis.getProductShareInfo(product.getId(), new ResponseCallbackImpl() {
            public void handleResult(DistributionShareInfoResult result) {
                if (result != null && result.isSucceeded()) {
                    if (result.shareInfo != null) {
                        // Once this is stored, actionShareAndEarn takes its ShareActivity branch
                        // on the next run, so the call below does not fetch again.
                        product.productDistributionInfo.setShareInfo(result.shareInfo);

                        if (shareType == 1) {
                            actionShareAndEarn();
                        } else if (shareType == 2) {
                            addToDistributionShop();
                        }
                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return TwoColumnProductViewItem.this.getContext();
            }

            @Override
            public void onFailed(Throwable cause, int statusCode) {
                // A failed request is only printed; the user gets no message and no action runs.
                cause.printStackTrace();
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((DistributionShareInfoResult) result);
            }
        });
    }

    /**
     * There are three outcomes. A logged-out user goes to the login screen, a distribution VIP has
     * the product added through the shop API, and anyone else is sent to a fixed web page with an
     * empty title.
     */
    private void addToDistributionShop() {
        if (!LoginUserManager.getInstance().isLogin()) {
            logon();
        } else if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
            // The context is cast to BaseActivity, so this branch needs the view to be hosted in a
            // BaseActivity.
            ShopProductManageApi.addProductToDistributionShop(product.id, (BaseActivity) getContext());
        } else {
            // 非 VIP 用户
            WebViewActivity.startActivity(getContext(), "", "https://m.shop.example/vip/invite/0");
        }
    }

    /**
     * The bound product must carry distribution info, because it is dereferenced without a check.
     * bindData only wires this action when that info exists.
     */
    public void actionShareAndEarn() {
        if (!LoginUserManager.getInstance().isLogin()) {
            logon();
        } else {
            ProductDistributionInfo productDistributionInfo = product.getProductDistributionInfo();
            if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {

                if (productDistributionInfo.shareInfo == null) {
                    // The fetch is asynchronous. Its callback stores the info and calls this
                    // method again, which then opens ShareActivity.
                    loadShareInfo(1);
                } else {
                    ShareActivity.startActivity(getContext(), product);
                }
            } else {
                // 非 VIP 用户

                WebViewActivity.startActivity(getContext(), "", "https://m.shop.example/vip/invite/0");
            }
        }
    }

    /**
     * The layout is chosen by whether distribution info is present, not by showActions.
     * showActions only hides or shows the two buttons inside the distribution layout.
     */
    public void bindData(BaseProduct newProduct, boolean showActions) {
        product = newProduct;

        productImage.setImageUrl(product.mainImage == null ? null : product.mainImage.getImageUrl());
        // The name falls back to the title when the name is null or empty.
        nameView.setText(TextUtils.isEmpty(product.getName()) ? product.getTitle() : product.getName());
        priceView.setText(CTOCUtils.formatSubjectPrice(product.getPrice()));


        if (product.getProductDistributionInfo() != null) {
            originalPriceView.setVisibility(View.GONE);
            discountDescView.setVisibility(View.GONE);
            separateView.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            distributionActionLayout.setVisibility(View.VISIBLE);
            discountView.setText(getContext().getString(R.string.shop_discount_format, product.getProductDistributionInfo().getMaxGainPrice()));
            // Listeners are set whether or not the buttons are visible, so hidden buttons still
            // hold current handlers for the product.
            distributionAddButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    addToDistributionShop();
                }
            });
            distributionShareButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    actionShareAndEarn();
                }
            });
            if (showActions) {
                distributionAddButton.setVisibility(View.VISIBLE);
                distributionShareButton.setVisibility(View.VISIBLE);
            } else {
                distributionAddButton.setVisibility(View.GONE);
                distributionShareButton.setVisibility(View.GONE);
            }
        } else {

            separateView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            distributionActionLayout.setVisibility(View.GONE);

            originalPriceView.setVisibility(View.VISIBLE);
            discountDescView.setVisibility(View.VISIBLE);
            // A non-positive original price, for example 0, hides the original price. Only a
            // positive value is shown, with strike-through.
            if (product.getOriPrice() <= 0) {
                originalPriceView.setVisibility(View.GONE);
            } else {
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(SpanUtils.getPriceSpan(CTOCUtils.formatSubjectPrice(product.getOriPrice()), priceTextSize, originalPriceTextSize));
                // The strike-through flag is ORed onto the existing paint flags so other paint
                // flags are kept.
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The discount text needs both a positive original price and a non-empty description.
            // For example, an original price of 0 hides it even when a description exists.
            if (product.getOriPrice() <= 0 || TextUtils.isEmpty(product.getDiscountDesc())) {
                discountDescView.setVisibility(View.GONE);
            } else {
                discountDescView.setVisibility(View.VISIBLE);
                discountDescView.setText(product.getDiscountDesc());
            }
        }
        productImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ProductDetailActivity.startActivity(getContext(), product.getId(), product.tracing, product.tracking);
            }
        });

        // A tap anywhere on the card is forwarded to the image, so both taps open the product
        // detail page the same way.
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                productImage.performClick();
            }
        });

        // The state label is reset first so a label from an earlier bindData call does not stay
        // visible when the new product needs none.
        productStateView.setVisibility(View.GONE);

        if (product.productState != null) {
            if (product.productState == BaseProduct.ProductState.ON_SELL) {
                // A product on sale shows the remaining count only at 5 or fewer. A stock of 3
                // shows the label; a stock of 6 leaves it hidden.
                if (product.getStockCount() <= 5) {
                    productStateView.setText(YmApp.getInstance().getString(R.string.remaining_num,
                            product.getStockCount()));
                    productStateView.setVisibility(VISIBLE);
                }
            } else if (product.productState == BaseProduct.ProductState.OFF_THE_SHELF) {
                productStateView.setText(getContext().getResources().getString(R.string.sell_off));
                productStateView.setVisibility(VISIBLE);
            } else {
                // Any state other than ON_SELL and OFF_THE_SHELF is shown as sold out.
                productStateView.setText(getContext().getResources().getString(R.string.product_sold_out));
                productStateView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Opens the login screen from the view's context; this is shared by both distribution actions
     * when no user is logged in.
     */
    public void logon() {
        Intent i = new Intent(getContext(), LogonActivity.class);
        getContext().startActivity(i);
    }
}
