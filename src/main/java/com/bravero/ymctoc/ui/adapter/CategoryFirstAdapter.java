/*
 * A plain BaseAdapter that shows category names and highlights the row at currentPosition with a
 * white background and a visible left line. setData swaps in a new list and turns null into an
 * empty list. setCurrentPosition moves the highlight and refreshes only when it changes.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFirstAdapter extends BaseAdapter {

	/**
	 * Never null from setData, because a null argument is replaced with an empty list.
	 */
	private List<Category> categories = new ArrayList<Category>();

	private Context context;

	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int currentPosition = 0;

	public CategoryFirstAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 when the list is null, so an empty adapter shows no rows.
		return categories != null ? categories.size() : 0;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public Category getItem(int position) {
		return categories != null ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflates with the parent but attachToRoot false, so the parent's layout params apply
			// and the ListView does the attaching.
			convertView = LayoutInflater.from(context).inflate(R.layout.category_first_item, parent, false);
			holder = new ViewHolder();
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = getItem(position);
		holder.tvCategoryName.setText(category.getName());

		// Both branches set the background and line, because recycled views keep their earlier
		// state.
		if (position == currentPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.viewLineLeft.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.c_f2));
			// INVISIBLE keeps the line's space, so the name does not shift between selected and
			// unselected rows.
			holder.viewLineLeft.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void setCurrentPosition(int currentPosition) {
		// Skips the refresh when the position is unchanged.
		if(this.currentPosition != currentPosition){
			this.currentPosition = currentPosition;
			notifyDataSetChanged();
		}
	}

	public void setData(List<Category> categories) {
		if (categories == null) {
			this.categories = new ArrayList<Category>();
		} else {
			// Keeps the caller's list by reference, not a copy.
			this.categories = categories;
		}
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView tvCategoryName;
		public View viewLineLeft;
	}


}
