/*
 * Shows a brand list in a RecyclerView. Each entry with an empty name becomes a label row showing
 * its star character, and every other entry becomes a checkable brand row. getItemViewType picks
 * the row kind from the name, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the Brand to that holder's bind. The checked set lives in checkedBrands
 * and is matched by brand name, not by object identity. Body rows update that set on each click
 * and report its new size through the listener, so the listener must be set before any checkbox is
 * clicked.
 */
package com.bravero.ymctoc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * 品牌筛选页面--Adapter
 * 通过布局文件获取不同的ViewHolder(LabelItemViewHolder, BodyItemViewHolder)
 */
public class BrandFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity activity;
    /**
     * Rows in display order, with label entries placed among the brand entries; its size is the
     * item count.
     */
    private ArrayList<Brand> brands;
    private ArrayList<Brand> checkedBrands; //需要显示被选中的品牌标志
    /**
     * Told the size of checkedBrands after every checkbox click on a body row.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's lists by reference, so checkbox clicks change the caller's checkedBrands
     * until addAll replaces it with a copy.
     */
    public BrandFilterAdapter(BaseActivity activity, ArrayList<Brand> brands, ArrayList<Brand> checkedBrands) {
        this.activity = activity;
        this.brands = brands;
        this.checkedBrands = checkedBrands;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void onCheckedCount(int checkedCount);
    }

    /**
     * Two item types -- LABEL and BODY
     */
    public enum  Type{
        /**
         * These ids are the view type values that getItemViewType returns and onCreateViewHolder
         * compares against.
         */
        LABEL_ITEM(1), BODY_ITEM(2);

        private int typeId;
        private Type(int typeId){
            this.typeId = typeId;
        }

        public int getTypeId(){
            return typeId;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Entries without a name act as section labels (type id 1); any entry with a name is a
        // selectable brand (type id 2).
        if(TextUtils.isEmpty(brands.get(position).getName())){
            //category point
            return Type.LABEL_ITEM.getTypeId();
        }else {
            return Type.BODY_ITEM.getTypeId();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        View v;
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to RecyclerView.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (viewType == Type.LABEL_ITEM.getTypeId()) {
            v = layoutInflater.inflate(R.layout.brand_filter_label_item, parent, false);
            holder = new LabelItemViewHolder(v);
        }else if(viewType == Type.BODY_ITEM.getTypeId()){
            v = layoutInflater.inflate(R.layout.brand_filter_body_item, parent, false);
            holder = new BodyItemViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; both holders take the same
        // Brand at this position.
        if(holder instanceof LabelItemViewHolder){
            ((LabelItemViewHolder) holder).bind(brands.get(position));
        }else if(holder instanceof BodyItemViewHolder){
            ((BodyItemViewHolder) holder).bind(brands.get(position));
        }
    }

    /**
     * Clears the lists held so far unless they are passed back in as the arguments; they are the
     * caller's own lists when they came from the constructor or from getDatas. It then keeps fresh
     * copies of the arguments, so later changes
     * to those argument lists do not reach the adapter.
     */
    public void addAll(ArrayList<Brand> brands, ArrayList<Brand> checkedBrands){
        // Skipping the clear when the same list is passed back keeps the argument from being
        // emptied before it is copied below.
        if (this.brands != brands) {
            this.brands.clear();
        }
        // A fresh list is used, so the caller's argument and any list handed out earlier by
        // getDatas are no longer shared.
        this.brands = new ArrayList<Brand>();
        this.brands.addAll(brands);

        if (this.checkedBrands != checkedBrands) {
            this.checkedBrands.clear();
        }
        this.checkedBrands = new ArrayList<Brand>();
        this.checkedBrands.addAll(checkedBrands);

        // Every row is rebound, so body rows pick up their checked state from the new
        // checkedBrands.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; passing it back into addAll is the case the identity check there
     * handles.
     */
    public ArrayList<Brand> getDatas() {
        return brands;
    }

    /**
     * Returns the live list that checkbox clicks add to and remove from.
     */
    public ArrayList<Brand> getCheckedDatas() {
        return checkedBrands;
    }

    private class LabelItemViewHolder extends RecyclerView.ViewHolder {

        private TextView labelText;

        LabelItemViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
        }

        public void bind(final Brand brand) {
            labelText.setText(brand.getStarCharacter());
        }
    }

    private class BodyItemViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private WebImageView iconView;
        private TextView nameText;

        BodyItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            iconView = (WebImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(final Brand brand) {

            // The checked state is set on every bind because recycled holders keep the previous
            // row's checkbox state.
            if(BrandFilterAdapter.this.isBrandChecked(brand)){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }

            // Uses the display name when it is not empty, and otherwise falls back to the name.
            if(!TextUtils.isEmpty(brand.getDisplayName())){
                nameText.setText(brand.getDisplayName());
            }else{
                nameText.setText(brand.getName());
            }

            // Requires getIcon() to be non-null for every body row.
            iconView.setImageUrl(brand.getIcon().getImageUrl());

            // A tap anywhere on the row is routed through performClick, which toggles the box and
            // runs its click listener, so both paths update checkedBrands the same way.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

            // Set again on each bind so the listener captures the brand now shown in this reused
            // holder.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs the box has already toggled, so isChecked gives the
                    // new state.
                    if(((CheckBox)v).isChecked()) {
                        checkedBrands.add(brand);
                    }else {
                        // Removes the first entry with the same name, which may be a different
                        // Brand object from the one bound here.
                        if(-1 != indexOfCheckedBrand(brand)){
                            checkedBrands.remove(indexOfCheckedBrand(brand));
                        }
                    }
                    onItemClickListener.onCheckedCount(checkedBrands.size());
                }
            });
        }
    }

    /**
     * Linear scan that compares names. It returns false for a null brand or an empty checked list,
     * and it needs non-null names on every checked entry.
     */
    private boolean isBrandChecked(Brand brand){
        int count = checkedBrands.size();
        if (brand != null) {
            for (int i = 0; i < count; i++) {
                if (brand.getName().equals(checkedBrands.get(i).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same name match as isBrandChecked, but it returns the index; it returns -1 when nothing
     * matches or the target is null.
     */
    private int indexOfCheckedBrand(Brand target){
        int count = checkedBrands.size();
        if(target != null){
            for (int i=0; i < count; i++){
                if(target.getName().equals(checkedBrands.get(i).getName())){
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
