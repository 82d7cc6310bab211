/*
 * A product image carousel with page-indicator dots and a favorite button. init inflates the
 * layout and wires the button. setData binds the product's images to a BigPicAdapter, builds one
 * dot per image when there are two or more, and sets the favorite icon from the product's flag.
 * Selecting a page enables only the dot at that index. A favorite tap runs login and ownership
 * checks, then calls the add or cancel API. On success, the callback updates the icon and sets the
 * product's flag from the server's reply.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.MyFavoriteApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.ManagerFavResult;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.adapter.BigPicAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.util.ArrayList;

public class ProductDetailViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private BigPicAdapter adapter;
	private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private BaseActivity activity;
    
    private ImageView favoriteImage;
    private Product product;
    
	public ProductDetailViewPager(Context context) {
		super(context);
		init();
	}
	
	public ProductDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void hideFavoriteImg() {
		favoriteImage.setVisibility(View.GONE);
	}
	
	public void init() {
		// The context must be a BaseActivity; any other context makes the constructor throw
		// ClassCastException.
		activity = (BaseActivity) getContext();
		inflate(getContext(), R.layout.product_detail_image, this);
        viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.view_dots_layout);
        favoriteImage = (ImageView) findViewById(R.id.collect_product_iv);
        
        favoriteImage.setOnClickListener(favoriteClickListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		try {
			intercept = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return intercept;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (dotsLayout != null) {
            if (dotsLayout.getChildCount() > 0) {
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    ImageView dot = (ImageView) dotsLayout.getChildAt(i);
                    if (i == position) {
                        dot.setEnabled(true);
                    } else {
                        dot.setEnabled(false);
                    }
                }
            }
        }
	}
	
	public void setCurrentItem(int position, boolean smoothScroll) {
		viewPager.setCurrentItem(position, smoothScroll);
	}
	
	public void setData(Product product) {
		// Each call replaces the adapter and rebuilds the dots. It also adds this listener again,
		// which changes nothing because onPageSelected always sets the same state for a position.
		// A null image list or a single image hides the dots.
		this.product = product;
		ArrayList<BaseImage> list = this.product.images;
		adapter = new BigPicAdapter(getContext(), list, false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        dotsLayout.removeAllViews();
        
        if (list != null && list.size() > 1) {
        	dotsLayout.setVisibility(View.VISIBLE);
        	int imageResId = R.drawable.detail_view_dot_selector;
            int dotsWH = getResources().getDimensionPixelSize(R.dimen.px10);
            LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(dotsWH, dotsWH);
            // These margins are raw pixels, while the dot size comes from the px10 dimension.
            linlp.leftMargin = 5;
            linlp.rightMargin = 5;
            
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(linlp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(imageResId);

                // Enables the first dot to match page 0 of the new adapter.
                if (i == 0) {
                    iv.setEnabled(true);
                } else {
                    iv.setEnabled(false);
                }
                
                iv.setTag(i);
                dotsLayout.addView(iv, i);
            }
        } else {
        	dotsLayout.setVisibility(View.GONE);
        }
        
        if(product.isFav()) {
			favoriteImage.setImageResource(R.drawable.favorited_icon);
		} else {
			favoriteImage.setImageResource(R.drawable.favorite_icon);
		}
	}
	
	private NoDoubleClickListener favoriteClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			// Order matters. A logged-out user is sent to login. Then a
			// user's own product is refused with a toast. Only after both checks is the favorite
			// toggled.
			if (!LoginUserManager.getInstance().isLogin()) {
				((ProductDetailActivity) getContext()).logon(ProductDetailActivity.REQUEST_CODE_TO_LOGON_ADD_FAVORITE);
				return;
			}
			if (product != null && LoginUserManager.getInstance().isCurrentUser(product.getSeller())) {
				YmToastUtils.showToast(activity, "不能收藏自己的商品");
				return;
			}
			// Reached only when the user is logged in. With no product bound, there is nothing to
			// toggle.
			if (product == null) {
				return;
			}
			// The current flag decides the direction, so repeated taps alternate between adding
			// and cancelling.
			if(product.isFav()) {
				cancelFavorite(product.id);
			} else {
				addFavorite(product.id);
			}
		}
	};
	
	private void cancelFavorite(String productId) {
		// A failure does nothing. On success, the reply is cast to ManagerFavResult and the
		// loading progress is hidden. The icon and flag change only if the server reports success.
		MyFavoriteApis.requestCancelFaorite(productId, new ResponseCallbackImpl(){
			
			@Override
			public Object getContextOrFragment() {
				return activity;
			}
			@Override
			public void onFailed(Throwable error, int statusCode) {
			}
			@Override
			public void onSuccess(Object data) {
				cancelFavoriteResult((ManagerFavResult) data);
			}
			
			public void cancelFavoriteResult(ManagerFavResult data) {
				activity.hideLoadingProgress();
				if (data.isSucceeded()) {
					YmToastUtils.showToast(ProductDetailViewPager.this.getContext(), "取消收藏成功");
					//change favSrc
					favoriteImage.setImageResource(R.drawable.favorite_icon);
					// The flag is taken from the server's reply, not forced to false.
					product.setFav(data.isFav());
				}
			}
			
		});
	}
	
	private void addFavorite(String productId) {
		// Logs an analytics event before the request, so the event counts attempts, not successes.
		YmAnalysisUtils.customEventWithLable(activity, "19", "商品详情添加收藏");
		MyFavoriteApis.requestAddFavorite(productId, new ResponseCallbackImpl() {
			@Override
			public Object getContextOrFragment() {
				return activity;
			}
			
			@Override
			public void onFailed(Throwable error, int statusCode) {
			}
			
			@Override
			public void onSuccess(Object data) {
				addFavoriteResult((ManagerFavResult) data);
			}
			
			public void addFavoriteResult(ManagerFavResult data) {
				activity.hideLoadingProgress();
				if (data.isSucceeded()) {
					favoriteImage.setImageResource(R.drawable.favorited_icon);
					YmToastUtils.showToast(activity, "添加收藏成功");
					product.setFav(data.isFav());
				}
			}
		});
	}

	/**
	 * Fires the same click listener as a real tap, so the login and ownership checks still apply.
	 */
	public void performClickOnFavoriteView() {
		favoriteImage.performClick();
	}
}
