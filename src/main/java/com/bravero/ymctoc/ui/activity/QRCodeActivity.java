/*
 * Shows a shareable card for the product passed in the intent: its image, title, prices and a QR
 * code of its share link. The user can save the card or share it as an image to WeChat, QQ or
 * Weibo. The card's content layout is captured through its drawing cache, and that bitmap is what
 * gets saved or shared. Each channel reports back its own way: WeChat through a local broadcast,
 * QQ through the IUiListener methods, and Weibo through onNewIntent and onResponse. Each reported
 * success closes the screen and calls updateShareScore with the shareType set by the button last
 * pressed.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.QRCodeUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.member.MemberScoreApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.ShareImageUtils;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SinaWBUtility;
import com.bravero.ymsdk.widget.image.WebImageView;

public class QRCodeActivity extends BaseNewActivity implements IWeiboHandler.Response,IUiListener {

    @From(R.id.tv_save_image)
    private TextView saveImageText;

    @From(R.id.tv_share_weixin)
    private TextView shareWeixinText;

    @From(R.id.tv_share_qq)
    private TextView shareQqText;

    @From(R.id.tv_share_weibo)
    private TextView shareWeiboText;

    @From(R.id.tv_product_title)
    private TextView productTitleText;

    @From(R.id.tv_product_desc)
    private TextView productDescText;

    @From(R.id.tv_product_price)
    private TextView productPriceText;

    @From(R.id.tv_product_ori_price)
    private TextView productOriPriceText;

    @From(R.id.iv_product_img)
    private WebImageView productImage;

    @From(R.id.iv_qr_code_img)
    private WebImageView qrCodeImage;

    @From(R.id.ll_content)
    private View contentLayout;

    @From(R.id.iv_close_share)
    private ImageView closeButton;

    /**
     * Set by getExtraData from the common_obj extra. processLogic, getShareUrl and
     * updateShareScore all read it, so it must be set first.
     */
    private BaseProduct product;

    /**
     * Set by the button pressed (1 for WeChat, 4 for QQ, 3 for Weibo) and sent unchanged to the
     * score API when a share succeeds. It stays 0 if a success arrives before any share button was
     * pressed.
     */
    private int shareType;

    /**
     * getExtraData reads the product back with getSerializableExtra under the same common_obj key.
     */
    public static void startActivity(Context context,BaseProduct product){
        Intent intent   =   new Intent(context,QRCodeActivity.class);
        intent.putExtra("common_obj",product);
        context.startActivity(intent);
    }

    @Override
    protected void getExtraData() {
        product =   (BaseProduct)(getIntent().getSerializableExtra("common_obj"));
        if(null==product){
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_qr_image);
        // Injector.inject fills the @From fields by their view ids, so it has to come after
        // setContentView.
        Injector.inject(this);
    }

    @Override
    public void onCancel() {
        YmToastUtils.showToast(this,"分享取消");
    }

    /**
     * This is the QQ success callback, since this activity is passed to shareImageToQQ as its
     * listener. finish only schedules the close, so the toast and the score update that follow
     * still run.
     */
    @Override
    public void onComplete(Object o) {
        this.finish();
        //分享成功，调用后台接口增加积分
        YmToastUtils.showToast(this,"分享成功");
        updateShareScore();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    @Override
    public void onError(UiError uiError) {
        YmToastUtils.showToast(this,"分享失败");
    }

    /**
     * Weibo delivers its result as a new intent to this activity. The helper parses it and reports
     * back through onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SinaWBUtility.getInstance().handleWeiboMsgResponse(this, "YOUR_WEIBO_APP_KEY", intent, this);
    }

    /**
     * 微博分享结果回调。
     *
     * @param baseResp 微博 SDK 返回的分享结果
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {
        // Any other code shows nothing.
        switch (baseResp.errCode) {
            case com.sina.weibo.sdk.api.share.BaseResponse.ERR_OK:
                YmToastUtils.showToast(this,"分享成功");
                finish();
                //分享成功，调用后台接口增加积分
                updateShareScore();
                break;
            case com.sina.weibo.sdk.api.share.BaseResponse.ERR_CANCEL:
                YmToastUtils.showToast(this,"分享取消");
                break;
            case com.sina.weibo.sdk.api.share.BaseResponse.ERR_FAIL:
                YmToastUtils.showToast(this,"分享失败");
                break;
        }
    }

    /**
     * Fills the card and draws the QR code. It uses product and the injected views, so
     * getExtraData and initView must already have run. The share receiver registered here is
     * released in onDestroy.
     */
    @Override
    protected void processLogic() {
        registerShareReceiver();
        // Enables the drawing cache, so that getDrawingCache in the click handler returns a bitmap
        // of the whole card for saving or sharing.
        contentLayout.setDrawingCacheEnabled(true);
        contentLayout.buildDrawingCache();
        // TextUtils.isEmpty treats null and empty the same, so either one falls back to the
        // product name.
        productTitleText.setText(TextUtils.isEmpty(product.getTitle())?product.getName():product.getTitle());
        productDescText.setVisibility(View.GONE);
        productPriceText.setText(CTOCUtils.formatPrice(product.getPrice()));
        productOriPriceText.setText(getString(R.string.original_product_price)+CTOCUtils.formatPrice(product.getOriPrice()));
        productImage.setImageUrl(product.getMainImage().getImageUrl());
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
        // Makes the image a square as wide as the screen minus the card's side margins. For
        // example, a 1080px screen with 30px margins on each side gives a 1020 by 1020 image.
        productImage.getLayoutParams().height = DeviceInfoUtils.getScreenWidth(this)-params.leftMargin-params.rightMargin;
        productImage.getLayoutParams().width = productImage.getLayoutParams().height;
        // The QR code encodes the getShareUrl result and is drawn at the px200 dimension size.
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(getShareUrl(),getResources().getDimensionPixelSize(R.dimen.px200)));
    }

    @Override
    protected void setListener() {

        NoDoubleClickListener clickListener  =   new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // One listener serves all five views and branches on the view id; only the three
                // share buttons set shareType.
                switch (v.getId()){
                    case R.id.iv_close_share:
                        finish();
                        break;
                    case R.id.tv_save_image:
                        ShareImageUtils.saveImage(QRCodeActivity.this,contentLayout.getDrawingCache());
                        break;
                    case R.id.tv_share_weixin:
                        shareType = 1;
                        ShareImageUtils.shareImageToWeChat(QRCodeActivity.this,contentLayout.getDrawingCache());
                        break;
                    case R.id.tv_share_qq:
                        shareType = 4;
                        ShareImageUtils.shareImageToQQ(QRCodeActivity.this,contentLayout.getDrawingCache(),QRCodeActivity.this);
                        break;
                    case R.id.tv_share_weibo:
                        shareType = 3;
                        ShareImageUtils.shareImageToWeiBo(QRCodeActivity.this,contentLayout.getDrawingCache());
                        break;
                }
            }
        };

        saveImageText.setOnClickListener(clickListener);
        shareWeixinText.setOnClickListener(clickListener);
        shareQqText.setOnClickListener(clickListener);
        shareWeiboText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    private void registerShareReceiver(){
        // Only broadcasts with the action wxshare reach shareReceiver, and this is the route by
        // which a WeChat share result arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver,new IntentFilter("wxshare"));
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any code other than share_ok, including a missing one, is ignored, because the
            // equals call is made on the constant.
            String code = intent.getStringExtra("code");
            if ("share_ok".equals(code)) {
                finish();
                //分享成功，调用后台接口增加积分
                updateShareScore();
            }

        }
    };

    /**
     * Prefers the distribution share URL. If either the distribution info or its share info is
     * null, it falls back to the product's own URL.
     */
    private String getShareUrl(){
        return product.getProductDistributionInfo() != null && product.getProductDistributionInfo().getShareInfo() != null?
                product.getProductDistributionInfo().getShareInfo().getUrl():product.getUrl();
    }

    private void unregisterShareReceiver(){
        if(shareReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Reports a successful share with the product id and the channel held in shareType. A failed
     * request only prints its stack trace.
     */
    private void updateShareScore(){
        MemberScoreApis.updateMembershipScore(product.getId(),shareType,new ResponseCallbackImpl(){

            @Override
            public Object getContextOrFragment() {
                return QRCodeActivity.this;
            }

            @Override
            public boolean isShowErrorToast() {
                return false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Object response) {
                handleScoreResponse((BaseResponse)response);
            }

            @Override
            public void onFailed(Throwable t, int errorNo) {
                t.printStackTrace();
            }

            private void handleScoreResponse(BaseResponse response){

            }
        });
    }
}
