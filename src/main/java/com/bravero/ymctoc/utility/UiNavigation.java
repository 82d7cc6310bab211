/*
 * Turns link strings into screen launches, and also starts the app's other screens with the extras
 * each one reads. handlUri parses a URI and checks its scheme and host in a fixed order. It then
 * reads the id, name, url and per-host query parameters and starts the matching activity or API
 * call. It returns true when it takes the link and false when the caller should handle it. Some
 * routes first check whether the app is alive and whether the user is logged in. The remaining
 * static start methods each build an Intent with fixed extra keys.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.CheckoutApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.activity.AddressAddActivity;
import com.bravero.ymctoc.ui.activity.AddressesActivity;
import com.bravero.ymctoc.ui.activity.BannerIntentActivity;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MessageRemindActivity;
import com.bravero.ymctoc.ui.activity.MyCouponsActivity;
import com.bravero.ymctoc.ui.activity.OrderConfirmActivity;
import com.bravero.ymctoc.ui.activity.OrderPayActivity;
import com.bravero.ymctoc.ui.activity.OrderPaySuccessActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.RateDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.adapter.MessageAdapter;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

import java.io.Serializable;

public class UiNavigation implements SysConstant.Constants {

    /**
     * Builds a Category from the level, parent_id and distribution_vip query parameters. When
     * parent_id is missing or empty, it falls back to id. VIP is set only when distribution_vip is
     * exactly "yes". A missing or non-numeric level makes Integer.valueOf throw; that is caught
     * and the level stays 0. For example, level=2 gives 2, and level=abc gives 0 after printing
     * the stack trace.
     */
    private static Category buildCategory(String id, String name, final Uri uri) {
        String level = uri.getQueryParameter("level");
        String parentId = uri.getQueryParameter("parent_id");
        String vipParam = uri.getQueryParameter("distribution_vip");
        boolean isVip = "yes".equals(vipParam);
        if (TextUtils.isEmpty(parentId)) {
            parentId = id;
        }
        int levelNum = 0;
        try {
            levelNum = Integer.valueOf(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Category(id, parentId, name, levelNum, isVip);
    }

    /**
     * Host names that handlUri compares with String.equals against the URI host, so matching is
     * case-sensitive and exact.
     */
    public interface UriDirctPage {
        /**
         * 主页
         */
        public static final String PAGE_HOME = "home";

        /**
         * 消息列表
         */
        public static final String PAGE_MESSAGE = "message";

        public static final String PAGE_PUBLISH = "publish";

        /**
         * 个人中心
         */
        public static final String PAGE_PROFILE = "profile";

        /**
         * 品牌列表
         */
        public static final String PAGE_BRAND_LIST = "brand_list";

        public static final String PAGE_SHOPPING_CART = "shopping_cart";

        /**
         * 自定义分类
         */
        public static final String PAGE_CATEGORY_LIST = "category";

        public static final String PAGE_NEARBY = "nearby";

        /**
         * 标签列表
         */
        public static final String PAGE_TAG_LIST = "tag_list";

        /**
         * 原生banner
         */
        public static final String PAGE_ACTIVITY = "activity";

        /**
         * 用户资料
         */
        public static final String PAGE_USER = "user";
        /** 商品详情 */
        public static final String PAGE_PRODUCT_DETAIL = "product_detail";

        /** 评论列表*/
        public static final String PAGE_EVALUATE_LIST                   = "evaluate_list";
        /** 评论详情*/
        public static final String PAGE_EVALUATE_DETAIL                 = "evaluate_detail";

        public final static String PAGE_REFUND_LIST                     = "refund_list";

        public final static String PAGE_REFUND_DETAIL                   = "refund_detail";
        /** 订单详情 */
        public static final String PAGE_ORDER_DETAIL = "order_detail";

        /** 订单列表 */
        public static final String PAGE_ORDER_LIST = "order_list";

        /**
         * 私聊会话
         */
        public static final String PAGE_PRIVATE_MESSAGE_SESSION = "private_message_session";

        public final static String PAGE_CATEGORY          = "home_category";

        public final static String PAGE_WEB     = "web";

        public static final String PAGE_MY_COUPON                       = "my_coupon";

        public static final String PAGE_DISCOUNT_ACTIVITY               = "discount_activity";
        public static final String PAGE_DISCOUNT_ACTIVITY_NOTIFY               = "discount_activity_notify";

        public final static String PAGE_MESSAGE_REMIND                  = "message_remind";
        /* 分享拉新*/
        public final static String PAGE_SHARE_ACTIVITY                  = "share_activity";
        /**
         * Routed to openScoreQueryPage rather than to a screen of its own.
         */
        public final static String MEMBERSHIP_SIGN                  = "membership_sign";
        //专享活动（立即参与）
        public static final String PAGE_ACTIVITY_ENROLL = "activity_enroll";
        public final static String PAGE_COUPON_AVAILABLE_PRODUCTS = "activity_product_gather";
        public static final String PAGE_BUY_VIP_PRODUCT = "buy_vip_product";  // 会员购买页面
        //邀请好友
        public final static String PAGE_INVITE_FRIEND = "invite_friend";

    }

    /**
     * Serializable with a fixed serialVersionUID, so it can travel as a Serializable extra and
     * keep the same stream identity when the class is recompiled.
     */
    public static class ShoppingCartItemParam implements Serializable {
        private static final long serialVersionUID = 2009618458577828782L;

        public String productId;

        // 价格id或skuId
        public String specId;

        public int count;
    }

    /**
     * Does nothing at all when the app is not alive. A logged-out user is sent to login. From
     * MainActivity this uses startActivityForResult with request code 40001, so MainActivity gets
     * the result back. From any other context it uses the push-style entry. A logged-in user gets
     * the score query page in the in-app web view.
     */
    private static void openScoreQueryPage(Context context) {
        if (YmApp.getInstance().isAppAlive()) {
            if (!LoginUserManager.getInstance().isLogin()) {
                if (context instanceof MainActivity) {
                    LogonActivity.startActivityForResult((MainActivity)context, 40001, 0);
                } else {
                    LogonActivity.startActivityFromPush(context);
                }
            } else {
                startWebviewActivity(context, "https://m.shop.example/c2c/score/query_user_score");
            }
        }
    }

    /**
     * Unlike openScoreQueryPage, this does not drop the link when the app is dead. It restarts
     * through LaunchActivity and passes the original uri on. When the app is alive, login comes
     * first, and only a logged-in user reaches the message list of the given type.
     */
    private static void openMessageRemind(Context context, String uri, MessageAdapter.MyMessageType type) {
        if (YmApp.getInstance().isAppAlive()) {
            if (!LoginUserManager.getInstance().isLogin()) {
                LogonActivity.startActivityFromPush(context);
            } else {
                // 如果已经登录则跳到对应的消息列表
                MessageRemindActivity.startActivityFromPush(context, type);
            }
        } else {
            LaunchActivity.startActivityFromPush(context, uri);
        }
    }


    /**
     * Convenience overload that tags any resulting search as coming from the home tag.
     */
    public static boolean handlUri(Context context, String uri) {
        return handlUri(context, uri, Search.SEARCH_FROM.HOME_TAG);
    }

    /**
     * 跳转逻辑
     */
    public static boolean handlUri(Context context, String uri, Search.SEARCH_FROM fromWhere) {
        // Returns false for empty input, for hosts left to the caller, for unknown hosts and when
        // any exception is thrown. Returns true when a branch takes the link, including branches
        // that start nothing.
        try {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            // The id, name and url values are read once for all branches. Each is null when the
            // parameter is absent, and branches pass them on unchecked.
            Uri mUri = Uri.parse(uri);
            String host = mUri.getHost();
            String scheme = mUri.getScheme();
            String id = mUri.getQueryParameter("id");
            String name = mUri.getQueryParameter("name");
            String url = mUri.getQueryParameter("url");

            if (scheme != null && scheme.startsWith("http")) {
                WebViewActivity.startActivity(context, name, uri);
                return true;
            }
            // These hosts are left to the caller by returning false.
            if (UriDirctPage.PAGE_HOME.equals(host) || UriDirctPage.PAGE_PUBLISH.equals(host) ||
                    UriDirctPage.PAGE_MESSAGE.equals(host) || UriDirctPage.PAGE_PROFILE.equals(host)
                    || UriDirctPage.PAGE_BRAND_LIST.equals(host)) {
                // 不做处理
                return false;
            } else if (UriDirctPage.PAGE_CATEGORY_LIST.equals(host)) {
                // fromType=category forces the CATEGORY search origin. Any other or missing value
                // keeps the caller's fromWhere.
                String fromType = mUri.getQueryParameter("fromType");
                Category category = buildCategory(id, name, mUri);
                if (!TextUtils.isEmpty(fromType) && fromType.equals("category")) {
                    ProductResultActivity.startActivity(context, Search.SEARCH_FROM.CATEGORY, category);
                } else {
                    ProductResultActivity.startActivity(context, fromWhere, category);
                }
                return true;
            } else if (UriDirctPage.PAGE_TAG_LIST.equals(host)) {
                String rule_type = mUri.getQueryParameter("rule_type");
                String vipParam = mUri.getQueryParameter("distribution_vip");
                boolean isVip = "yes".equals(vipParam);
                // The Label receives the full original uri string alongside id, name, rule_type
                // and the VIP flag. The VIP flag uses the same exact "yes" test as buildCategory.
                ProductResultActivity.startActivity(context, fromWhere, new Label(id, name, uri, rule_type, isVip));
                return true;
            } else if (UriDirctPage.PAGE_ACTIVITY.equals(host)) {
                BannerIntentActivity.startActivityFromPush(context, id);
                return true;
            } else if (UriDirctPage.PAGE_USER.equals(host)) {
                UserProfileActivity.startActivityFromPush(context, id);
                return true;
            } else if (UriDirctPage.PAGE_PRODUCT_DETAIL.equals(host)) {
                // tracking may be null and is passed through to the product detail extras
                // unchanged.
                String tracking = mUri.getQueryParameter("tracking");
                startDetailActivity(context, id, tracking);
                return true;
            } else if (UriDirctPage.PAGE_ORDER_LIST.equals(host)) {
                return false;
            } else if (UriDirctPage.PAGE_ORDER_DETAIL.equals(host)) {

                return false;
            } else if (UriDirctPage.PAGE_EVALUATE_LIST.equals(host)) {
                // evaluate_list and refund_list report the link as taken without starting any
                // screen.
                return true;
            } else if (UriDirctPage.PAGE_EVALUATE_DETAIL.equals(host)) {
                String productId = mUri.getQueryParameter("product_id");
                RateDetailActivity.startActivity(context, id, productId);
                return true;
            } else if (UriDirctPage.PAGE_REFUND_LIST.equals(host)) {
                return true;
            } else if (UriDirctPage.PAGE_REFUND_DETAIL.equals(host)) {
                RefundDetailActivity.startRefundDetailActivity(context, id);
                return true;
            } else if (UriDirctPage.PAGE_PRIVATE_MESSAGE_SESSION.equals(host)) {
                // Private chat needs login. A logged-out user is sent to login, the link still
                // counts as taken, and no chat is opened from here afterwards.
                if (!LoginUserManager.getInstance().isLogin()) {
                    LogonActivity.startActivity(context);
                    return true;
                }
                User receiver = new User();
                receiver.setId(id);
                receiver.setNickname(name);
                // The official flag is set only when guanfang is present: "1" gives true and any
                // other non-empty value gives false. When it is absent, whatever User starts with
                // is kept.
                final String is_guanfang = mUri.getQueryParameter("guanfang");
                if (!TextUtils.isEmpty(is_guanfang)) {
                    receiver.setOfficialAccount("1".equals(is_guanfang));
                }
                PrivateMsgTalkingActivity.startActivity(context, receiver);
                return true;
            } else if (UriDirctPage.PAGE_WEB.equals(host)) {
                // Unlike the http-scheme branch, this host takes its target from the url query
                // parameter, not from the whole link.
                WebViewActivity.startActivityFromPush(context, name, url);
                return true;
            } else if (UriDirctPage.PAGE_MY_COUPON.equals(host)) {
                startMyCouponsActivityFromPush(context);
                return true;
            } else if (UriDirctPage.PAGE_DISCOUNT_ACTIVITY.equals(host) || UriDirctPage.PAGE_DISCOUNT_ACTIVITY_NOTIFY.equals(host)) {
                DiscountStageActivity.startActivityFromPush(context);
                return true;
            } else if (UriDirctPage.PAGE_MESSAGE_REMIND.equals(host)) {
                // The name parameter, not id, selects which message list to open.
                MessageAdapter.MyMessageType type = MessageAdapter.MyMessageType.fromString(name);
                openMessageRemind(context, uri, type);
                return true;
            } else if (UriDirctPage.PAGE_SHARE_ACTIVITY.equals(host)) {
                String type = mUri.getQueryParameter("activity_type");
                BannerIntentActivity.startActivityFromPush(context, id, type);
                return true;
            } else if (UriDirctPage.MEMBERSHIP_SIGN.equals(host)) {
                UiNavigation.openScoreQueryPage(context);
                return true;
            } else if (UriDirctPage.PAGE_COUPON_AVAILABLE_PRODUCTS.equals(host)) {
                String title = mUri.getQueryParameter("title");
                CommonPageOfGoodsActivity.start(context, id, title);
                return true;
            } else if (UriDirctPage.PAGE_BUY_VIP_PRODUCT.equals(host)) {
                CheckoutApis.buyMember(context, id);       // 会员购买页面
                return true;
            } else if(UriDirctPage.PAGE_INVITE_FRIEND.equals(host)){
                DistributionShareInfoApis.inviteFriend(context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是折扣push
     *
     * @return
     */
    public static boolean isDiscountPush(String uri) {
        // Only the discount_activity host counts. discount_activity_notify and http links return
        // false.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri mUri = Uri.parse(uri);
        String host = mUri.getHost();
        return UriDirctPage.PAGE_DISCOUNT_ACTIVITY.equals(host);
    }

    /**
     * 启动地址添加页面
     */
    public static void startAddressEdtorActivity(Activity context) {
        // Uses request code 0 and sets no result_flag extra.
        context.startActivityForResult(new Intent(context, AddressAddActivity.class), 0);
    }

    /**
     * Sets result_flag to true and uses the caller's request code, so the caller can match the
     * reply in onActivityResult.
     */
    public static void startAddressEdtorActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, AddressAddActivity.class);
        intent.putExtra("result_flag", true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Started with startActivity, so no result comes back to the caller. The address to edit is
     * carried in the "address" extra.
     */
    public static void startAddressEdtorActivityWithAddress(Context context, YMCtoCAddress ymAddress) {
        Intent intent = new Intent(context, AddressAddActivity.class);
        intent.putExtra("address", ymAddress);
        context.startActivity(intent);
    }

    /**
     * Sends result_flag as false, the opposite of the address editor overload. The selected
     * address_id and fromPage are passed along as extras.
     */
    public static void startAddressesActivity(Activity activity, String address_id, int requestcode, String fromPage) {
        Intent intent = new Intent(activity, AddressesActivity.class);
        intent.putExtra("address_id", address_id);
        intent.putExtra("result_flag", false);
        intent.putExtra("fromPage", fromPage);
        activity.startActivityForResult(intent, requestcode);
    }

    /**
     * 跳转至商品详情页
     */
    public static void startDetailActivity(Context context, String common_unique_id, String tracking) {
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. handlUri may hand
        // this method any Context.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("common_unique_id", common_unique_id);
        bundle.putString("tracking", tracking);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startMyCouponsActivity(Context activity) {
        // Logs analytics event "97" with its label before opening. The push variant below skips
        // the event and adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-Activity context.
        YmAnalysisUtils.customEventWithLable(activity, "97", "我的优惠卷");
        activity.startActivity(new Intent(activity, MyCouponsActivity.class));
    }
    public static void startMyCouponsActivityFromPush(Context activity) {
        Intent intent = new Intent(activity, MyCouponsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startOrderConfirmActivity(Context context, CheckoutResult checkoutResult, String from) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("order_confirm_obj", checkoutResult);
        // The origin string is stored under the extra key "0". The confirmation screen must read
        // that same key.
        intent.putExtra("0", from);
        context.startActivity(intent);
    }

    public static void startOrderPayActivity(Activity activity, Payment payment, boolean go2MyOrder) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra("order_payment_obj", payment);
        intent.putExtra("go_to_order", go2MyOrder);
        // Request code 10024 lets the caller recognise the payment result. go_to_order is carried
        // so the pay screen can tell where to go next.
        activity.startActivityForResult(intent, 10024);
    }

    public static void startOrderPaySuccessActivity(Context activity, Payment payment) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra("order_payment_obj", payment);
        activity.startActivity(intent);
    }

    public static void startPrivateTalking(Activity context, Order order) {
        Intent intent = new Intent(context, PrivateMsgTalkingActivity.class);
        intent.putExtra("order_confirm_param", order);
        context.startActivity(intent);
    }

    /**
     * A plain ACTION_VIEW intent, so the URL opens in whichever installed app handles it.
     * startActivity throws ActivityNotFoundException when no app can.
     */
    public static void startSystemBrowerActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void startUserProfileActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("uid", uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the in-app web view with an empty title.
     */
    public static void startWebviewActivity(Context context, String urlString) {
        WebViewActivity.startActivity(context, "", urlString);
    }
}
