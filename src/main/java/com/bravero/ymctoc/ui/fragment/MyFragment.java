/*
 * Drives the account screen: it finds its views once, loads the signed-in user's profile over the
 * network, and paints name, avatar, gender, level, counters, shop entry and order badges from it.
 * Loading starts from processLogic, from each onUserVisible and from a pull on the scroll view.
 * All three share userInfoCallback, which stores the result in LoginUserManager and in the user
 * field before refreshUserViews runs. Row clicks go through one onClick switch keyed on view id.
 * The scan row starts a barcode scan whose result comes back through onActivityResult and opens a
 * product page.
 */
package com.bravero.ymctoc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.ConfigResult;
import com.bravero.ymctoc.net.http.response.UserInfoResult;
import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.net.model.PushMsg;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.receiver.PushProcess;
import com.bravero.ymctoc.ui.activity.AboutBraveroActivity;
import com.bravero.ymctoc.ui.activity.ContactBraveroActivity;
import com.bravero.ymctoc.ui.activity.EditUserInfoActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.activity.MyFavoritesActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundListActivity;
import com.bravero.ymctoc.ui.activity.SettingActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.MsgTextView;
import com.bravero.ymctoc.ui.widget.UserLevelView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.ClickUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.richtext.YmRichText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFragment extends BaseHomeMsgFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView nicknameText;
    private YmTitleBar titleBar;
    private PullToRefreshScrollView scrollView;
    private WebImageView avatarImage;
    private ImageView userSexIcon, userSexStrokeIcon;
    private TextView favCountText;
    /**
     * Null until the first successful user-info response, and refreshUserViews does nothing while
     * it is null.
     */
    private User user;
    private RelativeLayout myFavoritesLayout;
    private TextView orderMoreText;
    private RelativeLayout pendingPaymentLayout;
    private RelativeLayout backOrdersLayout;
    private RelativeLayout receivingGoodsLayout;
    private RelativeLayout waitRateLayout;
    private RelativeLayout myRefundLayout;
    private MsgTextView pendingPaymentText;
    private MsgTextView backOrdersText;
    private MsgTextView receivingGoodsText;
    private MsgTextView waitRateText;
    private MsgTextView refundText;
    private RelativeLayout personalLayout;
    private RelativeLayout contactCustomerLayout;
    private RelativeLayout helpCenterLayout;
    private UserLevelView userLevelView;
    private View myShopView,shopBadge;
    private TextView myShopText;
    private YmRichText shopArrowText;
    private RelativeLayout scanQrCodeLayout;
    /**
     * Shared by every user-info request. On success the new user is stored both globally and here
     * before the views are repainted. onFailed is empty, so a failed load leaves the last painted
     * values in place.
     */
    ResponseCallbackImpl<UserInfoResult> userInfoCallback = new ResponseCallbackImpl<UserInfoResult>() {
        @Override
        public void onSuccess(UserInfoResult result) {
            LoginUserManager.getInstance().setCurrentUser(result.user);
            user = result.user;
            refreshUserViews();
        }

        @Override
        public Object getContextOrFragment() {
            return MyFragment.this;
        }

        @Override
        public void onFailed(Throwable throwable, int errorNo) {
        }

        @Override
        public void onFinish() {
            // Ends the pull-to-refresh indicator so the scroll view can be pulled again.
            scrollView.onRefreshComplete();
        }

    };
    private LinearLayout authLayout;
    private RelativeLayout merchantsSettledLayout;
    private RelativeLayout myCouponsLayout;
    private TextView myCouponsCount;
    private RelativeLayout memberScoreLayout;
    private TextView memberScoreCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every getViewById lookup there reads
        // from it.
        setContentView(R.layout.fragment_my);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes other than the scanner's, so other
        // results stop at the check below.
        IntentResult intentResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null content also stops here, so the product lookup runs only when there is scanned
        // text.
        if (intentResult == null || intentResult.getContents() == null) {
            return;
        }
        // Without a match, extractProductId shows a toast and returns "", and the detail screen is
        // not opened.
        String productId = extractProductId(intentResult.getContents());
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        ProductDetailActivity.startActivity(getContext(), productId, "", "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The double-click guard is checked before the switch, so it throttles every row handled
        // here.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (id) {
            case R.id.order_more_txt:
                // 更多订单
                OrderListActivity.startActivity(mActivity, 0);
                break;
            case R.id.pending_payment_layout:
                // 待付款订单
                OrderListActivity.startActivity(mActivity, 1);
                break;
            case R.id.back_orders_layout:
                // 待发货订单
                OrderListActivity.startActivity(mActivity, 2);
                break;
            case R.id.receiving_goods_layout:
                // 待收货订单
                OrderListActivity.startActivity(mActivity, 3);
                break;
            case R.id.wait_rate_layout:
                // 待评价订单
                OrderListActivity.startActivity(mActivity, 4);
                break;
            case R.id.my_refund_layout:
                // 退款/售后
                RefundListActivity.startActivity(mActivity);
                break;

            case R.id.personal_layout:
                // 个人信息
                EditUserInfoActivity.startActivityForResult(mActivity, 100);
                break;
            case R.id.rl_my_shoppingcart:
                // 我的收藏
                MyFavoritesActivity.startActivity(mActivity);
                break;
            case R.id.rl_contact_customer:
                startActivity(new Intent(mActivity, ContactBraveroActivity.class));
                break;
            case R.id.rl_help_center:
                WebViewActivity.startActivity(getActivity(), "",
                        "https://mall.example/Help/problem/platform/mobile/item/index");
                break;
            case R.id.rl_scan_qr_code:
                // The prompt goes to the scanner as its PROMPT_MESSAGE extra.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.addExtra("PROMPT_MESSAGE", getString(R.string.zxing_msg_qr_status));
                integrator.initiateScan();
                break;
            case R.id.rl_merchants_settled:
                UiNavigation
                        .startWebviewActivity(getActivity(),
                                "https://mall.example/H5/do/name/zhaoshang");
                break;
            case R.id.rl_my_coupons:
                UiNavigation.startMyCouponsActivity(getActivity());
                break;
            case R.id.rl_my_member_score:
                UiNavigation.startWebviewActivity(getActivity(), "https://m.mall.example/c2c/score/query_user_score");
                break;
            case R.id.view_my_shop:
                // Shares its routing with the two clickable amounts added in showDistributionInfo.
                openShopOrVip();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // On first visibility it does the same as any later visibility: it reloads the user if one
        // is logged in.
        onUserVisible();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Object obj = adapterView.getItemAtPosition(position);
        // The adapter's items are cast to PushMsg without a type check. When
        // PushProcess.makeIntent returns null, the click does nothing.
        PushMsg entity = (PushMsg) obj;
        Intent intent = PushProcess.makeIntent(MyFragment.class.getSimpleName(), entity);
        if (intent != null)
            getActivity().startActivity(intent);
    }

    @Override
    public void onUserVisible() {
        // Reloads on every visibility, so counts and badges catch up with changes made on other
        // screens.
        loadUserInfo();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        loadUserInfo();
    }

    @Override
    protected void setListener() {
        myFavoritesLayout.setOnClickListener(this);
        orderMoreText.setOnClickListener(this);
        pendingPaymentLayout.setOnClickListener(this);
        backOrdersLayout.setOnClickListener(this);
        receivingGoodsLayout.setOnClickListener(this);
        waitRateLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        myRefundLayout.setOnClickListener(this);
        contactCustomerLayout.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
        scanQrCodeLayout.setOnClickListener(this);
        merchantsSettledLayout.setOnClickListener(this);
        memberScoreLayout.setOnClickListener(this);

        // The shop entry is wired here even though refreshUserViews may hide it with GONE.
        myShopView.setOnClickListener(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Unlike loadUserInfo, a pull sends the request without checking the login state.
                UserApis.requestUserInfo(mActivity, userInfoCallback);
            }
        });
        myCouponsLayout.setOnClickListener(this);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to the login screen with request code 10010 and mode 3, and a
                // logged-in user goes to messages.
                if (!LoginUserManager.getInstance().isLogin()) {
                    LogonActivity.startActivityForResult(getActivity(), 10010, 3);
                } else {
                    MessageActivity.startActivity(MyFragment.this.mActivity);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar = (YmTitleBar) getViewById(R.id.title_bar);
        titleBar.requestLayout();
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // NoDoubleClickListener guards this button on its own, outside the ClickUtils
                // check in onClick.
                SettingActivity.startActivityForResult(getActivity(), 10006);
            }
        });
        titleBar.getTitleTv().setTextIsSelectable(true);

    }

    /**
     * 刷新用户界面的总方法
     */

    private void refreshUserViews() {
        if (user != null) {
            nicknameText.setText(user.nickname);
            avatarImage.setImageUrl(user.avatar.getImageUrl(), R.drawable.default_avatar,
                    ImageProcesserFactory.ProcessType.CIRCLE);
            // Gender 1 and 0 pick the two icons. Any other value hides both with INVISIBLE, which
            // keeps their layout space.
            if (user.gender == 1) {
                userSexIcon.setVisibility(View.VISIBLE);
                userSexStrokeIcon.setVisibility(View.VISIBLE);
                userSexIcon.setBackgroundResource(R.drawable.my_w);
            } else if (user.gender == 0) {
                userSexIcon.setVisibility(View.VISIBLE);
                userSexStrokeIcon.setVisibility(View.VISIBLE);
                userSexIcon.setBackgroundResource(R.drawable.my_m);
            } else {
                userSexIcon.setVisibility(View.INVISIBLE);
                userSexStrokeIcon.setVisibility(View.INVISIBLE);
            }
            if (user != null) {
                userLevelView.setUserLevel(user.getLevel(), "我-等级说明");
            }
            // Zero and negative favorite and coupon counts show empty text. The score below is
            // hidden only when it is exactly 0, so a negative score is still shown.
            if (user.getFavCount() > 0) {
                favCountText.setText(String.valueOf(user.getFavCount()));
            } else {
                favCountText.setText("");
            }
            if (user.getCouponNum() > 0) {
                myCouponsCount.setText(String.valueOf(user.getCouponNum()));
            } else {
                myCouponsCount.setText("");
            }
            
            if (user.getMemberShipScore() != 0) {
            	memberScoreCount.setText(String.valueOf(user.getMemberShipScore()));
            } else {
            	memberScoreCount.setText("");
            }
            
            // The amount line is drawn first. The two checks after it then set the label, the
            // badge and whether the entry shows at all.
            showDistributionInfo(user.getDistributionVIPInfo());
            // A distribution VIP sees the own-shop label with the badge, and anyone else sees the
            // VIP label without it.
            if(user.isDistributionVIP()){
                myShopText.setText(R.string.shop_mine);
                shopBadge.setVisibility(View.VISIBLE);
            }else{
                myShopText.setText(R.string.shop_vip);
                shopBadge.setVisibility(View.GONE);
            }
            if(user.isDisplayDistributionVIP()){
                myShopView.setVisibility(View.VISIBLE);
            }else{
                myShopView.setVisibility(View.GONE);
            }


            // The auth row shows only when the user has a level object with a non-empty showLevel.
            if (user.level == null || TextUtils.isEmpty(user.level.showLevel)) {
                authLayout.setVisibility(View.GONE);
            } else {
                authLayout.setVisibility(View.VISIBLE);
            }
            // The five order badges below read their counts from LoginUserManager's current user.
            // Each badge gets its own view's current text as the previous count, so its margin
            // shift can be undone.
            user = LoginUserManager.getInstance().getCurrentUser();
            setOrderBadgeCount(pendingPaymentText, user.getWillPayOrderCount(),
                    pendingPaymentText.getText().toString());
            setOrderBadgeCount(backOrdersText, user.getWillSendGoodsOrderCount(),
                    backOrdersText.getText().toString());
            setOrderBadgeCount(receivingGoodsText, user.getWillReceiveGoodsOrderCount(),
                    receivingGoodsText.getText().toString());
            setOrderBadgeCount(waitRateText, user.getWillEvaluateGoodsOrderCount(),
                    waitRateText.getText().toString());
            setOrderBadgeCount(refundText, user.getRefundCount(),
                    refundText.getText().toString());
        }
    }

    private void openShopOrVip(){
        String url = null;
        // With a config present and an empty VIP app value, the app routes inside itself: VIPs go
        // to their shop and others to the invite page. If the config is null, url stays null. In
        // that case, and when the value is set, url is handed to goToMarket.
        if(ConfigResult.getConfigResult() != null){
            url = ConfigResult.getConfigResult().getVipAppInfo();
            if(TextUtils.isEmpty(url)){
                if(LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()){
                    MyShopActivity.startActivity(mActivity);;
                }else {
                    //vip邀请
                    final String vipInviteUrl ="https://m.mall.example/vip/invite/0";
                    WebViewActivity.startActivity(getContext(), "", vipInviteUrl);
                }
                return;
            }
        }
        AboutBraveroActivity.goToMarket(getContext(),"",url);
    }


    private void showDistributionInfo(DistributionVIPInfo vipInfo){
        // Only a positive account gets the rich line: the formatted amount in red, then the
        // withdraw label in black. Both parts open the same target as the row. A zero or missing
        // account clears the text.
        if(vipInfo != null && vipInfo.getAccount() > 0){
            // Clearing first stops repeated refreshes from adding the two parts again after the
            // old ones.
            shopArrowText.setRichText("");
            shopArrowText.addText(CTOCUtils.formatPrice(vipInfo.getAccount()),getResources().getColor(R.color.c_ff0000),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShopOrVip();
                }
            });
            shopArrowText.addText(getString(R.string.shop_withdraw_total_money),getResources().getColor(R.color.black),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShopOrVip();
                }
            });
            return;
        }
        shopArrowText.setText("");
    }

    /**
     * Shows the count, capped as "99+" above 99, and shifts the badge's right margin by its width.
     * previousCountText is the view's current text, which this code treats as the count applied last time.
     */
    private void setOrderBadgeCount(MsgTextView msgText, int badgeCount, String previousCountText) {
        // Example: 150 shows "99+", and 7 shows "7".
        msgText.setUnReadCount((badgeCount > 99) ? "99+" : String.valueOf(badgeCount));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) msgText.getLayoutParams();
        if (!TextUtils.isEmpty(previousCountText)) {
            // "99+" is read back as 100 so it falls into the widest case. Any other text must be a
            // decimal integer, or Integer.parseInt throws NumberFormatException.
            int previousCount = "99+".equals(previousCountText) ? 100 : Integer.parseInt(previousCountText);
            // Undoes the shift made for the previous width: it adds back px12 for two digits and
            // px16 for "99+". A one-digit count had no shift.
            if (previousCount >= 10 && previousCount <= 99) {
                params.rightMargin += getContext().getResources().getDimensionPixelOffset(
                        R.dimen.px12);
            } else if (previousCount > 99) {
                params.rightMargin += getContext().getResources().getDimensionPixelOffset(
                        R.dimen.px16);
            }
        }
        // Applies the shift for the new width. Example: the text was "12" and the count is now
        // 150. The margin gains px12 and then loses px16, ending px16 below its one-digit value. A
        // count of 5 leaves the margin at that base.
        if (badgeCount >= 10 && badgeCount <= 99) {
            params.rightMargin -=
                    getContext().getResources().getDimensionPixelOffset(R.dimen.px12);
        } else if (badgeCount > 99) {
            params.rightMargin -=
                    getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        }
        // The params object is changed in place, and setting it again makes the view lay out with
        // the new margin.
        msgText.setLayoutParams(params);
    }

    private String extractProductId(String content) {
        String productId = "";
        // Matches a digit followed by any digits or hyphens. find takes the first such run, so
        // "item 123-45 x" yields "123-45".
        Pattern p = Pattern.compile("\\d[\\d-]*");
        Matcher m = p.matcher(content);
        if (m.find()) {
            productId = m.group(0);
        } else {
            // Text with no digit shows the not-found toast, and the empty result makes
            // onActivityResult skip the detail screen.
            YmToastUtils.showToast(getContext(), "没有找到对应的商品～");
        }
        return productId;
    }

    private void loadUserInfo() {
        // Without a login nothing is requested, so the screen keeps whatever it last showed.
        if (LoginUserManager.getInstance().isLogin())
            UserApis.requestUserInfo(mActivity, userInfoCallback);
    }

    private void initViews() {
        // setListener and refreshUserViews use these fields directly, so they depend on this
        // lookup having run first.
        initTitleBar();
        // Each cast assumes the layout declares that id with the matching widget class. A
        // different class would throw ClassCastException here.
        scrollView = (PullToRefreshScrollView) getViewById(R.id.scroll_view);
        avatarImage = (WebImageView) getViewById(R.id.my_avatar);
        userSexIcon = (ImageView) getViewById(R.id.iv_user_sex);
        userSexStrokeIcon = (ImageView) getViewById(R.id.iv_user_sex_stroke);
        nicknameText = (TextView) getViewById(R.id.tv_user_nikename);
        favCountText = (TextView) getViewById(R.id.tv_my_shoppingcart_count);
        myFavoritesLayout = (RelativeLayout) getViewById(R.id.rl_my_shoppingcart);
        orderMoreText = (TextView) getViewById(R.id.order_more_txt);
        pendingPaymentLayout = (RelativeLayout) getViewById(R.id.pending_payment_layout);
        pendingPaymentText = (MsgTextView) getViewById(R.id.tv_pending_payment);
        backOrdersLayout = (RelativeLayout) getViewById(R.id.back_orders_layout);
        backOrdersText = (MsgTextView) getViewById(R.id.tv_back_orders);
        receivingGoodsLayout = (RelativeLayout) getViewById(R.id.receiving_goods_layout);
        receivingGoodsText = (MsgTextView) getViewById(R.id.tv_receiving_goods);
        waitRateLayout = (RelativeLayout) getViewById(R.id.wait_rate_layout);
        waitRateText = (MsgTextView) getViewById(R.id.tv_wait_rate);
        myRefundLayout = (RelativeLayout) getViewById(R.id.my_refund_layout);
        refundText = (MsgTextView) getViewById(R.id.tv_refund_avatar);
        authLayout = (LinearLayout) getViewById(R.id.ll_auth);
        personalLayout = (RelativeLayout) getViewById(R.id.personal_layout);
        contactCustomerLayout = (RelativeLayout) getViewById(R.id.rl_contact_customer);
        helpCenterLayout = (RelativeLayout) getViewById(R.id.rl_help_center);
        userLevelView = (UserLevelView) getViewById(R.id.view_user_level);
        myCouponsLayout = (RelativeLayout) getViewById(R.id.rl_my_coupons);
        myCouponsCount = (TextView) getViewById(R.id.tv_my_coupons_count);
        memberScoreLayout = (RelativeLayout) getViewById(R.id.rl_my_member_score);
        memberScoreCount = (TextView) getViewById(R.id.tv_my_member_score_count);
        myShopView = getViewById(R.id.view_my_shop);
        myShopText = (TextView)getViewById(R.id.tv_my_shop_text);
        shopBadge = getViewById(R.id.iv_shop_badge);
        shopArrowText = (YmRichText)getViewById(R.id.tv_my_shop_arrow);
        scanQrCodeLayout = (RelativeLayout) getViewById(R.id.rl_scan_qr_code);
        merchantsSettledLayout = (RelativeLayout) getViewById(R.id.rl_merchants_settled);
    }
}
