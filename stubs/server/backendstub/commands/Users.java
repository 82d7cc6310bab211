/*
 * Part of the backend stand-in: how a user row is shown to the app.
 */
package backendstub.commands;

import java.util.LinkedHashMap;
import java.util.Map;

import backendstub.State;

public class Users {

    /** A figure of the user computed from another area's tables, e.g. its favourites. */
    public interface Count {
        Object of(State state, Map<String, Object> user);
    }

    private static final Map<String, Count> counts = new LinkedHashMap<String, Count>();

    /**
     * Lets a command group show a figure of every user under a User field (the my tab's
     * willPayOrderCount, favCount, couponNum...), computed from its own tables; call it from
     * register().
     */
    public static synchronized void count(String field, Count count) {
        counts.put(field, count);
    }

    /**
     * The user as the app's User class reads it: no password, salt, token or platform ids, the
     * avatar as the picture uploaded for it (avatarKey) or else an image of the row's avatarColor,
     * and the registered counts.
     */
    public static Map<String, Object> publicView(State state, Map<String, Object> user) {
        Map<String, Object> view = State.without(user, "password", "salt", "token", "payPassword", "avatarColor",
                "avatarKey", "qqOpenId", "sinaOpenId", "weixinOpenId");
        view.put("avatar", user.get("avatarKey") == null ? state.image(user.get("avatarColor"))
                : uploadedImage(state, State.str(user.get("avatarKey"))));
        synchronized (Users.class) {
            for (Map.Entry<String, Count> count : counts.entrySet()) {
                view.put(count.getKey(), count.getValue().of(state, user));
            }
        }
        return view;
    }

    /** A BaseImage of a file uploaded to the Qiniu stand-in, served back at /upload/<key>. */
    public static Map<String, Object> uploadedImage(State state, String key) {
        String url = state.backend.baseUrl() + "/upload/" + key;
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        image.put("id", key);
        image.put("url", url);
        image.put("thumb_url", url);
        image.put("ori_url", url);
        image.put("token", key);
        return image;
    }
}
