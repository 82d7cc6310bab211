/*
 * Part of the backend stand-in: what a web page's share button shares when the page came with no
 * ShareInfo of its own (WebViewActivity's inviteVIP: get_distribution_shareinfo, share_type
 * invite_friend): an invitation from the logged-in user to the stand-in's "invite" page.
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
                if (!"invite_friend".equals(request.str("share_type"))) {
                    return State.refuse(request, "暂不支持该分享");
                }
                Map<String, Object> shareInfo = new LinkedHashMap<String, Object>();
                shareInfo.put("title", user.get("nickname") + "邀你一起逛");
                shareInfo.put("content", "新人专享好礼，快来看看吧");
                shareInfo.put("image", state.image(user.get("avatarColor")));
                shareInfo.put("url", state.backend.baseUrl() + "/page/invite?from=" + user.get("id"));
                Map<String, Object> answer = State.ok(request);
                answer.put("shareInfo", shareInfo);
                return answer;
            }
        });
    }
}
