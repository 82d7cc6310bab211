/*
 * A ListView of product detail rows: text titles, single web images, pairs of products, and tall
 * images cut into slices. getAdapter must run before any setDataOf call, because those methods
 * append straight into the adapter's item list without a null check. The adapter picks a row
 * layout from the item's exact class. Every slice of one tall image shares one
 * BigWebImageViewUtil. When that util reports its load finished, the list redraws so each slice
 * can take its piece of the bitmap. Detaching the view recycles every util created.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.AnimEvent;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.PicViewAloneActivity;
import com.bravero.ymctoc.ui.model.DataOfBigImg;
import com.bravero.ymctoc.ui.model.DataOfImg;
import com.bravero.ymctoc.ui.model.DataOfImgPair;
import com.bravero.ymctoc.ui.model.DataOfText;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.Utils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProductDetailListView extends ListView implements BigWebImageViewUtil.BigImageLoadListener{
    private DetailAdapter adapter;
    /**
     * Holds each util made by setDataOfBigImage so the adapter can recycle them on detach. Items
     * are only ever added, one per tall image.
     */
    private ArrayList<BigWebImageViewUtil> utilList = new ArrayList<BigWebImageViewUtil>();

    public ProductDetailListView(Context context) {
        super(context);
    }

    public ProductDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posts the refresh to this view's message queue, so notifyDataSetChanged runs on the UI
     * thread. It assumes getAdapter has already created the adapter.
     */
    @Override
    public void bigImageLoadFinshed() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

	/**
	 * Creates the adapter lazily, once. Later calls return the same instance and ignore their
	 * activity argument.
	 */
	public DetailAdapter getAdapter(BaseActivity activity) {
		if (adapter == null) {
			adapter = new DetailAdapter(activity);
		}
		return adapter;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The adapter may never have been created, so it is checked before its utils are recycled.
		if (adapter != null) {
			adapter.onDetachedFromWindow();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Turns one tall image into several list rows. The util computes the image's height at screen
	 * width and divides it into subViewCount rects. Each rect becomes a DataOfBigImg that shares
	 * the util. For example, three rects give three consecutive rows that all draw from one
	 * bitmap.
	 */
	public void setDataOfBigImage(BaseImage img) {
        BigWebImageViewUtil util = new BigWebImageViewUtil(getContext());
        utilList.add(util);
        int height = util.getDisPlayedHeight(img, DeviceInfoUtils.getScreenWidth(getContext()));
        util.setHeight(height, img.getWidth(), img.getHeight());
        int subViewCount = util.getSubViewCount();
        ArrayList<Rect> rectList = util.getRectList();
        for (int i = 0; i < subViewCount; i++) {
            DataOfBigImg item = new DataOfBigImg(img);
            item.setRect(rectList.get(i));
            item.setUtil(util);
            // Flags the final slice when the util says it is incomplete. getBigImageItemView skips
            // the placeholder resize for a row flagged this way.
            if (i == subViewCount - 1 && util.isLastViewIncomplete()) {
                item.setLast(true);
            }
            // The URL and this view as load listener are set only while the util reports no URL.
            // This stops the setup from repeating on every pass of the loop.
            if (TextUtils.isEmpty(util.getUrl())) {
                util.setImageUrl(img.getImageUrl());
                util.setOnBigImageLoadFinshed(this);
            }
            // Rows appear in the order the setDataOf methods are called.
            adapter.items.add(item);
        }
    }
	
	public void setDataOfImage(BaseImage img) {
		adapter.items.add(new DataOfImg(img));
	}
	
	public void setDataOfImagePair(BaseProduct productPair1, BaseProduct productPair2) {
		adapter.items.add(new DataOfImgPair(productPair1, productPair2));
	}
	
	public void setDataOfText(String title) {
		adapter.items.add(new DataOfText(title));
	}

    public class DetailAdapter extends BaseAdapter {
    	private ArrayList<Object> items = new ArrayList<Object>();
        /**
         * An item's index in this array is its view type: 0 text, 1 image, 2 pair, 3 big image.
         * getView and getViewTypeCount depend on this order.
         */
        private Class<?>[] itemTypes = { DataOfText.class, DataOfImg.class, DataOfImgPair.class ,DataOfBigImg.class};
        private LayoutInflater inflater;
        
        DetailAdapter(BaseActivity activity) {
        	this.inflater = LayoutInflater.from(activity);
        }

        /*
    	添加标题部分的view
         */
        private View getTextItemView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_detail_text, parent, false);
                holder = new TextViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }

            DataOfText data = (DataOfText) items.get(position);
            holder.title.setText(data.getText());
            return convertView;
        }
        
        /**
         * On tap, builds an ImageInfo holding the tapped image and its on-screen rect with
         * CENTER_CROP, then opens PicViewAloneActivity. The rect is first corrected when the view
         * is partly hidden under the status bar or near the bottom cut-off.
         */
        private void setImageClickListener(final ImageView imageView, final int position) {
        	//为图片加上点击事件
        	imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Rect rect = new Rect();
					v.getGlobalVisibleRect(rect);
					int statusHeight  = Utils.getStatusBarHeight((BaseActivity) getContext());
					// Below this line, the px104 dimension counts as hidden at the bottom of the
					// screen.
					int bottomHeight = Utils.getScreenHeight((BaseActivity) getContext()) - getResources().getDimensionPixelSize(R.dimen.px104);
					// Rebuilds the full view bounds from the visible edge. For example, a view 400
					// high whose visible rect is top 50, bottom 300, with a status bar of 60, gets
					// top = 300 − 400 = −100.
					if(rect.top <= statusHeight) {
						//如果截取不完整，采取缩放动画，在进入全屏图片动画的获取缩放的首帧
						rect.top = rect.bottom - v.getHeight();
						EventBus.getDefault().post(new AnimEvent(false,true));
					} else if (rect.bottom >= bottomHeight) {
						rect.bottom = rect.top + v.getHeight();
						EventBus.getDefault().post(new AnimEvent(true,false));
					}
					BaseImage baseImage = null;
					if (getDataLists().get(position) instanceof DataOfBigImg) {
						baseImage = ((DataOfBigImg) getDataLists().get(position)).getImg();
					} else if (getDataLists().get(position) instanceof DataOfImg) {
						baseImage = ((DataOfImg) getDataLists().get(position)).getImg();
					}
					// The image size is set to the view's measured size before it goes into
					// ImageInfo.
					baseImage.setWidth(v.getWidth());
					baseImage.setHeight(v.getHeight());
					ImageInfo info = new ImageInfo(baseImage, rect, ImageView.ScaleType.CENTER_CROP);
					// A slice passes the bitmap its ImageView currently shows. A plain image
					// clears the static weakBitmap instead.
					if (getDataLists().get(position) instanceof DataOfBigImg) {
						Drawable drawable = imageView.getDrawable();
						if (drawable instanceof BitmapDrawable) {
							info.setBit(((BitmapDrawable) drawable).getBitmap());
						}
					} else if (getDataLists().get(position) instanceof DataOfImg) {
						ImageInfo.weakBitmap = null;
					}
					PicViewAloneActivity.start(getContext(),info);
				}
			});
        }

        /*
    	添加大图部分的view
         */
        private View getBigImageItemView(int position, View convertView, ViewGroup parent) {
            BigImageViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_detail_big_image, parent, false);
                holder = new BigImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BigImageViewHolder) convertView.getTag();
            }

            DataOfBigImg data = (DataOfBigImg) items.get(position);
            try {
                // Draws the slice only after the shared load finishes and its rect has a non-zero
                // right edge. Until then, a slice that is not the last is sized to screen width as
                // a placeholder. An exception while binding leaves the row as it is, and the click
                // listener is still attached.
                if (data.getUtil().isLoadFinsh() && data.getRect().right != 0) {
                    holder.bigImage.setImageBitmap(data.getUtil().getBitmap(data.getRect()));
                    holder.bigImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    if (!data.isLast()) {
                        ImageUtils.resizeImage(holder.bigImage, DeviceInfoUtils.getScreenWidth(getContext()));
                    }
                }
            }catch (Exception e) {
            }

            setImageClickListener(holder.bigImage, position);
            return convertView;
        }

        /*
    	添加真实图片ItemView
         */
        private View getImageItemView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_detail_image, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            DataOfImg data = (DataOfImg) items.get(position);

            // The ImageView's tag stores the URL last bound to it. A recycled view already showing
            // this URL skips the reload and resize.
            if (!data.getImg().getImageUrl().equals(holder.image.getTag())) {
            	holder.image.setImageUrl(data.getImg().getImageUrl());
                ImageUtils.resizeImage(holder.image, data.getImg(), DeviceInfoUtils.getScreenWidth(getContext()));
                holder.image.setTag(data.getImg().getImageUrl());
            }
            
            setImageClickListener(holder.image, position);
            return convertView;
        }
        
        private View getPairItemView(int position, View convertView, ViewGroup parent) {
            PairViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_detail_image_pair, parent, false);
                holder = new PairViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PairViewHolder) convertView.getTag();
            }

            DataOfImgPair data = (DataOfImgPair) items.get(position);

            holder.productView.bindData(data.getProductPair());
            
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ArrayList<Object> getDataLists() {
            return items;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id follows its position, not its item.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            for (int i = 0; i < itemTypes.length; i++) {
                if (item.getClass() == itemTypes[i]) {
                    return i;
                }
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                convertView = getTextItemView(position, convertView, parent);
            } else if (type == 1) {
                convertView = getImageItemView(position, convertView, parent);
            } else if(type == 2) {
            	convertView = getPairItemView(position, convertView, parent);
            } else if (type == 3) {
                convertView = getBigImageItemView(position, convertView, parent);
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Four types, one per entry in itemTypes, so the list keeps a separate recycle pool
            // for each.
            return itemTypes.length;
        }

        public void onDetachedFromWindow() {
            // Walks the outer view's utilList, so every tall image added is recycled, not only
            // those currently visible.
            for (BigWebImageViewUtil util : utilList) {
                if (util != null) {
                    util.recycle();
                }
            }
        }

        class TextViewHolder {
            TextView title;

            TextViewHolder(View v) {
                title = (TextView) v.findViewById(R.id.tv_title);
            }
        }
        
        class ImageViewHolder {
        	WebImageView image;
        	
        	ImageViewHolder(View v) {
            	image = (WebImageView) v.findViewById(R.id.iv_img);
            }
        }
        
        class PairViewHolder {
        	TwoColumnProductView productView;
        	
        	PairViewHolder(View v) {
        		productView = (TwoColumnProductView) v.findViewById(R.id.view_tcp);
            }
        }

        class BigImageViewHolder {
            ImageView bigImage;

            BigImageViewHolder(View v) {
                bigImage = (ImageView) v.findViewById(R.id.iv_big_img);
            }
        }

    }
}
