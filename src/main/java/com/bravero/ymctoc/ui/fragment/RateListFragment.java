/*
 * Shows a product's buyer ratings in a pull-to-refresh list inside ProductDetailActivity, loading
 * them from OrderRateApis in pages of 20. Every fetch goes through loadRates: a refresh resets
 * rateOffset and replaces the evaluates list, while pull-up and scroll preloading append the next
 * page starting at rateOffset. RateListAdapter reads only from the evaluates list, and each
 * request's onFinish redraws it. processLogic needs initView to have run first, because initView
 * injects the views and reads the product that newInstance stored in the arguments; processLogic
 * then creates the adapter and starts the first load. A local broadcast registered in onStart
 * keeps the title bar's more icon in step with unread message counts.
 */
package com.bravero.ymctoc.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.EvaluatesResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.RateAgainView;
import com.bravero.ymctoc.ui.widget.RateView;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.ArrayList;

public class RateListFragment extends Base2Fragment {

	@From(R.id.view_network_error)
	private NetErrorView networkErrorView;
	@From(R.id.ptr_container)
	private PullToRefreshListView listView;
	@From(R.id.rl_title)
	private View titleBarView;
	@From(R.id.iv_back)
	private ImageView backImage;
	@From(R.id.iv_share)
	private ImageView shareImage;
	@From(R.id.iv_more)
	private ImageView moreImage;

	/**
	 * Kept so the message receiver can refresh the open menu and onDestroy can dismiss it; null
	 * until the more button is first tapped.
	 */
	private TitleBarMorePopupWindow moreWindow;
	private DetailProductResult productResult;
	
	/**
	 * Product id sent with every rate request; null when no product result was passed in.
	 */
	private String productId;

	private ProductDetailActivity activity;
	private RateListAdapter adapter;
	/**
	 * Loaded ratings in display order, shared by the request callbacks and the adapter; it grows
	 * page by page and is cleared only by a successful refresh.
	 */
	private ArrayList<Evaluate> evaluates = new ArrayList<Evaluate>();

	/**
	 * Number of ratings received since the last refresh, used as the offset of the next page
	 * request: after two pages of 20 it is 40.
	 */
	private int rateOffset = 0;
	/**
	 * Set by onPreLoad and cleared in onFinish, so scroll preloading starts at most one request at
	 * a time.
	 */
	private boolean loadingMore = false;

	/**
	 * Only ever 0 here, so the scroll check passes once the first visible row index is above 0.
	 */
	private int scrollPosition = 0;
	/**
	 * Preloading starts once this many rows or fewer remain below the visible ones.
	 */
	private int preloadCount = 8;

