package com.bravero.ymctoc.product;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.QRCodeActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sharing a product: its link, its QR code, and its text and link handed to the Weibo stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends ProductTestCase {

    @Test
    public void shareBuildsLinkAndQrCodeFromTheProductAndHandsItToTheChosenStandIn() throws Exception {
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        String link = backend.baseUrl() + "/page/product/p1";

        // the link
        click(detail, R.id.iv_share);
        ShareActivity share = follow(ShareActivity.class);
        click(share, R.id.tv_copy_product_link);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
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
        Intent answer = null;
        for (long end = System.currentTimeMillis() + 10000; answer == null && System.currentTimeMillis() < end; ) {
            settle();
            answer = nextStarted();
        }
        assertNotNull("nothing was handed to Weibo", answer);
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

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
