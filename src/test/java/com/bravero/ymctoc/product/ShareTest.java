package com.bravero.ymctoc.product;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.lc.wxapi.WXEntryActivity;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.QRCodeActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a product: its link, its QR code, its text and link handed to the Weibo, WeChat and QQ
 * stand-ins; a shop owner's 分享赚 with the owner's own link.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends ProductTestCase {

    @After
    public void uninstallWeChat() {
        WXAPIFactory.setWXAppInstalled(false);
    }

    private static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The activity a share platform was started with: the panel hands the share on once the
     * product's picture has loaded (on a thread of the image loader).
     */
    private Intent startedOnceThePictureLoads(String platform) {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            settle();
            started = nextStarted();
        }
        assertNotNull("nothing was handed to " + platform, started);
        return started;
    }

    @Test
    public void shareBuildsLinkAndQrCodeFromTheProductAndHandsItToTheChosenStandIn() throws Exception {
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        String link = backend.baseUrl() + "/page/product/p1";

        // the link
        click(detail, R.id.iv_share);
        ShareActivity share = follow(ShareActivity.class);
        click(share, R.id.tv_copy_product_link);
        assertEquals(link, clipboardText());
        assertTrue(share.isFinishing());

        // the QR code card
        click(detail, R.id.iv_share);
        share = follow(ShareActivity.class);
        click(share, R.id.share_qr_code);
        QRCodeActivity card = follow(QRCodeActivity.class);
        List<String> texts = texts(card);
        assertTrue(texts.toString(), texts.contains("碎花连衣裙"));
        assertTrue(texts.contains("¥199.00"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code_img)).getDrawable()).getBitmap();
        assertEquals(link, decode(qr));
        screenshot(card, "share-qr-code");

        // Weibo: the stand-in answers success, and the share is credited to the sharer
        click(detail, R.id.iv_share);
        ActivityController<ShareActivity> controller =
                Robolectric.buildActivity(ShareActivity.class, nextStarted()).setup();
        WeiboShareSDK.setNextErrCode(BaseResponse.ERR_OK);
        click(controller.get().findViewById(R.id.share_sinaweibo));
        Intent answer = startedOnceThePictureLoads("Weibo");
        String text = WeiboShareSDK.getLastRequest().multiMessage.textObject.text;
        assertTrue(text, text.startsWith("@商城 现价¥199.00，原价¥299.00") && text.endsWith(" " + link));
        controller.newIntent(answer);
        settle();
        assertEquals("分享成功", lastToast());
        Map<String, Object> credited = backend.state().findBy("shares", "productId", "p1");
        assertEquals("1", credited.get("userId"));
        assertEquals(3, ((Number) credited.get("shareType")).intValue());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aWeChatShareSetToSucceedIsCreditedAndAQqShareReachesQq() {
        loginAsBuyer();
        WXAPIFactory.setWXAppInstalled(true);
        ProductDetailActivity detail = openProduct("p1");

        // WeChat: the stand-in answers success through the app's WXEntryActivity
        click(detail, R.id.iv_share);
        ShareActivity share = follow(ShareActivity.class);
        WXAPIFactory.setNextErrCode(BaseResp.ERR_OK);
        click(share, R.id.share_weixin);
        Intent answer = startedOnceThePictureLoads("WeChat");
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(launch(answer, WXEntryActivity.class).isFinishing());
        assertTrue(share.isFinishing());
        // share panels of earlier tests, never destroyed here, hear the broadcast too: look for
        // this panel's channel, WeChat friend (1)
        Map<String, Object> credited = backend.state().findBy("shares", "shareType", 1);
        assertEquals("1", credited.get("userId"));
        assertEquals("p1", credited.get("productId"));

        // QQ: the request reaches the stand-in, which answers that nothing was shared
        click(detail, R.id.iv_share);
        share = follow(ShareActivity.class);
        click(share, R.id.share_qq);
        assertEquals("分享失败", lastToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void aShopOwnerSharesADistributionProductWithTheirOwnLink() {
        // the seller has a shop; p26 is another seller's distribution product, earning 15.90
        Accounts.login("13800000002", "pass1234");
        ProductDetailActivity detail = openProduct("p26");
        assertEquals("分享赚", ((TextView) detail.findViewById(R.id.btn_buy_at_once)).getText().toString());

        click(detail, R.id.btn_buy_at_once);
        ShareActivity share = follow(ShareActivity.class);
        assertTrue(texts(share).contains("分享赚¥15.90"));
        click(share, R.id.tv_copy_product_link);
        assertEquals(backend.baseUrl() + "/page/product/p26?from=2", clipboardText());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The picture holds only the code, so it is read as a pure barcode: looking for the code in it
        // misreads some links on the narrow margin.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
