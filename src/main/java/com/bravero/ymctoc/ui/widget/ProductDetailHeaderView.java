/*
 * A product-detail header that inflates its layout into itself and then, once bindData receives a
 * DetailProductResult, fills each section in a fixed order: image pager, discount countdown,
 * prices and coupons, seller, no-reason-return row, rate card and brand. The bound result is kept
 * in productResult, which the shared click listener, the dialogs and the coupon request read
 * later, so bindData must run before any of those fire. When the product has distribution info,
 * the pager hides its favorite image and the seller and brand sections are hidden. Coupon
 * receiving requests coupons over the network and toggles the hosting activity's loading progress
 * around the call.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.ProductDetailRefreshEvent;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.ReceiveCoupon;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ProductDistributionInfo;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProductDetailHeaderView extends LinearLayout {

    @From(R.id.vp_detail)
    private ProductDetailViewPager viewPager;
    @From(R.id.ll_product_info)
    private LinearLayout productInfoLayout;
    @From(R.id.tv_advertising)
    private TextView advertisingText;
    @From(R.id.tv_send_product_info)
    private TextView sendProductInfoText;

    @From(R.id.view_rate_card)
    private RateCardView rateCardView;

    @From(R.id.ll_brand_root)
    private LinearLayout brandRootLayout;
    @From(R.id.img_banner)
    private AdPositionImageView bannerImage;
    @From(R.id.view_separate)
    private View separateView;
    @From(R.id.ll_container_brand)
    private LinearLayout brandContainer;
    @From(R.id.img_main_brand)
    private WebImageView mainBrandImage;
    @From(R.id.tv_main_brand_name)
    private TextView mainBrandName;
    @From(R.id.ll_container_brand_sub_item)
    private LinearLayout brandSubItemContainer;
    @From(R.id.tv_brand_number)
    private TextView brandNumber;


    /**
     * Set only by bindData and read by every setup method, the click listener and the dialogs;
     * nothing here checks it for null before use.
     */
    private DetailProductResult productResult;

    @From(R.id.tv_price)
    private TextView priceText;
    @From(R.id.ll_distribution)
    private LinearLayout distributionLayout;
    @From(R.id.tv_distribution_earn_format)
    private TextView distributionEarnText;

    @From(R.id.tv_ori_price)
    private TextView oriPriceText;
    @From(R.id.tv_product_title)
    private TextView titleText;
    @From(R.id.tv_product_desc)
    private TextView descText;

    @From(R.id.rl_express_delivery)
    private RelativeLayout expressDeliveryLayout;
    @From(R.id.tv_freight)
    private TextView freightText;
    @From(R.id.tv_free_delivering)
    private TextView freeDeliveringText;

    @From(R.id.ll_seller_auth)
    private LinearLayout sellerAuthLayout;

    @From(R.id.view_detail_discount)
    private DetailDiscountView discountView;

    @From(R.id.wiv_seller_image)
    private WebImageView sellerImage;

    @From(R.id.tv_seller_name)
    private TextView sellerNameText;

    @From(R.id.tv_seller_product_count)
    private TextView sellerProductCountText;

    @From(R.id.btn_view_the_shop)
    private Button viewShopButton;
    @From(R.id.ll_pieces_folding)
    private LinearLayout piecesFoldingLayout;
    @From(R.id.tv_pieces_folding)
    private TextView piecesFoldingText;

    @From(R.id.ll_receive_coupons)
    private LinearLayout receiveCouponsLayout;
    @From(R.id.tv_coupon_1)
    private TextView coupon1Text;
    @From(R.id.tv_coupon_2)
    private TextView coupon2Text;

    @From(R.id.tv_owner_ship)
    private TextView ownershipText;
    /**
     * Kept from the constructor; showReceiveDialog casts it to ProductDetailActivity, so the view
     * must be built with that activity as its context.
     */
    private Context context;

    /**
     * One listener shared by the seller views, the coupon row and the pieces-folding row,
     * dispatching on the clicked view's id; the four seller ids all open the same profile, and
     * only when the product has a seller.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_seller_name:
                case R.id.ll_seller_auth:
                case R.id.wiv_seller_image:
                case R.id.btn_view_the_shop:
                    if (productResult.getProduct().getSeller() != null) {
                        UserProfileActivity.startActivity(context, productResult
                                .getProduct().getSeller().getId());
                    }
                    break;
                case R.id.ll_receive_coupons:
                    showReceiveDialog();
                    break;
                case R.id.ll_pieces_folding:
                    showPiecesFoldingDialog();
                    break;
            }
        }
    };

    public ProductDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Splits the text at the last '.', giving 19sp to everything up to and including the dot and
     * 13sp to the rest; for "12.50" the dot is at 2, so "12." is 19sp and "50" is 13sp. With no
     * dot, start is -1, so the second span covers the whole text at 13sp.
     */
    private SpannableStringBuilder buildSizedText(String text) {
        SpannableStringBuilder priceSpannable = new SpannableStringBuilder(text);

        String plainText = priceSpannable.toString();
        int start = plainText.lastIndexOf(".");
        priceSpannable.setSpan(new AbsoluteSizeSpan(19, true), 0,
                start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpannable.setSpan(new AbsoluteSizeSpan(13, true), start + 1,
                priceSpannable.toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpannable;
    }

    /**
     * Equal min and max gain shows one sized amount; otherwise the min amount in the main format
     * is followed by the max amount in the append format, each part sized on its own by
     * buildSizedText.
     */
    private CharSequence buildDistributionText(ProductDistributionInfo info) {
        if (info.getMaxGainPrice().equals(info.getMinGainPrice())) {
            return buildSizedText(context.getString(R.string.shop_vip_discount_format, info.getMaxGainPrice()));
        } else {
            return buildSizedText(context.getString(R.string.shop_vip_discount_format, info.getMinGainPrice()))
                    .append(buildSizedText(context.getString(R.string.shop_discount_format_append, info.getMaxGainPrice())));
        }
    }

    /**
     * Distributed products lose the pager's favorite image.
     */
    private void setupViewPager() {
        viewPager.setData(productResult.product);
        if (productResult.product.getProductDistributionInfo() != null) {
            viewPager.hideFavoriteImg();
        }
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.header_product_details_lv, this);
        Injector.inject(this, v);
    }

    /**
     * Builds the unit followed by either a single price or "min - max", then styles each
     * fractional part with DetailPriceStyleDecimal. For unit "¥", min "12.50" and max "30.00" the
     * text is "¥12.50 - 30.00": the min span runs from 3 to 6 and the max span from 4+5+2=11 to
     * 14, so each span covers the dot and its decimals.
     */
    private void setPriceText(TextView textView, double minPrice, double maxPrice) {
        String minPriceString = PriceUtils.formatPrice(minPrice);
        String maxPriceString = PriceUtils.formatPrice(maxPrice);

        final StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.price_unit_common));
        SpannableString sp;
        // A max that is not above the min shows one price; fillPriceViews passes 0 as max when
        // there is no range, which lands here.
        if (maxPrice <= minPrice) {
            sp = new SpannableString(sb.append(minPriceString).toString());
        } else {
            sb.append(minPriceString).append(" - ").append(maxPriceString);
            sp = new SpannableString(sb.toString());
            if (maxPriceString.contains(".")) {
                TextAppearanceSpan maxDecimalSpan = new TextAppearanceSpan(context, R.style.DetailPriceStyleDecimal);
                // 4 = one unit character plus the " - " separator before the max price
                sp.setSpan(maxDecimalSpan, 4 + minPriceString.length() + maxPriceString.indexOf("."), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The offsets here and in the max span are shifted by one for the unit character, matching
        // the text built above.
        if (minPriceString.contains(".")) {
            TextAppearanceSpan minDecimalSpan = new TextAppearanceSpan(context, R.style.DetailPriceStyleDecimal);
            sp.setSpan(minDecimalSpan, minPriceString.indexOf(".") + 1, minPriceString.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sp, TextView.BufferType.SPANNABLE);
    }


    /**
     * Plain, unstyled version of the price text for the original price, joining a range with "-"
     * without spaces; a null unit adds no prefix before the common unit.
     */
    private void setOriPriceText(TextView textView, double minPrice, double maxPrice, String unit) {
        String minPriceString = PriceUtils.formatPrice(minPrice);
        String maxPriceString = PriceUtils.formatPrice(maxPrice);

        final StringBuilder sb = new StringBuilder();
        if (unit != null) {
            sb.append(unit);
        }
        sb.append(getResources().getString(R.string.price_unit_common));
        if (maxPrice <= minPrice) {
            sb.append(minPriceString);
        } else {
            sb.append(minPriceString).append("-").append(maxPriceString);
        }
        textView.setText(sb.toString());
    }

    private void showAssureDialog(BaseImage image){
        new AssureTransactionDialog(context).builder().setImage(image).show();
    }

    /**
     * When the discount countdown ends, a ProductDetailRefreshEvent is posted on the default
     * EventBus so subscribers can reload the product.
     */
    private void setupDiscount(){
        discountView.fillDataToView(productResult.product);
        discountView.setOnCountDownFinished(new DetailDiscountView.OnCountDownFinished() {

            @Override
            public void onFinished() {
                EventBus.getDefault().post(new ProductDetailRefreshEvent());
            }
        });
    }

    /**
     * Fills the price, distribution, original price, title, description, delivery, pieces-discount
     * and coupon rows; each optional row is shown or hidden from whether its data is present.
     */
    private void fillPriceViews() {
        double[] prices = ProductSelectDialog.getPriceRange(productResult.product);
        // Index 0 is the low and index 1 the high end of the range; a range that is not
        // increasing, such as [30, 30], passes 0 as max so one price is shown.
        setPriceText(priceText, prices[0], prices[0] >= prices[1] ? 0 : prices[1]);

        ProductDistributionInfo distributionInfo = productResult.product.getProductDistributionInfo();
        if (distributionInfo != null) {
            distributionLayout.setVisibility(VISIBLE);
            distributionEarnText.setText(buildDistributionText(distributionInfo));
        } else {
            distributionLayout.setVisibility(GONE);
        }
        double[] oriPrices = ProductSelectDialog.getOriPriceRange(productResult.product);
        // A NumberFormatException thrown while building the original price hides that text instead
        // of leaving a half-filled row.
        try {
            if (oriPrices[0] > 0) {
                oriPriceText.setVisibility(VISIBLE);
                // ORing the strikethrough flag keeps the paint's other flags intact.
                oriPriceText.getPaint().setFlags(oriPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                setOriPriceText(oriPriceText, oriPrices[0],
                        oriPrices[0] >= oriPrices[1] ? 0 : oriPrices[1], "");
            }else{
                oriPriceText.setVisibility(GONE);
            }
        } catch (NumberFormatException ex) {
            oriPriceText.setVisibility(GONE);
        }

        titleText.setText(productResult.product.getTitle());

        if (!TextUtils.isEmpty(productResult.product.desc)) {
            descText.setText(productResult.product.desc);
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }

        // Either a freight text or a free-delivery text is enough to make the shared
        // express-delivery row visible.
        if (TextUtils.isEmpty(productResult.product.getFreight())) {
            freightText.setVisibility(GONE);
        } else {
            freightText.setText(productResult.product.getFreight());
            expressDeliveryLayout.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(productResult.product.getFreeDelivering())) {
            freeDeliveringText.setVisibility(GONE);
        } else {
            freeDeliveringText.setText(productResult.product.getFreeDelivering());
            expressDeliveryLayout.setVisibility(VISIBLE);
        }

        // The pieces-folding row appears only for the X_PIECES_Y_DISCOUNT type, whose
        // xPiecesDiscount the click dialog reads as well.
        if (productResult.product.getProductDiscountInfo() != null &&
                productResult.product.getProductDiscountInfo().getType() ==
                        ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
            piecesFoldingLayout.setVisibility(View.VISIBLE);
            piecesFoldingText.setText(productResult.product.getProductDiscountInfo().getxPiecesDiscount().getDesc());
        }
        else{
            piecesFoldingLayout.setVisibility(View.GONE);
        }

        // Attached whether or not the row is visible; a hidden row receives no taps.
        piecesFoldingLayout.setOnClickListener(clickListener);
        final ArrayList<Coupon> maxDiscountCoupons = productResult.product.maxDiscountCoupons;
        // Up to the first two coupons are named; with only one, the second slot is hidden, and the
        // row is clickable only when there is at least one coupon.
        if (maxDiscountCoupons != null && !maxDiscountCoupons.isEmpty()) {
            receiveCouponsLayout.setVisibility(View.VISIBLE);
            if(maxDiscountCoupons.size()>=2){
                coupon1Text.setText(maxDiscountCoupons.get(0).getDisplayShortName());
                coupon2Text.setText(maxDiscountCoupons.get(1).getDisplayShortName());
                coupon1Text.setVisibility(VISIBLE);
                coupon2Text.setVisibility(VISIBLE);
            }else{
                coupon1Text.setText(maxDiscountCoupons.get(0).getDisplayShortName());
                coupon1Text.setVisibility(VISIBLE);
                coupon2Text.setVisibility(GONE);
            }

            receiveCouponsLayout.setOnClickListener(clickListener);
        }
        else{
            receiveCouponsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Distributed products hide the seller block; otherwise the avatar, name and product count are
     * each filled only when a seller is present, while the click listeners are attached either
     * way.
     */
    private void setupSeller() {
        if (productResult.product.getProductDistributionInfo() != null) {
            sellerAuthLayout.setVisibility(GONE);
        } else {
            sellerAuthLayout.setOnClickListener(clickListener);
            if(productResult.product.seller != null && productResult.product.seller.avatar != null){
                sellerImage.setImageUrl(productResult
                        .product.seller.avatar.getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
            }
            sellerImage.setOnClickListener(clickListener);
            if (productResult.product.seller != null) {
                sellerNameText.setText(productResult.product.seller.nickname);
            }
            sellerNameText.setOnClickListener(clickListener);
            // The ownership label shows only for platform-owned products; tapping it opens the
            // real-name authentication dialog.
            if(productResult.product.getOwnership() == BaseProduct.Ownership.PLATFORM){
                ownershipText.setVisibility(VISIBLE);
            }
            else{
                ownershipText.setVisibility(GONE);
            }
            ownershipText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UserDialogUtils.showAuthUserDialog(context, "商品详情实名认证");
                }
            });
            if (productResult.product.seller != null) {
                sellerProductCountText.setText(context
                        .getString(R.string.seller_product_count, productResult
                                .getProduct().getSeller().getProductCount()));
            }
            viewShopButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The guarantee row is shown only when a no-reason-return description exists; the send-product
     * line inside it has its own empty check, and tapping the row opens the assurance dialog with
     * the product's no-reason-return image.
     */
    private void setupNoReasonReturn() {
        if (!TextUtils.isEmpty(productResult.product.getNoReasonReturnDesc())) {
            productInfoLayout.setVisibility(VISIBLE);
            advertisingText.setText(productResult.product.getNoReasonReturnDesc());
            if (TextUtils.isEmpty(productResult.product.getSendProductInfo())) {
                sendProductInfoText.setVisibility(GONE);
            } else {
                sendProductInfoText.setVisibility(VISIBLE);
                sendProductInfoText.setText(productResult.product.getSendProductInfo());
            }
            productInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAssureDialog(productResult.product.getNoReasonReturn());
                }
            });
        } else {
            productInfoLayout.setVisibility(GONE);
        }
    }


    private void setupRateCard(){
        rateCardView.bindData(productResult.product);
    }

    /**
     * Distributed products hide the brand block. Otherwise an ad position shows the banner sized
     * to the screen width and hides the separator, while no ad position shows the separator
     * instead.
     */
    private void setupBrand() {
        if (productResult.product.getProductDistributionInfo() != null) {
            brandRootLayout.setVisibility(GONE);
        } else {

            if(productResult.getAdPosition() != null){

                bannerImage.setImageUrl(productResult.getAdPosition().getImage().getImageUrl());
                bannerImage.setVisibility(View.VISIBLE);
                bannerImage.setAdClickable(true);
                bannerImage.setAdPosition(productResult.getAdPosition(), DeviceInfoUtils.getScreenWidth(getContext()));

                separateView.setVisibility(GONE);
            }
            else{
                bannerImage.setVisibility(GONE);
                separateView.setVisibility(VISIBLE);
            }

            final Brand brand = productResult.product.getBrand();

            // Tapping the brand opens the product result screen filtered by a list that holds just
            // this brand.
            brandContainer.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ArrayList<Brand> brands = new ArrayList<Brand>();
                    brands.add(brand);
                    ProductResultActivity.startActivity(context, brands);
                }
            });

            if(brand.getIcon() != null){
                mainBrandImage.setImageUrl(brand.getIcon().getImageUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
                mainBrandImage.setVisibility(VISIBLE);
            }
            else{
                mainBrandImage.setVisibility(GONE);
            }
            // The display name wins over the plain name unless it is empty.
            mainBrandName.setText(TextUtils.isEmpty(brand.displayName) ? brand.name : brand.displayName);
            if(!TextUtils.isEmpty(brand.getDesc())){
                brandNumber.setText(brand.desc);
                brandNumber.setVisibility(VISIBLE);
            }
            else{
                brandNumber.setVisibility(GONE);
            }

            // Each product in the brand list adds a round thumbnail of its main image at index 0,
            // so the thumbnails end up in the reverse of the list's order.
            if(brand.getProductList() != null && !brand.getProductList().isEmpty()){
                for(BaseProduct baseProduct : brand.getProductList()){
                    WebImageView thumb = new WebImageView(context);
                    thumb.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px60), getResources().getDimensionPixelSize(R.dimen.px60)));
                    thumb.setImageUrl(baseProduct.getMainImage().getImageUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
                    // The same params object set above is edited in place, so the left margin
                    // takes effect without calling setLayoutParams again.
                    LayoutParams lp = (LayoutParams) thumb.getLayoutParams();
                    lp.leftMargin =  getResources().getDimensionPixelSize(R.dimen.px6);
                    brandSubItemContainer.addView(thumb, 0);
                }
            }
        }
    }

    /**
     * Reads the same xPiecesDiscount as the row text, so it is reached only through the
     * pieces-folding row shown for that discount type.
     */
    private void showPiecesFoldingDialog(){
        new PromotionDialog(context).
                builder(R.dimen.px596).
                setContent(productResult.product.getProductDiscountInfo().getxPiecesDiscount()).
                show();

    }

    /**
     * Stores the result first, then runs the section setups in order; with a null product the
     * result is kept but no view is touched.
     */
    public void bindData(DetailProductResult result) {
        this.productResult = result;

        if (productResult.product != null) {
            setupViewPager();
            setupDiscount();
            fillPriceViews();
            setupSeller();
            setupNoReasonReturn();
            setupRateCard();
            setupBrand();
        }
    }

    public DetailDiscountView getDiscountView() {
        return discountView;
    }

    public ProductDetailViewPager getViewpager(){
        return viewPager;
    }

    /**
     * Shows the activity's loading progress, then requests the product's receivable coupons. A
     * successful response carrying coupons opens the receive dialog; a failure only prints the
     * stack trace, and onFinish hides the progress shown at the start.
     */
    public void showReceiveDialog() {
        ((ProductDetailActivity)context).showLoadingProgress();
        CouponApis.receiveProductCoupons(productResult.product.getId(), new ResponseCallbackImpl<CouponsResult>() {
            @Override
            public void onSuccess(CouponsResult data) {
                if (data != null && data.isSucceeded()) {
                    ReceiveCoupon receiveCoupons = data.getReceiveCoupons();
                    if (receiveCoupons != null) {
                        new ReceiveCouponDialog(context).builder(R.dimen.px1034).
                                setContent(receiveCoupons,productResult.product.getId(), "").
                                show();
                    }
                }
            }

            @Override
            public void onFailed(Throwable ex, int resCode) {
                ex.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((ProductDetailActivity)context).hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return context;
            }
        });
    }
}
