/*
 * Part of the backend stand-in: how a user row is shown to the app.
 */
package backendstub.commands;

import java.util.Map;

import backendstub.State;

public class Users {

    /** The user as the app's User class reads it: no password or token, the avatar as an image. */
    public static Map<String, Object> publicView(State state, Map<String, Object> user) {
        Map<String, Object> view = State.without(user, "password", "token", "payPassword", "avatarColor");
        view.put("avatar", state.image(user.get("avatarColor")));
        return view;
    }
}