	/**
	 * Switches the more icon to its notify variant when the broadcast carries a positive unread
	 * total, and back to the plain icon otherwise; nothing changes while logged out.
	 */
	private BroadcastReceiver messageCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UnReadMsgCount unReadMsgCount = (UnReadMsgCount) intent
					.getSerializableExtra("msg_count");
			if (LoginUserManager.getInstance().isLogin()) {
				if (unReadMsgCount == null || unReadMsgCount.totalCount() <= 0) {
					moreImage.setImageResource(R.drawable.title_bar_more_black);
				} else {
					// The open menu reloads its own data so its entries show the new counts.
					if (moreWindow != null) {
						moreWindow.refreshData();
					}
					moreImage
							.setImageResource(R.drawable.titlebar_more_notify_black);
				}
			}
		}
	};

	/**
	 * Stores the product result under result_flag, the key initView reads back.
	 */
	public static RateListFragment newInstance(DetailProductResult productResult) {
		RateListFragment rateListFragment = new RateListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result_flag", productResult);
		rateListFragment.setArguments(bundle);
		return rateListFragment;
	}
	
	private void hideScrollIndicator() {
		listView.setShowIndicator(false);
	}

	private void loadNextPage() {
		loadRates(false);
	}

	/**
	 * A new popup is built on each tap and replaces the stored reference.
	 */
	private void showMoreMenu() {
		moreWindow = new TitleBarMorePopupWindow.Builder(getActivity())
				.setShowMoreType(
						TitleBarMorePopupWindow.ShowMoreType.productDetail)
				.build();
		moreWindow.showAtLocation(titleBarView);
	}

	/**
	 * Fetches one page of up to 20 ratings from rateOffset; with refresh true it first shows the
	 * progress indicator and resets the offset to 0, so the first page is requested again.
	 */
	private void loadRates(final boolean refresh) {
		if (refresh) {
			activity.showLoadingProgress();
			rateOffset = 0;
		}
		OrderRateApis.getRateListByProduct(rateOffset,
				20,
				productId,
				new ResponseCallbackImpl() {
					public void handleEvaluates(EvaluatesResult evaluatesResult) {
						// Only a successful, non-empty page changes state; an empty or failed
						// result leaves the offset and list as they were, so a refresh that
						// returns nothing keeps the old rows.
						if (evaluatesResult != null
								&& evaluatesResult.isSucceeded()
								&& evaluatesResult.getEvaluates() != null
								&& !evaluatesResult.getEvaluates().isEmpty()) {
							// Advances by what arrived rather than by the page size, so a short
							// page of 7 after a page of 20 gives an offset of 27.
							rateOffset += evaluatesResult.getEvaluates().size();

							networkErrorView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);

							// Clearing here, after the response arrives, keeps the old rows
							// visible while the refresh is in flight.
							if(refresh) {
								evaluates.clear();
							}
							evaluates.addAll(evaluatesResult.getEvaluates());
						}
					}

					@Override
					public Object getContextOrFragment() {
						return RateListFragment.this;
					}

					@Override
					public void onFailed(Throwable error, int responseCode) {
						// The error view replaces the list only when there is nothing to show; a
						// failed later page keeps the loaded rows.
						if (evaluates.isEmpty()) {
							networkErrorView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						error.printStackTrace();
					}

					@Override
					public void onFinish() {
						// Ends both loading indicators, redraws the rows from evaluates and clears
						// loadingMore so the next preload may start.
						super.onFinish();
						activity.hideLoadingProgress();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						loadingMore = false;
					}

					@Override
					public void onSuccess(Object results) {
						handleEvaluates((EvaluatesResult) results);
					}
				});
	}
	
	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	class RateItemHolder {
		WebImageView avatarView;
		TextView nameText;
		TextView levelText;
		TextView timeText;
		TextView skuText;
		RateView rateView;
		RateAgainView rateAgainView;
		View marginView;
	}
	
	private class RateListAdapter extends BaseAdapter {

		/**
		 * Fills one row from the rating at that position; the nickname and spec text fall back to
		 * empty strings, so a recycled row never keeps the previous rating's text.
		 */
		private void bindItem(RateItemHolder holder, int position) {
			Evaluate evaluate = getEvaluate(position);
			if (evaluate != null) {
				holder.avatarView.setImageUrl(evaluate.rateUser.avatar.getImageUrl(), R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
				if(!TextUtils.isEmpty(evaluate.rateUser.getNickname())) {
					holder.nameText.setText(evaluate.rateUser.getNickname());
				} else {
					holder.nameText.setText("");
				}
				bindRateLevel(holder, evaluate);
				holder.timeText.setText(evaluate.createTime);
				if(evaluate.shoppingCartItem != null && !TextUtils.isEmpty(evaluate.shoppingCartItem.getProduct().getSpecStr())) {
					holder.skuText.setText(evaluate.shoppingCartItem.getProduct().getSpecStr());
				} else {
					holder.skuText.setText("");
				}
				holder.rateView.bindData(evaluate);
				bindRateAgain(holder, evaluate);
			}
		}
		
		/**
		 * Maps rateType 1, 2 and 3 to the good, normal and bad labels and their colours; any other
		 * value keeps the good label and the c_ff0000 colour set at the start.
		 */
		private void bindRateLevel(RateItemHolder holder, Evaluate evaluate) {
			int colorId = R.color.c_ff0000;
			String levelText = getString(R.string.rate_already, getString(R.string.rate_good));
			switch (evaluate.rateType) {
			case 1:
				levelText = getString(R.string.rate_already, getString(R.string.rate_good));
				break;

			case 2:
				levelText = getString(R.string.rate_already, getString(R.string.rate_normal));
				colorId = R.color.c_ff9402;
				break;

			case 3:
				levelText = getString(R.string.rate_already, getString(R.string.rate_bad));
				colorId = R.color.c_99;
				break;

			default:
				break;
			}
			holder.levelText.setText(levelText);
			holder.levelText.setTextColor(getResources().getColor(colorId));
		}
		
		/**
		 * Shows the follow-up view only when the status position lies between BUYER_REPLIED and
		 * SELLER_REPLIED_MORE inclusive, and hides it otherwise so a recycled row does not show a
		 * stale one.
		 */
		private void bindRateAgain(RateItemHolder holder, Evaluate evaluate) {
			if(evaluate.getStatus().getPosition() >= Evaluate.EvaluateStatus.BUYER_REPLIED.getPosition()
					&& evaluate.getStatus().getPosition() <= Evaluate.EvaluateStatus.SELLER_REPLIED_MORE.getPosition()) {
				holder.rateAgainView.setVisibility(View.VISIBLE);
				holder.rateAgainView.bindData(evaluate);
			} else {
				holder.rateAgainView.setVisibility(View.GONE);
			}
		}

		public Evaluate getEvaluate(int position) {
			return evaluates.get(position);
		}

		@Override
		public int getCount() {
			return evaluates.size();
		}

		@Override
		public Object getItem(int position) {
			return getEvaluate(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RateItemHolder holder;
			if (convertView == null) {
				holder = new RateItemHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rate_list_item, parent, false);
				holder.avatarView = (WebImageView) convertView.findViewById(R.id.rate_user_logo);
				holder.nameText = (TextView) convertView.findViewById(R.id.rate_user_name);
				holder.levelText = (TextView) convertView.findViewById(R.id.tv_rate_level);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_rate_time);
				holder.skuText = (TextView) convertView.findViewById(R.id.tv_rate_sku);
				holder.rateView = (RateView) convertView.findViewById(R.id.view_rate);
				holder.rateAgainView = (RateAgainView) convertView.findViewById(R.id.view_rate_again);
				holder.marginView = convertView.findViewById(R.id.view_margin);
				convertView.setTag(holder);
			} else {
				holder = (RateItemHolder) convertView.getTag();
			}
			
			// The last row hides its margin view, so with 5 ratings only position 4 has none.
			if(position == getCount() - 1) {
				holder.marginView.setVisibility(View.GONE);
			} else {
				holder.marginView.setVisibility(View.VISIBLE);
			}

			bindItem(holder, position);

			return convertView;
		}
	}

	private void bindClickListeners() {
		backImage.setOnClickListener(clickListener);
		shareImage.setOnClickListener(clickListener);
		moreImage.setOnClickListener(clickListener);
	}

	private NoDoubleClickListener clickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				activity.onBackPressed();
				break;

			case R.id.iv_more:
				showMoreMenu();
				break;

			case R.id.iv_share:
				// Products with distribution info go through the activity's share-and-earn flow;
				// other products log an analytics event and open ShareActivity with the product.
				if (productResult.product.getProductDistributionInfo() != null) {
					activity.actionShareAndEarn();
				} else {
					YmAnalysisUtils.customEventWithLable(getContext(),"21","商品详情分享");
					if (productResult != null
							&& productResult.product != null) {
						ShareActivity.startActivity(getContext(),
								productResult.product);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sets the more icon from the app-wide unread count, because the broadcast receiver only
	 * reacts to later changes.
	 */
	private void updateMoreIcon() {
		UnReadMsgCount unReadMsgCount = YmApp.getInstance()
				.getUnReadMsgCount();
		if (unReadMsgCount != null && unReadMsgCount.totalCount() > 0) {
			moreImage.setImageResource(R.drawable.titlebar_more_notify_black);
		} else {
			moreImage.setImageResource(R.drawable.title_bar_more_black);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_rate_list);
		// Must follow setContentView, because injection looks up the @From ids inside
		// mContentView.
		Injector.inject(this, mContentView);

		// The cast requires this fragment to be hosted by ProductDetailActivity, whose loading
		// progress, back handling and share flow it uses.
		activity = (ProductDetailActivity) getActivity();
		productResult = (DetailProductResult) getArguments().getSerializable("result_flag");
		productId = productResult != null ? productResult.product.getId() : null;
		bindClickListeners();
		hideScrollIndicator();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (moreWindow != null) {
			moreWindow.dismiss();
		}
		LocalBcManager.unregisterReceiver(messageCountReceiver);
	}

	@Override
	protected void onFirstUserVisible() {

	}

	/**
	 * Appends the next page unless a page started by an earlier preload is still in flight.
	 */
	public void onPreLoad() {
		if (loadingMore) {
			return;
		}

		loadingMore = true;
		loadRates(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME);
		LocalBcManager.registerReceiver(messageCountReceiver, intentFilter);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		updateMoreIcon();
		
		// The adapter must exist before any load finishes, because onFinish calls
		// notifyDataSetChanged on it.
		adapter = new RateListAdapter();
		listView.setAdapter(adapter);

		// Loads only when nothing is held, so running processLogic again keeps the ratings already
		// loaded.
		if (evaluates.isEmpty()) {
			loadRates(true);
		}
	}

	@Override
	protected void setListener() {
		// The error view's retry reloads from the first page.
		networkErrorView
				.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {

					@Override
					public void onRefresh() {
						loadRates(true);
					}
				});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				loadRates(true);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}
		});

		// PauseOnScrollListener pauses image loading during scrolling and flinging and passes
		// scroll events on to the inner listener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Preloads once the list has scrolled past the top and 1 to preloadCount rows are
				// left below the visible ones: 40 in total, first visible 25 and 8 visible leave
				// 7, which calls onPreLoad, while 0 left does not.
				if (scrollPosition < firstVisibleItem) {
					int leftItemCount = totalItemCount
							- (firstVisibleItem + visibleItemCount);
					if (leftItemCount > 0) {
						if (leftItemCount <= preloadCount) {
							onPreLoad();
						}
					}
				}
			}
		}));
		
	}
}
