/*
 * Shows a mixed list in a RecyclerView: level-2 categories as title rows, level-3 categories as
 * image tiles, and AdPosition entries as AdPositionImageView banners. getItemViewType picks the
 * type from the item's class and level, and onCreateViewHolder builds the matching BaseViewHolder.
 * onBindViewHolder then passes the item through renderData to that holder's bind. Only image tiles
 * react to clicks, so the listener must be set before a tile is tapped. Title rows hide their
 * separator when they are first, or right after an ad at position 0.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.AdPositionImageView;
import com.bravero.ymsdk.net.model.BaseObject;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class CategorySecondAdapter<T extends BaseObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Holds categories and ads in display order.
     */
    private List<T> items = new ArrayList<T>();

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final static int TYPE_AD_POSITION = 1;
    private final static int TYPE_CATEGORY_LEVEL_2 = 2;
    private final static int TYPE_CATEGORY_LEVEL_3 = 3;

    private final LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;


    public CategorySecondAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Level 2 is the fallback for unknown levels and for items that are neither Category nor
        // AdPosition.
        int type = TYPE_CATEGORY_LEVEL_2;
        T item = getItem(position);
        if (item instanceof Category) {
            // 目前只考虑到了二级和三级分类
            Category category = (Category) item;
            switch (category.getLevel()) {
                case 2:
                    type = TYPE_CATEGORY_LEVEL_2;
                    break;
                case 3:
                    type = TYPE_CATEGORY_LEVEL_3;
                    break;
                default:
                    type = TYPE_CATEGORY_LEVEL_2;
                    break;
            }
        } else if (item instanceof AdPosition) {
            type = TYPE_AD_POSITION;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<T> items) {
        // A null list becomes empty; a non-null list is kept by reference.
        if (items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns null for ad rows, so callers can tell categories from ads.
     */
    public Category getCategoryItem(int position) {
        T item = getItem(position);
        return (item != null && item instanceof Category) ? (Category) item : null;
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list throws
     * IndexOutOfBoundsException from List.get.
     */
    public T getItem(int position) {
        T item = null;
        if (items != null && !items.isEmpty()) {
            item = this.items.get(position);
        }
        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than 1, 2 or 3, which getItemViewType never returns.
        BaseViewHolder viewHolder = null;
        View v;
        if (viewType == TYPE_CATEGORY_LEVEL_2) {
            v = inflater.inflate(R.layout.category_second_item, parent, false);
            viewHolder = new CategoryTitleViewHolder(v);
        } else if (viewType == TYPE_CATEGORY_LEVEL_3) {
            v = inflater.inflate(R.layout.category_third_item, parent, false);
            viewHolder = new CategoryImageViewHolder(v);
        } else if (viewType == TYPE_AD_POSITION) {
            // The ad row is built in code rather than inflated from a layout.
            AdPositionImageView adView = new AdPositionImageView(context);
            viewHolder = new AdPositionViewHolder(adView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // category is null on ad rows, so the type decides which object each holder receives.
        Category category = getCategoryItem(position);
        int type = getItemViewType(position);
        // Every holder made by onCreateViewHolder is a BaseViewHolder, so this cast holds.
        BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
        if (type == CategorySecondAdapter.TYPE_AD_POSITION) {
            baseViewHolder.renderData((AdPosition)getItem(position), position);
        } else {
            baseViewHolder.renderData(category, position);
        }
    }

    private class CategoryTitleViewHolder extends BaseViewHolder<Category> {
        TextView titleText;
        View separatorView;

        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            separatorView = itemView.findViewById(R.id.view_separate);
        }

        public void bind(final Category category, int position) {
            if (category != null) {
                // The first row has no separator above it.
                if (position == 0) {
                    separatorView.setVisibility(View.GONE);
                } else {
                    separatorView.setVisibility(View.VISIBLE);
                }
                // Example: with items [ad, catA, catB], catA at position 1 hides its separator and
                // catB at position 2 shows one.
                T ad = getItem(0);
                if (ad != null && ad instanceof AdPosition && position == 1) {
                    separatorView.setVisibility(View.GONE);
                }
                titleText.setText(category.getName());
            }
        }

        @Override
        public void renderData(Category data, int position) {
            bind(data, position);
        }
    }

    private class CategoryImageViewHolder extends BaseViewHolder<Category> {
        WebImageView imageView;
        TextView descText;

        CategoryImageViewHolder(View v) {
            super(v);
            imageView = (WebImageView) v.findViewById(R.id.iv_img);
            descText = (TextView) v.findViewById(R.id.tv_desc);
        }

        public void bind(final Category category, final int position) {
            if (category != null) {
                descText.setText(category.getName());
                // Requires getNormalIcon() to be non-null for every level-3 category.
                imageView.setImageUrl(category.getNormalIcon().getImageUrl());
                // The click listener is set again on each bind so it captures this row's current
                // position.
                itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public void renderData(Category data, int position) {
            bind(data, position);
        }
    }

    private class AdPositionViewHolder extends BaseViewHolder<AdPosition> {

        AdPositionImageView adView;

        public AdPositionViewHolder(AdPositionImageView itemView) {
            super(itemView);
            adView = itemView;
        }

        public void bind(final AdPosition adPosition, int position) {
            // Ad width = screen width minus the px210 dimension, in pixels.
            adView.setAdPosition(adPosition, DeviceInfoUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.px210));
        }

        @Override
        public void renderData(AdPosition data, int position) {
            bind(data, position);
        }
    }


    /**
     * A generic base class that lets onBindViewHolder call renderData without knowing the concrete
     * holder type.
     */
    protected abstract class BaseViewHolder<E extends BaseObject> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void renderData(E data, int position);
    }


}
