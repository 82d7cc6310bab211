/*
 * Shows withdrawal records, one row per DealRecord held in the base adapter's list. getMyView
 * inflates item_withdrew_record for a new row and keeps its views in a WithdrawRecordHolder stored
 * as the tag. bindRecord then writes the formatted amount, the account, the date and a state
 * label, and shows or hides the separator.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.DealRecord;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DateTimeUtils;

/**
 * Description : 提现记录
 */

public class WithdrawRecordAdapter extends YMBaseAdapter<DealRecord> {


    public WithdrawRecordAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        WithdrawRecordHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_withdrew_record, null);
            holder = new WithdrawRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawRecordHolder) convertView.getTag();
        }
        // The last-row flag compares the position with getCount() - 1, so only the final record
        // loses its separator. With five records, only position 4 hides it.
        bindRecord(holder, getItem(position), position == getCount() - 1);
        return convertView;
    }

    private void bindRecord(WithdrawRecordHolder holder, DealRecord record, boolean isLast) {
        holder.moneyText.setText(PriceUtils.formatPrice(record.getMoney()));
        holder.accountText.setText(record.getAccount());
        holder.timeText.setText(DateTimeUtils.formatDate(record.getTime(), false));
        // State codes 1, 2 and 3 map to the labels processing, success and failed.
        if (record.getState() == 1) {
            holder.stateText.setText("处理中");
        } else if (record.getState() == 2) {
            holder.stateText.setText("成功");
        } else if (record.getState() == 3) {
            holder.stateText.setText("失败");
        }

        // Visibility is set in both branches because a recycled row may have been the last one
        // before.
        if (isLast) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it only caches the row's views.
     */
    private static class WithdrawRecordHolder {
        public View itemView;
        public TextView moneyText;
        public TextView accountText;
        public TextView timeText;
        public TextView stateText;
        public View separator;

        public WithdrawRecordHolder(View itemView) {
            this.itemView = itemView;
            moneyText = (TextView) itemView.findViewById(R.id.tv_withdraw_money);
            accountText = (TextView) itemView.findViewById(R.id.tv_withdraw_account_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_withdraw_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_withdraw_state);
            separator = itemView.findViewById(R.id.view_separate);
        }
    }
}
