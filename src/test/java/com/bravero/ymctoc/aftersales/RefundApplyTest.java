/*
 * Exercises the buyer's refund application for an item of order 9003, reached through
 * openApplyForm via the list of orders to be sent, the order's detail and the refund-kind dialog.
 * One test fills the form with a reason, amount, description and gallery picture. It then checks
 * the stored refund, the upload, the item's new refund state, the refund list's row and the
 * reloaded detail. The other two check that a gallery entry whose file is no picture is reported
 * and not uploaded, and that the form is not sent without a reason or with an amount above the
 * maximum.
 */
package com.bravero.ymctoc.aftersales;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.RefundApplyActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer applies for a refund on an item of a paid order, from the order's detail: a reason
 * from the list, an amount up to what was paid for the item, a picture from the gallery uploaded
 * to the Qiniu stand-in. The refund then shows in the buyer's refund list and its detail.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundApplyTest extends AfterSalesTestCase {

    @Test
    public void aRefundAppliedForShowsInTheListAndItsDetail() {
        loginAsBuyer();
        RefundApplyActivity apply = openApplyForm();
        // 9003: 2 x 79.00 paid, nothing sent yet
        assertEquals("最多可退¥158.00", text(apply, R.id.refund_apply_max_money));
        // 仅退款 comes from the refund_money_layout choice made in openApplyForm.
        assertEquals("仅退款", text(apply, R.id.refund_apply_type_text));

        click(apply, R.id.refund_reason_layout);
        // The reason list must offer these reasons; the list of dialog texts doubles as the
        // failure message.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("不想买了", "卖家缺货")));
        clickInDialog("卖家缺货");
        ((TextView) apply.findViewById(R.id.refund_apply_quoat_edit)).setText("100");
        ((TextView) apply.findViewById(R.id.refund_des_edit)).setText("卖家说要一个月后才有货");
        click(apply, R.id.addPic);
        clickInDialog("从相册中选取");
        pickFromGallery(apply, galleryPicture(0xe53935));
        final ViewGroup pictures = (ViewGroup) apply.findViewById(R.id.refund_pic);
        // The picked picture shows up after a delay; the wait ends when the form holds exactly one
        // thumbnail.
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pictures.getChildCount() == 1;
            }
        });
        screenshot(apply, "refund-apply");
        click(apply, R.id.commit);

        assertEquals("退款申请已创建成功，您可以到我/退款管理中查看", lastToast());
        assertTrue(apply.isFinishing());
        List<Map<String, Object>> refunds = rows("refunds", "orderId", "9003");
        assertEquals(1, refunds.size());
        Map<String, Object> refund = refunds.get(0);
        // The typed "100" is stored as the Double 100.0.
        assertEquals(100.0, (Double) refund.get("sum"), 0.001);
        // REFUND_ONLY is the stored form of 仅退款.
        assertEquals("REFUND_ONLY", refund.get("refundType"));
        String picture = String.valueOf(((List<?>) refund.get("imageKeys")).get(0));
        assertTrue(backend.state().uploads.containsKey(picture));
        // The item's refundState, UN_REQUEST_REFUND before applying as the validation test shows,
        // is now WAIT_SELLER_DEAL.
        assertEquals("WAIT_SELLER_DEAL", item("9003").get("refundState"));

        // the buyer's refunds (我 / 退款管理), newest first
        RefundListActivity list = launch(RefundListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        // The first refund row sits after the pull-to-refresh list's headers; as the newest, it is
        // the refund just applied for.
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("轻薄运动T恤", text(first, R.id.product_name));
        assertEquals("等待卖家处理", text(first, R.id.refund_state));
        assertEquals("好店铺", text(first, R.id.seller_nick_name));
        clickRow(rows, "轻薄运动T恤");

        // The row click must start RefundDetailActivity; its controller is kept so the test can
        // return to this detail.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<RefundDetailActivity> controller = start(opened, RefundDetailActivity.class);
        RefundDetailActivity detail = controller.get();
        assertEquals("等待卖家处理", text(detail, R.id.refund_state_title));
        assertEquals("卖家缺货", text(detail, R.id.refund_cause));
        // The detail shows the sum with two decimals: 100 becomes ¥100.00.
        assertEquals("¥100.00", text(detail, R.id.refund_sum));
        assertEquals("卖家说要一个月后才有货", text(detail, R.id.refund_explain));
        assertEquals("仅退款", text(detail, R.id.refund_type));
        assertEquals("9003", text(detail, R.id.refund_order_id));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.refund_voucher_layout).getVisibility());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.refund_voucher)).getChildCount());
        // each return to the detail reloads it, with the one picture row
        comeBack(controller);
        // After two returns, a reload that added picture rows instead of replacing them would
        // leave 3 children here rather than 1.
        comeBack(controller);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.refund_voucher)).getChildCount());
        screenshot(detail, "refund-detail");
    }

    @Test
    public void aGalleryFileThatIsNoPictureIsToldAndNotUploaded() throws Exception {
        loginAsBuyer();
        RefundApplyActivity apply = openApplyForm();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-note.png");
        // The file is named .png but holds text, so it cannot be read as a picture.
        Files.write(file.toPath(), "not a picture".getBytes());
        ContentValues values = new ContentValues();
        // The media entry's DATA column points at the file, and the URI the insert returns is what
        // the gallery pick hands over.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        click(apply, R.id.addPic);
        clickInDialog("从相册中选取");
        pickFromGallery(apply, RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        // The wait ends on the toast, since the file is examined only after the pick returns.
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "图片文件不存在".equals(lastToast());
            }
        });
        assertEquals(0, ((ViewGroup) apply.findViewById(R.id.refund_pic)).getChildCount());
        // No upload was made for the rejected file.
        assertTrue(backend.state().uploads.isEmpty());
    }

    @Test
    public void withoutAReasonOrAboveWhatWasPaidTheFormIsNotSent() {
        loginAsBuyer();
        RefundApplyActivity apply = openApplyForm();
        // First refusal: no reason chosen.
        click(apply, R.id.commit);
        assertFalse(apply.isFinishing());

        click(apply, R.id.refund_reason_layout);
        clickInDialog("卖家缺货");
        ((TextView) apply.findViewById(R.id.refund_apply_quoat_edit)).setText("158.01");
        click(apply, R.id.commit);
        assertFalse(apply.isFinishing());

        // a reason chosen and then cleared with the list's 取消 counts as none
        ((TextView) apply.findViewById(R.id.refund_apply_quoat_edit)).setText("158");
        click(apply, R.id.refund_reason_layout);
        clickInDialog("取消");
        click(apply, R.id.commit);
        assertFalse(apply.isFinishing());
        // None of the three attempts reached the backend: no apply_refund request was received,
        // and the item's refundState is unchanged.
        assertFalse(backend.received().contains("apply_refund"));
        assertEquals("UN_REQUEST_REFUND", item("9003").get("refundState"));
    }

    /** 9003's detail (the tab of orders to be sent), its item's 申请退款, and 仅退款 in the dialog. */
    private RefundApplyActivity openApplyForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        // Index 2 opens the order list on the tab of orders to be sent.
        intent.putExtra("index", 2);
        OrderListActivity orders = launch(intent, OrderListActivity.class);
        View row = withText(orders.getWindow().getDecorView(), "轻薄运动T恤");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        click(row);
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        clickText(detail, "申请退款");
        // 申请退款 opens a dialog of refund kinds; the latest dialog is that one, and its
        // refund_money_layout picks 仅退款.
        Dialog kinds = ShadowDialog.getLatestDialog();
        click(kinds.findViewById(R.id.refund_money_layout));
        return follow(RefundApplyActivity.class);
    }
}
