/*
 * Shows a sheet of share targets for one of three payloads: a product, a prepared ShareInfo
 * record, or a payment-success result. The targets are WeChat friend, WeChat Moments, Weibo, QQ,
 * QR code and copy link. onCreate reads the payload from the launch extras and picks a FromWhere
 * strategy. Each button click records a numeric channel, then the strategy calls the matching
 * share method. WeChat and Weibo shares load their image on a worker thread and pass the built
 * parameters to the main thread through shareHandler, while QQ shares are sent directly. Success
 * from QQ, Weibo or the local "wxshare" broadcast leads to handleShareSuccess, which reports the
 * channel for member score and then closes the activity.
 */
package com.bravero.ymctoc.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.member.MemberScoreApis;
import com.bravero.ymctoc.liequnet.api.member.MemberScoreManage;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.PaySuccessInfoResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ProductDistributionInfo;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.thread.WorkingThreadPool;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmLog;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.utility.thirdparty.qq.QQSendParam;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SWBSendParam;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SinaWBUtility;
import com.bravero.ymsdk.utility.thirdparty.wx.WXSendParam;
import com.bravero.ymsdk.utility.thirdparty.wx.WXUtility;

/**
 * Silences the lint warning raised by the anonymous Handler subclass assigned to shareHandler.
 */
