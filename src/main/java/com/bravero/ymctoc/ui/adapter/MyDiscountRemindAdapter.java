/*
 * Renders a list that mixes String stage headers with BaseProduct rows, using one of two row
 * layouts chosen by the item's class. Header rows show the string and hide their top line at
 * position 0. Product rows are bound into a DiscountProductView, whose lines depend on the next
 * item and on whether the row is last. When a product's remind toggle finishes, the adapter may
 * show a toast and then refreshes the whole list.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.widget.DiscountProductView;

public class MyDiscountRemindAdapter extends YMBaseAdapter<Object> {

	private ViewHolder lastHolder;

	public MyDiscountRemindAdapter(BaseActivity mContext) {
		super(mContext);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(getItem(position) instanceof BaseProduct){
			return 1;
		}
		return 0;
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int itemType = getItemViewType(position);

		// A new row is inflated only when none is recycled; because getViewTypeCount reports two
		// types, ListView hands back a convertView of the same type, so the tag can be cast to the
		// matching ViewHolder fields.
		if (convertView == null) {
			if(itemType == 0){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_my_remind_stage, null);
				holder = new ViewHolder();
				holder.stageText = (TextView) convertView.findViewById(R.id.tv_discount_stage);
				holder.headerLine = convertView.findViewById(R.id.view_line_header);
				holder.footerLine = convertView.findViewById(R.id.view_line_footer);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_remind, null);
				holder =	new ViewHolder();
				holder.productView = (DiscountProductView)convertView.findViewById(R.id.view_discount_product);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(itemType == 0 ){
			holder.stageText.setText((String) getItem(position));
			if (position == 0) {//第一组
				holder.headerLine.setVisibility(View.GONE);
			}else{
				holder.headerLine.setVisibility(View.VISIBLE);
			}
		}else{
			// The listener is reattached on every bind because a recycled view may have served
			// another position; on finish it shows the cancel toast only when isRemind is true,
			// then calls notifyDataSetChanged to redraw every row.
			holder.productView.setOnRemindOrUnRemindFinishedListener(new DiscountProductView.OnRemindOrUnRemindFinishedListener() {
				@Override
				public void onRemindOrUnRemindLogin(DiscountProductView productView) {
				}

				@Override
				public void onRemindOrUnRemindFinished(boolean isRemind) {
					if(isRemind){
						mContext.showToast(R.string.cancel_remind_tip);
					}
					notifyDataSetChanged();
				}
			});
			BaseProduct product = (BaseProduct) getItem(position);
			holder.productView.fillData(product);
			// A product followed by a String header gets hideLines, and other products get
			// showDiffLine(false); the last row is then overridden to showDiffLine(true). For
			// ["A", p1, p2, "B", p3], p1 gets showDiffLine(false), p2 gets hideLines, and p3
			// (position 4 of size 5) gets showDiffLine(false) and then showDiffLine(true).
			if( (position + 1) < mListData.size()){
				Object thisItem = getItem(position);
				Object nextItem = getItem(position + 1);
				if(nextItem instanceof String && thisItem instanceof BaseProduct){
					holder.productView.hideLines();
				}else{
					holder.productView.showDiffLine(false);
				}
			}else{
				holder.productView.showDiffLine(false);
			}
			if( (mListData.size() - 1) == position){
				holder.productView.showDiffLine(true);
			}
		}

		lastHolder = holder;
		return convertView;
	}

	static class ViewHolder {
		TextView stageText;
		DiscountProductView productView;
		View headerLine;
		View footerLine;
	}
}
