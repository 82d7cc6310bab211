/*
 * A row view for one report reason: it inflates product_report_item into itself, shows the
 * ReportContent text and starts with its selection mark hidden. Each click is passed, with the row
 * itself, to the OnReportItemClick given at construction. The click does not change the look by
 * itself; setSelectedState toggles the mark and switches the text color.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ReportContent;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class ProductReportItem extends LinearLayout {

    private TextView nameText;
    private ImageView selectFlagImage;
    private ReportContent reportContent;
    private ProductReportItem.OnReportItemClick listener;

    /**
     * The listener must be non-null, since every click calls it directly.
     */
    public ProductReportItem(Context context, ReportContent reportContent, ProductReportItem.OnReportItemClick listener) {
        super(context);
        this.reportContent = reportContent;
        this.listener = listener;
        initView(context);
    }

    // 初始化列表项
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views to this LinearLayout and returns
        // it, so the cast holds.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_report_item, this);
        nameText = (TextView) rootView.findViewById(R.id.report_item_name);
        selectFlagImage = (ImageView) rootView.findViewById(R.id.report_select_flag_image);
        nameText.setText(reportContent.content);
        selectFlagImage.setVisibility(View.GONE);
        setClickable(true);
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Sends the row itself along so the listener can change its selected state.
                listener.click(reportContent, ProductReportItem.this);
            }
        });
    }

    public void setSelectedState(boolean isSelected) {
        // Selected shows the mark with the common_topic color; otherwise the mark is hidden and
        // the text is black.
        if (isSelected) {
            selectFlagImage.setVisibility(View.VISIBLE);
            nameText.setTextColor(getResources().getColor(R.color.common_topic));
        } else {
            selectFlagImage.setVisibility(View.GONE);
            nameText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public interface OnReportItemClick {
        public void click(ReportContent reportContent, ProductReportItem productReportItem);
    }
}