@SuppressLint("HandlerLeak")
public class ShareActivity extends BaseActivity implements View.OnClickListener,
        IWeiboHandler.Response, IUiListener {

    public static final String TAG = ShareActivity.class.getSimpleName();

    @From(R.id.share_weixin)
    private TextView weixinButton;

    @From(R.id.share_weixincircle)
    private TextView weixinCircleButton;

    @From(R.id.share_sinaweibo)
    private TextView weiboButton;

    @From(R.id.share_qq)
    private TextView qqButton;

    @From(R.id.share_qr_code)
    private TextView qrCodeButton;

    @From(R.id.tv_copy_product_link)
    private TextView copyLinkButton;

    @From(R.id.tv_member_score_tips)
    private TextView memberScoreTipsText;

    @From(R.id.ll_member_score)
    private LinearLayout memberScoreLayout;

    @From(R.id.ll_share_activity)
    private LinearLayout shareLayout;

    @From(R.id.ll_make_money)
    private LinearLayout makeMoneyLayout;

    @From(R.id.tv_make_money)
    private TextView makeMoneyText;

    @From(R.id.tv_make_money_tips)
    private TextView makeMoneyTipsText;

    /**
     * 半透明背景
     */
    @From(R.id.transparent_tv)
    private TextView transparentView;

    /**
     * 取消按钮区
     */
    @From(R.id.cancel_layout)
    private LinearLayout cancelLayout;

    /**
     * Only a starting value; onCreate always reassigns it before any button can be clicked.
     */
    private FromWhere fromWhere = FromWhere.FROM_PRODUCT;

    /**
     * 从哪里进来把自己分享到第三方
     */
    public enum FromWhere implements ShareToThird {
        /**
         * 从商品进来的
         */
        FROM_PRODUCT {
            @Override
            public void shareWeChatFriend(ShareActivity activity) {
                // Scene 0 means a friend chat; the WeChat helpers pass scene == 1 to the builder
                // as the Moments flag.
                activity.shareProductToWeChat(0);
            }

            @Override
            public void shareWeChatMoments(ShareActivity activity) {
                activity.shareProductToWeChat(1);
            }

            @Override
            public void shareToQQ(ShareActivity activity) {
                // shareType 3 selects QQ; every other value selects QZone in the QQ helpers.
                activity.shareProductToQq(3);
            }

            @Override
            public void shareToQZone(ShareActivity activity) {
                // In product mode the QR-code button opens the QR screen for the product instead
                // of sharing.
                activity.openQrCode();
            }

            @Override
            public void shareToWeiBo(ShareActivity activity) {
                activity.shareProductToWeibo();
            }
        },

        /**
         * 从其他分享入口进来的
         */
        FROM_SHARE_INFO {
            @Override
            public void shareWeChatFriend(ShareActivity activity) {
                activity.shareShareInfoToWeChat(0);
            }

            @Override
            public void shareWeChatMoments(ShareActivity activity) {
                activity.shareShareInfoToWeChat(1);
            }

            @Override
            public void shareToQQ(ShareActivity activity) {
                activity.shareShareInfoToQq(3);
            }

            @Override
            public void shareToQZone(ShareActivity activity) {
                // The QR button is visible in this mode only when distribution info exists, which
                // requires a non-null product to hand to the QR screen.
                activity.openQrCode();
            }

            @Override
            public void shareToWeiBo(ShareActivity activity) {
                activity.shareShareInfoToWeibo();
            }
        },

        /**
         * 从支付成功进来的
         */
        FROM_PAY_SUCCESS {
            @Override
            public void shareWeChatFriend(ShareActivity activity) {
                activity.sharePaySuccessToWeChat(0);
            }

            @Override
            public void shareWeChatMoments(ShareActivity activity) {
                activity.sharePaySuccessToWeChat(1);
            }

            @Override
            public void shareToQQ(ShareActivity activity) {
                activity.sharePaySuccessToQq(3);
            }

            @Override
            public void shareToQZone(ShareActivity activity) {
                // Here the QR-code slot is routed to a QZone share, because shareType 4 falls into
                // the non-QQ branch.
                activity.sharePaySuccessToQq(4);
            }

            @Override
            public void shareToWeiBo(ShareActivity activity) {
                activity.sharePaySuccessToWeibo();
            }
        }

    }

    /**
     * Strategy contract with one method per share button; onClick calls exactly one of them for
     * each tap, passing the activity so the constant can reach its private share methods.
     */
    public interface ShareToThird {
        void shareWeChatFriend(ShareActivity activity);

        void shareWeChatMoments(ShareActivity activity);

        void shareToQQ(ShareActivity activity);

        void shareToQZone(ShareActivity activity);

        void shareToWeiBo(ShareActivity activity);
    }

    /**
     * Set in onClick before dispatch: 1 WeChat friend, 2 Moments, 3 Weibo, 4 QQ, 5 QR code.
     * reportMemberScore sends it with the product id, and it stays 0 until a button is tapped.
     */
    private int shareChannel = 0;

    // 产品
    private BaseProduct product;

    // 卖家
    private BaseUser seller;

    // 支付成功页
    private PaySuccessInfoResult paySuccessInfo;

    // 分享信息
    private ShareInfo shareInfo;

    /**
     * Read only by updateShareLayoutVisibility, and only matters when shareInfo is set.
     */
    private boolean isVipActivity;

    /**
     * Registered in onCreate and unregistered in onDestroy; stays null when onCreate returns early
     * for a missing product.
     */
    BroadcastReceiver shareResultReceiver;

    /**
     * The extra keys written by these launchers must match the keys read in onCreate; each payload
     * travels as a Serializable.
     */
    public static void startActivity(Context context, PaySuccessInfoResult paySuccessInfoResult) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("paySuccessInfoResult", paySuccessInfoResult);
        shareIntent.putExtras(extras);
        context.startActivity(shareIntent);
    }

    public static void startActivity(Context context, BaseProduct product) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("product", product);
        shareIntent.putExtras(extras);
        context.startActivity(shareIntent);
    }

    public static void startActivity(Context context, ShareInfo shareInfo) {
        // Defaults to non-VIP, which makes updateShareLayoutVisibility hide the share row for this
        // payload.
        startActivity(context, shareInfo, false);
    }

    public static void startActivity(Context context, ShareInfo shareInfo, boolean isVipActivity) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("shareInfo", shareInfo);
        extras.putBoolean("isVipActivity", isVipActivity);
        shareIntent.putExtras(extras);
        context.startActivity(shareIntent);
    }

    /**
     * QQ reports a cancelled share here; the sheet closes without reporting any member score.
     */
    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each share branch stores its channel before dispatching, so a later success callback
        // reports the channel the user actually picked.
        if (view.equals(weixinButton)) {
            shareChannel = 1;

            fromWhere.shareWeChatFriend(this);

        } else if (view.equals(weixinCircleButton)) {
            shareChannel = 2;

            fromWhere.shareWeChatMoments(this);

        } else if (view.equals(weiboButton)) {
            shareChannel = 3;

            fromWhere.shareToWeiBo(this);

        } else if (view.equals(qqButton)) {
            shareChannel = 4;

            fromWhere.shareToQQ(this);

        } else if (view.equals(qrCodeButton)) {
            shareChannel = 5;

            fromWhere.shareToQZone(this);
        } else if (view.equals(transparentView)) {
            // Tapping the backdrop or the cancel area both hide the backdrop and close the sheet.
            transparentView.setVisibility(View.INVISIBLE);
            finish();

        } else if (view.equals(cancelLayout)) {
            transparentView.setVisibility(View.INVISIBLE);
            finish();

        } else if (view.equals(copyLinkButton)) {
            // The copy button is visible only in product mode or with distribution info, so in the
            // else branch product is the non-null product that onCreate required.
            if (isDistributionAvailable()) {
                CTOCUtils.copy(shareInfo.getUrl(), this);
            } else {
                CTOCUtils.copy(product.getUrl(), this);
            }
            YmToastUtils.showToast(this, "商品链接复制成功");
            finish();
        }
    }

    private void shareShareInfoToWeChat(int scene) {
        String img;
        // Falls back to a fixed default image when the share record carries none; the WeChat send
        // waits until that image has loaded.
        if (shareInfo.image != null) {
            img = shareInfo.image.getImageUrl();
        } else {
            img = "http://cdn.example/share_default.png";
        }
        String title = shareInfo.title;
        String description = shareInfo.getContent();
        WXSendParam.Builder builder = new WXSendParam.Builder(WXSendParam.TYPE_WEBPAGE, description, scene == 1).webUrl(
                shareInfo.getUrl()).title(title);

        shareWeChatWithImage(img, scene, builder);
    }

    private void sharePaySuccessToWeChat(int scene) {
        // Uses the fixed pay-success boast as the title and the bought product's name as the
        // description.
        String title = buildPaySuccessText();
        String description = paySuccessInfo.productName;
        WXSendParam.Builder builder = new WXSendParam.Builder(WXSendParam.TYPE_WEBPAGE, description, scene == 1).webUrl(
                paySuccessInfo.productUrl).title(title);

        shareWeChatWithImage(paySuccessInfo.productImageUrl.getImageUrl(), scene, builder);
    }

    private void shareProductToQq(int shareType) {
        // The title is the formatted price, then 元, then the product title: a price of 99 and a
        // title of Shoes give "99元Shoes".
        String title = product.getFormatPrice() + "元" + product.getTitle();

        QQSendParam param = new QQSendParam();
        param.setTitle(title);
        param.setSummary(buildShareSummary());
        param.setImageUrl(product.mainImage.getImageUrl());
        param.setTargetUrl(product.url);
        param.setAppName(getString(R.string.app_name));

        // QQ accepts the image as a URL, so nothing is preloaded; results come back through this
        // activity's IUiListener methods.
        if (shareType == 3) {
            QQUtility.getInstance().shareToQQ(this, param, this);
        } else {
            QQUtility.getInstance().shareToQZone(this, param, this);
        }
    }

    /**
     * Same image fallback as the WeChat ShareInfo path; the summary is the record's content.
     */
    private void shareShareInfoToQq(int shareType) {
        String imgUrl;
        if (shareInfo.image != null) {
            imgUrl = shareInfo.image.getImageUrl();
        } else {
            imgUrl = "http://cdn.example/share_default.png";
        }
        String title = shareInfo.title;
        String description = shareInfo.getContent();

        QQSendParam param = new QQSendParam();
        param.setTitle(title);
        param.setSummary(description);
        param.setImageUrl(imgUrl);
        param.setTargetUrl(shareInfo.getUrl());
        param.setAppName(getString(R.string.app_name));

        if (shareType == 3) {
            QQUtility.getInstance().shareToQQ(this, param, this);
        } else {
            QQUtility.getInstance().shareToQZone(this, param, this);
        }
    }

    private void sharePaySuccessToQq(int shareType) {
        // Reached with shareType 3 from the QQ button and 4 from the QR-code slot in pay-success
        // mode.
        String title = buildPaySuccessText();
        String description = paySuccessInfo.productName;

        QQSendParam param = new QQSendParam();
        param.setTitle(title);
        param.setSummary(description);
        param.setImageUrl(paySuccessInfo.productImageUrl.getImageUrl());
        param.setTargetUrl(paySuccessInfo.productUrl);
        param.setAppName(getString(R.string.app_name));

        if (shareType == 3) {
            QQUtility.getInstance().shareToQQ(this, param, this);
        } else {
            QQUtility.getInstance().shareToQZone(this, param, this);
        }
    }

    /**
     * QQ success: shows a toast, then reports the score, which also ends the activity.
     */
    @Override
    public void onComplete(Object object) {
        YmToastUtils.showToast(this, "分享成功");

        handleShareSuccess();
    }

    /**
     * Only a toast is shown; the sheet stays open so another target can be tried.
     */
    @Override
    public void onError(UiError uiError) {
        YmToastUtils.showToast(this, "分享失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_layout);

        Injector.inject(this);

        Intent intent = getIntent();
        // Extras from the launching intent take priority; the saved-state bundle is used only when
        // the intent has no extras.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            product = (BaseProduct) bundle.getSerializable("product");
            if (product != null) {
                seller = product.getSeller();
            }
            paySuccessInfo = (PaySuccessInfoResult) bundle.getSerializable("paySuccessInfoResult");
            shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");
            isVipActivity = bundle.getBoolean("isVipActivity");
        }

        // Mode precedence: pay success first, then a ShareInfo or a product with distribution
        // share info, and a plain product last.
        if (paySuccessInfo != null) {
            fromWhere = FromWhere.FROM_PAY_SUCCESS;
            // A fresh Product holding only the bought item's id gives handleShareSuccess and
            // reportMemberScore an id to report in pay-success mode.
            product = new Product();
            product.setId(paySuccessInfo.getProductId());
        } else if (shareInfo != null || isDistributionAvailable()) {
            fromWhere = FromWhere.FROM_SHARE_INFO;
        } else {
            fromWhere = FromWhere.FROM_PRODUCT;
            // Plain product mode dereferences product in every share method, so a missing product
            // closes the sheet before any listener is set.
            if (product == null) {
                YmLog.e(TAG, "product");
                finish();
                return;
            }
        }

        startTransparentFadeIn();

        transparentView.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weixinCircleButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Share results posted locally under the action "wxshare" arrive here. The code "share_ok"
        // reports success, and any other code simply closes the sheet.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        shareResultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getStringExtra("code");
                if ("share_ok".equals(code)) {
                    handleShareSuccess();
                } else {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("wxshare");
        localBroadcastManager.registerReceiver(shareResultReceiver, intentFilter);

        // Order matters: updateMakeMoneyView may replace shareInfo with the distribution share
        // info, and updateShareLayoutVisibility must see that value.
        updateShareButtonsVisibility();

        updateMakeMoneyView();

        updateMemberScoreTips();

        updateShareLayoutVisibility();
    }

    /**
     * 赚钱
     */
    private void updateMakeMoneyView() {
        // With distribution info, the sheet switches to the earn-money panel. The distribution
        // ShareInfo is adopted for the ShareInfo share paths and for copy link, and the
        // member-score panel is hidden.
        if (isDistributionAvailable()) {
            ProductDistributionInfo productDistributionInfo = product
                    .getProductDistributionInfo();
            shareInfo = productDistributionInfo.getShareInfo();
            memberScoreLayout.setVisibility(View.GONE);
            makeMoneyLayout.setVisibility(View.VISIBLE);
            // Equal minimum and maximum gains show one amount; otherwise the range template gets
            // both, for example min 1.50 and max 3.00.
            if (android.text.TextUtils.equals(productDistributionInfo.minGainPrice, productDistributionInfo.maxGainPrice)) {
                makeMoneyText.setText(getString(R.string.shop_share_make_money,
                        productDistributionInfo.maxGainPrice));
            } else {
                makeMoneyText.setText(getString(R.string.shop_share_make_money_range,
                        productDistributionInfo.minGainPrice, productDistributionInfo.maxGainPrice));
            }
            String text = getString(R.string.shop_share_make_money_tips,
                    productDistributionInfo.minGainPrice);
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            // Finds the last occurrence of the minimum amount in the formatted tip. For a min of
            // "1.50", that colors those four characters red.
            int index = sb.toString().lastIndexOf(productDistributionInfo.minGainPrice);
            sb.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.c_ff1a30)),
                    index,
                    index + productDistributionInfo.minGainPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            makeMoneyTipsText.setText(sb);
        } else {
            makeMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 分享微博
     */
    private void shareProductToWeibo() {
        // Text is "@", the app name, a space, then the price description; the main image URL
        // serves both as the link path and as the bitmap source.
        String description = "@" +getString(R.string.app_name) + " " +buildPriceDescription();

        SWBSendParam.Builder builder = new SWBSendParam.Builder(SWBSendParam.SWEType.TYPE_WEB).text(
                description).pathUrl(product.mainImage.getImageUrl()).actionUrl(product.url);

        shareWeiboWithImage(product.mainImage.getImageUrl(), builder);
    }

    /**
     * 分享 ShareInfo 到微博
     */
    private void shareShareInfoToWeibo() {
        String description = null;
        // The content is preferred, and the title is used when the content is null or empty.
        if (!TextUtils.isEmpty(shareInfo.getContent())) {
            description = shareInfo.getContent();
        } else {
            description = shareInfo.getTitle();
        }
        String imgUrl;
        if (shareInfo.image != null) {
            imgUrl = shareInfo.image.getImageUrl();
        } else {
            imgUrl = "http://cdn.example/share_default.png";
        }
        SWBSendParam.Builder builder = new SWBSendParam.Builder(SWBSendParam.SWEType.TYPE_WEB).text(
                description).pathUrl(imgUrl).actionUrl(shareInfo.url);

        shareWeiboWithImage(imgUrl, builder);
    }

    /**
     * 分享支付成功结果页微博
     */
    private void sharePaySuccessToWeibo() {

        // Embeds the bought product's name and price in a fixed sentence; the link path uses
        // getUrl while the bitmap is loaded from getImageUrl.
        String description = "我在@" + getString(R.string.app_name) + "APP 上刚刚买到了商品【"
                + paySuccessInfo.getProductName() + "】，到手才¥【"
                + paySuccessInfo.getProductPrice() + "】，物超所值哦~，快来瞧瞧吧";

        SWBSendParam.Builder builder = new SWBSendParam.Builder(SWBSendParam.SWEType.TYPE_WEB).text(
                description).pathUrl(paySuccessInfo.getProductImageUrl().getUrl()).actionUrl(
                paySuccessInfo.getProductUrl());

        shareWeiboWithImage(paySuccessInfo.productImageUrl.getImageUrl(), builder);
    }

    private void updateMemberScoreTips() {
        String shareProductUnit = MemberScoreManage.getInstance().getShareProductUnit();
        // Shown only when the score unit text is non-empty and the mode is product or pay success;
        // in ShareInfo mode the panel stays hidden.
        if (!TextUtils.isEmpty(shareProductUnit)
                && (this.fromWhere == FromWhere.FROM_PRODUCT || this.fromWhere == FromWhere.FROM_PAY_SUCCESS)) {
            memberScoreLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = new SpannableStringBuilder(
                    getString(R.string.share_product_member_score, shareProductUnit));
            // The span starts at fixed offset 14 and covers the unit plus two more characters. For
            // unit "5" it colors indices 14 to 16 (end 17 exclusive), so the template text before
            // the placeholder must stay 14 characters long.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_topic)), 14,
                    14 + shareProductUnit.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            memberScoreTipsText.setText(sb);
        } else {
            memberScoreLayout.setVisibility(View.GONE);
        }
    }

    private void updateShareLayoutVisibility() {
        // Without shareInfo, the row keeps its layout-defined visibility; with it, the row shows
        // only for VIP launches.
        if (shareInfo != null) {
            shareLayout.setVisibility(isVipActivity ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 分享到微信
     *
     * @param shareType 分享至 0 微信好友 1 朋友圈
     */
    private void shareProductToWeChat(int shareType) {
        // Same price-and-title format as the QQ product share; shareType 1 is passed to the
        // builder as the Moments flag.
        String title = product.getFormatPrice() + "元" + product.getTitle();
        WXSendParam.Builder builder = new WXSendParam.Builder(WXSendParam.TYPE_WEBPAGE,
                buildShareSummary(), shareType == 1).webUrl(product.url).title(title);

        shareWeChatWithImage(product.mainImage.getImageUrl(), shareType, builder);
    }

    /**
     * Loads the image off the main thread. On success it builds the parameters with the bitmap and
     * posts them with what equal to the scene (0 or 1). On failure or cancel nothing is posted, so
     * no share starts and no message is shown.
     */
    private void shareWeChatWithImage(final String imgUrl, final int what,
                                      final WXSendParam.Builder builder) {
        WorkingThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Message msg = Message.obtain();
                        WXSendParam param = builder.bitmap(loadedImage).build();
                        msg.obj = param;
                        msg.what = what;

                        shareHandler.sendMessage(msg);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        });
    }

    /**
     * Same loading flow as the WeChat helper, but always posts with what = 2 so shareHandler
     * routes the message to Weibo.
     */
    private void shareWeiboWithImage(final String imgUrl, final SWBSendParam.Builder builder) {
        WorkingThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Message msg = Message.obtain();
                        SWBSendParam param = builder.bitmap(loadedImage).build();
                        msg.obj = param;
                        msg.what = 2;

                        shareHandler.sendMessage(msg);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        });
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. what 0 and
     * 1 both go to WeChat because the scene travels inside the parameters, and 2 goes to Weibo.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                WXSendParam param = (WXSendParam) msg.obj;

                WXUtility.getInstance().sendMessage(ShareActivity.this, param);

            } else if (msg.what == 1) {
                WXSendParam param = (WXSendParam) msg.obj;

                WXUtility.getInstance().sendMessage(ShareActivity.this, param);

            } else if (msg.what == 2) {
                SWBSendParam param = (SWBSendParam) msg.obj;

                SinaWBUtility.getInstance().sendMessage(ShareActivity.this,
                        "YOUR_SINA_APP_KEY", param);
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is null only when onCreate returned before registering it.
        if (shareResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareResultReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The Weibo result arrives as a new intent; passing this activity as the handler routes it
        // to onResponse.
        SinaWBUtility.getInstance().handleWeiboMsgResponse(this, "YOUR_SINA_APP_KEY",
                intent,
                this);
    }

    /**
     * Every errCode closes the activity afterwards, even while a member-score report is still
     * pending.
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            // A cancelled share matches neither case and only closes the sheet.
            case com.sina.weibo.sdk.api.share.BaseResponse.ERR_OK:
                YmToastUtils.showToast(this, "分享成功");

                handleShareSuccess();
                break;

            case com.sina.weibo.sdk.api.share.BaseResponse.ERR_FAIL:
                YmToastUtils.showToast(this, "分享失败");

                break;

            default:
                break;
        }
        finish();
    }

    private void startTransparentFadeIn() {
        // Fades the backdrop from fully transparent to half opacity over one second.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(transparentView, "alpha", 0f, 0.5f);
        alpha.setDuration(1000);
        alpha.start();
    }

    private void updateShareButtonsVisibility() {
        // QR and copy link need a product URL, so they show only in product mode or with
        // distribution info; INVISIBLE keeps their space in the row.
        if ((fromWhere == FromWhere.FROM_PRODUCT || isDistributionAvailable())) {
            qrCodeButton.setVisibility(View.VISIBLE);
            copyLinkButton.setVisibility(View.VISIBLE);
        } else {
            qrCodeButton.setVisibility(View.INVISIBLE);
            copyLinkButton.setVisibility(View.INVISIBLE);
        }

    }

    private void handleShareSuccess() {
        // Plain ShareInfo launches have no product and nothing to report, so the sheet closes at
        // once. Otherwise closing waits for the score call's onFinish.
        if (product == null) {
            finish();
            return;
        }
        reportMemberScore();
    }

    private void reportMemberScore() {
        // Sends the product id and the recorded channel. Errors show no toast and are only
        // printed, and onFinish closes the sheet.
        MemberScoreApis.updateMembershipScore(product.getId(), shareChannel,
                new ResponseCallbackImpl() {

                    @Override
                    public Object getContextOrFragment() {
                        return ShareActivity.this;
                    }

                    @Override
                    public boolean isShowErrorToast() {
                        return false;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BaseResponse response = (BaseResponse) result;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse response) {
                    }

                    @Override
                    public void onFailed(Throwable throwable, int errorCode) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ShareActivity.this.finish();
                    }
                });
    }

    private void openQrCode() {
        // Passes the product to the QR screen and closes this sheet behind it.
        QRCodeActivity.startActivity(this, product);
        finish();
    }

    private boolean isDistributionAvailable() {
        // True only when the product, its distribution info and that info's ShareInfo all exist.
        return product != null && product.getProductDistributionInfo() != null && product.getProductDistributionInfo().getShareInfo() != null;
    }

    @NonNull
    private String buildPaySuccessText() {
        return "快来看看我刚刚在" + getString(R.string.app_name) + "上买到的商品，超划算~";
    }

    @NonNull
    private String buildShareSummary() {
        return getString(R.string.app_name) + buildPriceDescription();
    }

    @NonNull
    private String buildPriceDescription() {
        // Fills the share_desc template with the formatted current price, the formatted original
        // price and the discount text, or an empty string when there is none.
        return getString(R.string.share_desc, CTOCUtils.formatPrice(product.getPrice()),
                CTOCUtils.formatPrice(product.getOriPrice()),
                (product.getDiscountDesc() == null ? "" : product.getDiscountDesc()));
    }


}
