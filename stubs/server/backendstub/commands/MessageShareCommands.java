/*
 * Part of the backend stand-in: what the app shares.
 *
 * get_distribution_shareinfo, by share_type, for the logged-in user:
 *   invite_friend  an invitation from the user to the stand-in's "invite" page (a web page's share
 *                  button when the page came with no ShareInfo of its own: WebViewActivity's
 *                  inviteVIP);
 *   product        a shop owner's link to a distribution product (product_id): the product's page
 *                  with the owner as its sharer (ProductDetailActivity's 分享赚, the product grid);
 *   shop           a shop owner's link to their shop (分享小店);
 *   activity       a shop owner's link to a share activity's page (activity_share_url) with the
 *                  owner as its sharer (BannerProductActivity, WebViewActivity).
 * A sharer's link carries "from=<user id>"; the shop's and a product's are for shop owners only
 * (the helper "shop", ShopCommands).
 *
 * get_activity_share_info: a share activity by its id (activity_id) and type, as BannerDetailResult
 * reads it. Share activities are the banners (seed-browse.json) with a shareActivityType, a page
 * and shareContent; distributionVIP marks those shop owners share with their own link.
 */
package backendstub.commands;

import java.util.LinkedHashMap;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class MessageShareCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_distribution_shareinfo", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                String type = request.str("share_type");
                String base = state.backend.baseUrl();
                Map<String, Object> shareInfo;
                if ("invite_friend".equals(type)) {
                    shareInfo = shareInfo(user.get("nickname") + "邀你一起逛", "新人专享好礼，快来看看吧",
                            state.image(user.get("avatarColor")), base + "/page/invite?from=" + user.get("id"));
                } else if (!"product".equals(type) && !"shop".equals(type) && !"activity".equals(type)) {
                    return State.refuse(request, "暂不支持该分享");
                } else if (ShopCommands.shop(state, user) == null) {
                    return State.refuse(request, "您还没有开通小店");
                } else if ("product".equals(type)) {
                    Map<String, Object> product = state.find("products", request.str("product_id"));
                    if (product == null || product.get("distributionGain") == null) {
                        return State.refuse(request, "该商品不参与分销");
                    }
                    shareInfo = shareInfo(State.str(product.get("title")), State.str(product.get("desc")),
                            state.image(product.get("color")),
                            base + "/page/product/" + product.get("id") + "?from=" + user.get("id"));
                } else if ("shop".equals(type)) {
                    int count = state.where("distributionProducts", "userId", user.get("id")).size();
                    shareInfo = shareInfo(user.get("nickname") + "的小店", "店里" + count + "件好物，等你来逛",
                            state.image(user.get("avatarColor")), base + "/page/shop/" + user.get("id"));
                } else {
                    String page = request.str("activity_share_url", "");
                    Map<String, Object> activity = null;
                    for (Map<String, Object> row : state.table("banners")) {
                        if (row.get("shareActivityType") != null && page.equals(pageUrl(state, row))) {
                            activity = row;
                        }
                    }
                    if (activity == null) {
                        return State.refuse(request, "活动不存在");
                    }
                    shareInfo = activityShareInfo(state, activity);
                    shareInfo.put("url", page + "?from=" + user.get("id"));
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("shareInfo", shareInfo);
                return answer;
            }
        });
        backend.on("get_activity_share_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> row = state.find("banners", request.str("activity_id"));
                if (row == null || row.get("shareActivityType") == null
                        || !row.get("shareActivityType").equals(request.str("type"))) {
                    return State.refuse(request, "活动不存在");
                }
                Map<String, Object> banner = BrowseCommands.banner(state, row);
                banner.put("shareInfo", activityShareInfo(state, row));
                banner.put("distributionVIP", Boolean.TRUE.equals(row.get("distributionVIP")));
                Map<String, Object> answer = State.ok(request);
                answer.put("banner", banner);
                return answer;
            }
        });
    }

    /** A ShareInfo. */
    private static Map<String, Object> shareInfo(String title, String content, Map<String, Object> image,
            String url) {
        Map<String, Object> shareInfo = new LinkedHashMap<String, Object>();
        shareInfo.put("title", title);
        shareInfo.put("content", content);
        shareInfo.put("image", image);
        shareInfo.put("url", url);
        return shareInfo;
    }

    /** A share activity's page, served by the stand-in under /page/. */
    private static String pageUrl(State state, Map<String, Object> banner) {
        return state.backend.baseUrl() + "/page/" + banner.get("page");
    }

    private static Map<String, Object> activityShareInfo(State state, Map<String, Object> banner) {
        return shareInfo(State.str(banner.get("bannerName")), State.str(banner.get("shareContent")),
                state.image(banner.get("color")), pageUrl(state, banner));
    }
}
