/*
 * Reports product p1 through ReportActivity, started as the app does. It expects one
 * ProductReportItem per row of the backend's reportReasons table and a report button that starts
 * disabled. A description over 200 characters is cut to 200, with a toast and a full counter. A
 * sent report must record the chosen reason's id, the product id and the text.
 */
package com.bravero.ymctoc.product;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.ReportActivity;
import com.bravero.ymctoc.ui.widget.ProductReportItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting a product with a reason from the stand-in's list; a description over the limit. */
public class ReportTest extends ProductTestCase {

    @Test
    public void aReportIsSentWithAReasonFromTheListAndOverlongTextIsRefused() {
        loginAsBuyer();
        ReportActivity.startActivity(RuntimeEnvironment.getApplication(), "p1", ReportActivity.ReportType.PRODUCT);
        ReportActivity report = follow(ReportActivity.class);
        List<ProductReportItem> reasons = reasons(report);
        assertEquals(backend.state().table("reportReasons").size(), reasons.size());
        assertFalse(report.findViewById(R.id.reportBtn).isEnabled());

        EditText description = (EditText) report.findViewById(R.id.report_description);
        StringBuilder overlong = new StringBuilder();
        // 201 characters, one past the limit, so the field must trim exactly one and the counter
        // must read 200/200.
        for (int i = 0; i < 201; i++) {
            overlong.append('字');
        }
        description.setText(overlong);
        // Settling runs the pending work before the toast is read.
        settle();
        assertEquals("最多输入200字，您输入的已经超了", lastToast());
        assertEquals(200, description.getText().length());
        assertEquals("200/200", ((TextView) report.findViewById(R.id.left_input)).getText().toString());

        description.setText("图片与实物不符");
        // Index 1 is expected to send r2, so the items must keep the order of the reasons table.
        click(reasons.get(1));
        click(report, R.id.reportBtn);
        assertEquals("举报成功", lastToast());
        assertTrue(report.isFinishing());
        // Row 0 is this report only if the reports table started empty.
        Map<String, Object> sent = backend.state().table("reports").get(0);
        assertEquals("r2", sent.get("reasonId"));
        assertEquals("p1", sent.get("productId"));
        assertEquals("图片与实物不符", sent.get("reportDes"));
    }

    /**
     * Collects only the ProductReportItem children of product_report_info, in layout order,
     * skipping any other views; the result is an empty list if there are none.
     */
    private static List<ProductReportItem> reasons(ReportActivity report) {
        ViewGroup layout = (ViewGroup) report.findViewById(R.id.product_report_info);
        List<ProductReportItem> items = new ArrayList<ProductReportItem>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ProductReportItem) {
                items.add((ProductReportItem) layout.getChildAt(i));
            }
        }
        return items;
    }
}
