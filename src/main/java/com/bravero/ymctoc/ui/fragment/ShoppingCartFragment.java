/*
 * Shows the logged-in user's shopping cart as an always-expanded list of groups, with a coupon
 * header, a footer of unavailable items, and a bottom bar that switches between normal and edit
 * layouts. fetchCartItems loads the cart, copies each item's selection from the previous data with
 * keepSelectionState, then updates the views through showCoupon, applyCartData and resetEditMode.
 * Reloads come from first visibility, every later visibility, processLogic, pull-down, the
 * network-error retry and the adapter's own finished requests. inEditMode is shared by the title
 * button, the bottom bar, the adapter, the footer and the pull-down check. isEmptyCart decides
 * whether the edit button is offered at all. showEmpty and showNetErrorView each set the
 * visibility of the list, empty layout, error view and bottom bar together.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.ShoppingCartApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.ShoppingCartGroupsResult;
import com.bravero.ymctoc.net.model.ShoppingCartGroup;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.adapter.ShoppingCartExpandAdapter;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.ShoppingCartUnAvailableProductView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.shoppingcart.OnShoppingCartChangeListener;
import com.bravero.ymctoc.utility.shoppingcart.ShoppingCartBiz;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseHomeMsgFragment implements NetErrorView.OnNetWorkErrorRefreshListener {
    /**
     * Argument key read in processLogic to decide whether the back button and the go-home text are
     * shown.
     */
    private static final String BACK_BUTTON_SHOW_KEY = "show_back_button_key";

    /**
     * 头部
     */
    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    /**
     * 头部优惠券文字
     */
    private TextView couponText;

    /**
     * 处理下拉刷新
     */
    @From(R.id.rotate_header_web_view_frame)
    private PtrClassicFrameLayout refreshLayout;

    /**
     * expandable list 的 headerView
     */
    private LinearLayout headView;
    /**
     * Divider from the header layout that is shown and hidden together with the coupon header in
     * showCoupon.
     */
    private View separateView;

    /**
     * 网络错误页面
     */
    @From(R.id.network_error_view)
    private NetErrorView netErrorView;

    /**
     * 购物车为空时显示的 layout
     */
    @From(R.id.rl_shopping_cart_empty)
    private RelativeLayout emptyLayout;

    /**
     * 购物车为空时的去首页文字
     */
    @From(R.id.tv_go_home)
    private TextView goHomeText;

    /**
     * expandable list 的 footView
     */
    private ShoppingCartUnAvailableProductView unAvailableView;

    /**
     * 底部栏
     */
    @From(R.id.rl_bottom_bar)
    private RelativeLayout bottomBar;

    /**
     * 底部普通状态
     */
    @From(R.id.rl_normal_status)
    private RelativeLayout normalStatusLayout;

    /**
     * 底部编辑状态
     */
    @From(R.id.ll_edit_status)
    private LinearLayout editStatusLayout;

    /**
     * 底部的全选框
     */
    @From(R.id.iv_select_all)
    private ImageView selectAllIcon;

    /**
     * 底部全选文字
     */
    @From(R.id.tv_select_all)
    private TextView selectAllText;

    /**
     * 底部合计金额
     */
    @From(R.id.tv_count_money)
    private TextView countMoneyText;

    /**
     * 底部结算文字
     */
    @From(R.id.tv_settle)
    private TextView settleText;

    /**
     * 底部收藏文字
     */
    @From(R.id.tv_move_fav)
    private TextView moveToFavText;

    /**
     * 底部删除文字
     */
    @From(R.id.tv_del_all)
    private TextView deleteAllText;

    /**
     * 显示分组商品列表
     */
    @From(R.id.expandable_list)
    private ExpandableListView expandableList;
    private ShoppingCartExpandAdapter cartAdapter;

    /**
     * True only when applyCartData finds no available groups and no unavailable items; while true,
     * updateEditStatus hides the edit button text.
     */
    private boolean isEmptyCart = false;

    /**
     * 编辑状态
     */
    private boolean inEditMode = false;

    /**
     * 接口获取的商品分组
     */
    private List<ShoppingCartGroup> cartGroups = new ArrayList<ShoppingCartGroup>();

    /**
     * 不可用商品列表
     */
    private ArrayList<ShoppingCartItem> unAvailableItems = new ArrayList<ShoppingCartItem>();

    /**
     * 请求页面数据
     */
    private void loadCartIfLogin() {
        // When logged out no request is made, so the list keeps its current contents.
        if (LoginUserManager.getInstance().isLogin()) {
            fetchCartItems();
        }
    }


    /**
     * 根据编辑状态刷新底部栏和标题
     */
    private void updateEditStatus() {
        if (inEditMode) {
            normalStatusLayout.setVisibility(View.GONE);
            editStatusLayout.setVisibility(View.VISIBLE);
            // In edit mode the coupon header stops taking clicks, since it shares the adapter's
            // click listener.
            headView.setClickable(false);
        } else {
            normalStatusLayout.setVisibility(View.VISIBLE);
            editStatusLayout.setVisibility(View.GONE);
            headView.setClickable(true);
        }
        cartAdapter.setIsEdit(inEditMode);
        unAvailableView.setIsEdit(inEditMode);
        // An empty cart clears the second title button text (resource 0) instead of offering edit
        // or finish.
        if (!isEmptyCart) {
            titleBar.setRightSecondText(inEditMode ? R.string.finish : R.string.editor);
        } else {
            titleBar.setRightSecondText(0);
        }
    }

    private void updateSelectAllState() {
        // With no available groups the select-all icon is unchecked and made unclickable, even if
        // unavailable items are listed in the footer.
        if (cartGroups != null && !cartGroups.isEmpty()) {
            selectAllIcon.setClickable(true);
        } else {
            ShoppingCartBiz.checkItem(false, selectAllIcon);
            selectAllIcon.setClickable(false);
        }
    }

    /**
     * 初始化 ExpandableListView
     */
    private void initExpandableList() {
        // Must run before any load, since the response callback and the listener setup below both
        // use cartAdapter.
        cartAdapter = new ShoppingCartExpandAdapter(mActivity);
        expandableList.setAdapter(cartAdapter);
        cartAdapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {
            @Override
            public void onDataChange(String countStr, String goodMoney, String goodsCount) {
                // The page counts as empty only when the adapter reports "0" goods and the footer
                // also has no unavailable items.
                if ("0".equals(goodsCount) && (unAvailableItems == null || unAvailableItems.isEmpty())) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }
                // countStr is placed into the count_goods format string to form the settle button
                // text.
                String resultCountStr = String.format(getResources().getString(R.string.count_goods), countStr);
                settleText.setText(resultCountStr);

                // goodMoney is written into the total field with three text styles applied to
                // different parts of the price.
                RichTextUtils.setPriceTextSpannable(countMoneyText, goodMoney, R.style.Font24Red, R.style.Font36Red, R.style.Font24Red);
                updateSelectAllState();
            }

            @Override
            public void onSelectItem(boolean allChildSelected) {
                // Keeps the bottom select-all icon in step with whether every child item is
                // selected.
                ShoppingCartBiz.checkItem(allChildSelected, selectAllIcon);
            }
        });
        cartAdapter.setOnRequestFinishedListener(new ShoppingCartExpandAdapter.OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(BaseResponse response) {
                // After any adapter request completes, the whole cart is reloaded through
                // onRefresh.
                onRefresh();
            }
        });
        // The bottom bar, header and go-home controls all share the adapter's click listener, so
        // none of them is wired if the adapter has none.
        if (cartAdapter.getAdapterListener() != null) {
            selectAllIcon.setOnClickListener(cartAdapter.getAdapterListener());
            selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the text behaves exactly like tapping the icon next to it.
                    selectAllIcon.performClick();
                }
            });
            settleText.setOnClickListener(cartAdapter.getAdapterListener());
            headView.setOnClickListener(cartAdapter.getAdapterListener());
            deleteAllText.setOnClickListener(cartAdapter.getAdapterListener());
            moveToFavText.setOnClickListener(cartAdapter.getAdapterListener());
            goHomeText.setOnClickListener(cartAdapter.getAdapterListener());
        }
        expandableList.setGroupIndicator(null);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Returning true consumes every group click, so groups cannot be collapsed after
                // expandAllGroups opens them.
                return true;
            }
        });
    }

    /**
     * Lets onResume show the loading progress only on the first resume; the load that hides it is
     * started elsewhere.
     */
    boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            mActivity.showLoadingProgress();
            isFirstResume = false;
        }
    }

    @Override
    public void onUserVisible() {
        // Every later return to the fragment reloads the cart so it reflects changes made on other
        // screens.
        loadCartIfLogin();
    }

    private void fetchCartItems() {
        ShoppingCartApis.getShoppingCartItems(new ResponseCallbackImpl() {
            public void handleResult(ShoppingCartGroupsResult cartGroupsResult) {
                // The pull-down animation is stopped whether or not the reply succeeded.
                refreshLayout.refreshComplete();
                if (cartGroupsResult != null && cartGroupsResult.isSucceeded()) {
                    // Must run before cartGroups is replaced, because it reads the old groups to
                    // copy each item's selection.
                    keepSelectionState(cartGroupsResult.getShoppingCartGroups());
                    cartGroups = cartGroupsResult.getShoppingCartGroups();
                    unAvailableItems = cartGroupsResult.getUnAvailableItems();
                    showCoupon(cartGroupsResult.getCouponInfo());
                    applyCartData();
                    // Every successful load leaves edit mode and redraws the bottom bar,
                    // select-all state and title for the new data.
                    resetEditMode();
                }
                // On a reply marked as failed only the progress and refresh indicators stop; the
                // previous cart stays on screen.
                mActivity.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((ShoppingCartGroupsResult) o);
            }

            @Override
            public void onFailed(Throwable throwable, int statusCode) {
                refreshLayout.refreshComplete();
                mActivity.hideLoadingProgress();
                // A transport failure hides the cart and bottom bar behind the error view, whose
                // retry calls onRefresh.
                showNetErrorView();
            }

            @Override
            public Object getContextOrFragment() {
                return ShoppingCartFragment.this;
            }
        });
    }

    /**
     * 根据购物车数据刷新页面
     */
    private void applyCartData() {
        // A null group list is replaced by an empty one so the adapter and expandAllGroups never
        // see null.
        isEmptyCart = false;
        if (cartGroups == null || cartGroups.isEmpty()) {
            cartGroups = new ArrayList<ShoppingCartGroup>();
            // With both lists empty the footer data is not updated and no group is expanded. With
            // 0 groups but 2 unavailable items, the list is shown with only the footer.
            if (unAvailableItems == null || unAvailableItems.isEmpty()) {
                isEmptyCart = true;
                showEmpty(true);
                cartAdapter.setList(cartGroups);
                cartAdapter.notifyDataSetChanged();
                return;
            }
        }
        showEmpty(isEmptyCart);
        cartAdapter.setList(cartGroups);
        cartAdapter.notifyDataSetChanged();
        unAvailableView.setData(unAvailableItems);
        expandAllGroups();
        if (mActivity != null) {
            mActivity.hideLoadingProgress();
        }
    }

    private void resetEditMode() {
        inEditMode = false;
        updateSelectAllState();
        updateEditStatus();
    }

    private void expandAllGroups() {
        // Groups are expanded one by one after each data change, since the adapter starts them
        // collapsed.
        for (int i = 0; i < cartGroups.size(); i++) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * 新数据沿用旧数据中同一商品的选中状态
     */
    private void keepSelectionState(ArrayList<ShoppingCartGroup> newGroups) {
        // A null response list means there is nothing to carry selections into.
        if (newGroups == null) {
            return;
        }
        for (ShoppingCartGroup newGroup : newGroups) {
            nextItem:
            for (ShoppingCartItem newItem : newGroup.getShoppingCartItems()) {
                for (ShoppingCartGroup oldGroup : cartGroups) {
                    for (ShoppingCartItem oldItem : oldGroup.getShoppingCartItems()) {
                        if (oldItem.getId().equals(newItem.getId())) {
                            newItem.isSelected = oldItem.isSelected;
                            // Jumps to the next new item once a match is found, skipping the
                            // remaining old groups.
                            continue nextItem;
                        }
                    }
                }
            }
        }
    }

    private void showCoupon(String couponText) {
        // An empty or missing coupon hides both the header and its divider; otherwise both are
        // shown with the text.
        if (TextUtils.isEmpty(couponText)) {
            headView.setVisibility(View.GONE);
            separateView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
            separateView.setVisibility(View.VISIBLE);
            this.couponText.setText(couponText);
        }
    }

    public static ShoppingCartFragment newInstance(boolean showBackButton) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BACK_BUTTON_SHOW_KEY, showBackButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addHeaderView() {
        // Header and footer are added in initView, before initExpandableList sets the adapter.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.headview_shopping_cart, null);
        expandableList.addHeaderView(view);
        headView = (LinearLayout) view.findViewById(R.id.rl_head_view);
        separateView = view.findViewById(R.id.view_separate);
        couponText = (TextView) view.findViewById(R.id.tv_coupon);
    }

    private void addFooterView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footview_shopping_cart, null);
        expandableList.addFooterView(view);
        unAvailableView = (ShoppingCartUnAvailableProductView) view.findViewById(R.id.view_un_available);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shopping_cart);
        Injector.inject(this, mContentView);
        addHeaderView();
        addFooterView();
    }

    @Override
    protected void onFirstUserVisible() {
        // Only requests when logged in; otherwise the cart views keep their initial state.
        loadCartIfLogin();
    }

    @Override
    public void onRefresh() {
        if (LoginUserManager.getInstance().isLogin()) {
            // When logged out no request will finish, so the pull-down animation is stopped here.
            mActivity.showLoadingProgress();
        } else {
            refreshLayout.refreshComplete();
        }
        loadCartIfLogin();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        titleBar.setRightSecondText(0);
        // Missing arguments mean no back button.
        boolean isShowBackBtn = getArguments() != null && getArguments().getBoolean(BACK_BUTTON_SHOW_KEY, false);
        if (isShowBackBtn) {
            mActivity.showLoadingProgress();
            goHomeText.setVisibility(View.VISIBLE);
            titleBar.setLeftVisiable(View.VISIBLE);
        } else {
            goHomeText.setVisibility(View.GONE);
            titleBar.setLeftVisiable(View.GONE);
        }
        initExpandableList();
        // Runs after initExpandableList so the callback finds cartAdapter in place.
        loadCartIfLogin();
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        titleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUserManager.getInstance().isLogin()) {
                    // A logged-out user is sent to the logon screen for a result; a logged-in user
                    // opens the message screen.
                    LogonActivity.startActivityForResult(getActivity(), 10010, 5);
                } else {
                    MessageActivity.startActivity(mActivity);
                }
            }
        });
        titleBar.setRightSecondBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between edit and normal mode and redraws the bottom bar, adapter,
                // footer and title for the new mode.
                inEditMode = !inEditMode;
                updateEditStatus();
            }
        });
        netErrorView.setOnNetWorkErrorRefreshListener(this);
        // Ties the pull header's last-update time to this fragment.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 编辑状态不允许下拉
                return !inEditMode && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    public void showEmpty(boolean emptyState) {
        if (emptyState) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            netErrorView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            // The edit button is cleared here, so an empty cart cannot enter edit mode from the
            // title.
            titleBar.setRightSecondText(0);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            netErrorView.setVisibility(View.GONE);
        }
    }

    public void showNetErrorView() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        // The edit button is cleared so edit mode cannot be toggled while the error view is shown.
        titleBar.setRightSecondText(0);
    }
}
