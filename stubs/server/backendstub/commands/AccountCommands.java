/*
 * Part of the backend stand-in: accounts. Log in (password with the user's salt, SMS code, QQ /
 * Weibo / WeChat), register, SMS codes, passwords, phone binding, the profile, settings,
 * feedback, the version check and the Qiniu upload token.
 *
 * SMS codes: request_sms_verify keeps a fresh 4-digit code per phone in State.values under
 * "sms:<phone>" (where a test reads it); the commands that take a code check it against that.
 * Passwords are kept as typed; log_in receives them as AuthUtils.getEncryptedPwd does it:
 * MD5 over the salt's bytes (get_user_salt, hex) and the password, as upper-case hex.
 *
 * QQ and Weibo log-ins send the platform's token and the account's id (open_id). WeChat's send
 * only the authorization code WeChat gave the app, which the app's server exchanges with WeChat
 * for the account; here the code is one the WeChat SDK stand-in made: the account's openid, a dot
 * and a serial number.
 */
package backendstub.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

/**
 * Registers the account handlers with the backend. Each handler reads a Request, reads or changes
 * rows in State (mostly the users table and State.values) and answers with State.ok, refuse or
 * loggedOut. Commands that need a log-in call State.user, which matches user_id and token.
 * loggedIn gives the user a new random token each time, so any earlier token stops matching.
 * sms_log_in, reset_pwd, bind_mobile and register_send_verification_code remove the stored SMS
 * code once it matches, while send_sms_verify leaves it in place. The register token that
 * register_send_verification_code stores is the only thing register_complete_information accepts,
 * and it is removed once the user is made.
 */
public class AccountCommands implements CommandGroup {

    private static final SecureRandom random = new SecureRandom();

    /** request_sms_verify's types that need the phone registered / not yet registered. */
    private static final int SMS_REGISTER = 1;
    private static final int SMS_BIND_NEW = 2;
    private static final int SMS_FORGET_PASSWORD = 3;

    @Override
    public void register(Backend backend) {
        backend.on("get_user_salt", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return getUserSalt(request, state);
            }
        });
        backend.on("log_in", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return logIn(request, state);
            }
        });
        backend.on("log_out", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return logOut(request, state);
            }
        });
        backend.on("request_sms_verify", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return requestSmsVerify(request, state);
            }
        });
        backend.on("send_sms_verify", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return sendSmsVerify(request, state);
            }
        });
        backend.on("sms_log_in", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return smsLogIn(request, state);
            }
        });
        backend.on("register_send_verification_code", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return registerSendVerificationCode(request, state);
            }
        });
        backend.on("register_complete_information", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return registerCompleteInformation(request, state);
            }
        });
        backend.on("reset_pwd", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return resetPassword(request, state);
            }
        });
        backend.on("update_pwd", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return updatePassword(request, state);
            }
        });
        backend.on("bind_mobile", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return bindMobile(request, state);
            }
        });
        backend.on("login_from_other_platform", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return loginFromOtherPlatform(request, state);
            }
        });
        backend.on("get_user_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return getUserInfo(request, state);
            }
        });
        backend.on("update_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return updateInfo(request, state);
            }
        });
        backend.on("get_qiniu_upload_token", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return qiniuUploadToken(request, state);
            }
        });
        backend.on("notification_setting", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return saveNotifySetting(request, state, "notificationSetting");
            }
        });
        backend.on("sms_notify_setting", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return saveNotifySetting(request, state, "smsNotifySetting");
            }
        });
        backend.on("get_notification_set", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return notifySetting(request, state, "notificationSetting");
            }
        });
        backend.on("get_sms_notify_set", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return notifySetting(request, state, "smsNotifySetting");
            }
        });
        backend.on("privacy_setting", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return privacySetting(request, state);
            }
        });
        backend.on("get_privacy_set", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return getPrivacySet(request, state);
            }
        });
        backend.on("set_referee", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return setReferee(request, state);
            }
        });
        backend.on("add_feedback", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return addFeedback(request, state);
            }
        });
        backend.on("check_version", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return checkVersion(request, state);
            }
        });
    }

    // ---- log in and out

    private Map<String, Object> getUserSalt(Request request, State state) {
        Map<String, Object> user = state.findBy("users", "mobile", request.str("userName"));
        if (user == null) {
            return State.refuse(request, "该账号未注册");
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("userPwdSalt", user.get("salt"));
        return answer;
    }

    private Map<String, Object> logIn(Request request, State state) {
        Map<String, Object> user = state.findBy("users", "mobile", request.str("account"));
        String password = user == null ? null : State.str(user.get("password"));
        if (password == null || !encrypted(password, State.str(user.get("salt"))).equals(request.str("password"))) {
            return State.refuse(request, "账号或密码错误");
        }
        return loggedIn(request, state, user);
    }

    private Map<String, Object> logOut(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user != null) {
            user.put("token", "");
        }
        return State.ok(request);
    }

    /** A fresh session for the user, answered as LoginUserResult reads it. */
    private static Map<String, Object> loggedIn(Request request, State state, Map<String, Object> user) {
        user.put("token", hex(16));
        Map<String, Object> answer = State.ok(request);
        answer.put("user", Users.publicView(state, user));
        answer.put("token", user.get("token"));
        answer.put("privateKey", hex(16));
        return answer;
    }

    /** As AuthUtils.getEncryptedPwd: MD5 of the salt's bytes then the password, upper-case hex. */
    static String encrypted(String password, String salt) {
        if (salt == null || salt.isEmpty()) {
            return password;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            for (int i = 0; i + 1 < salt.length(); i += 2) {
                md5.update((byte) Integer.parseInt(salt.substring(i, i + 2), 16));
            }
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SMS codes

    private Map<String, Object> requestSmsVerify(Request request, State state) {
        String phone = request.str("phone_num", "");
        if (!phone.matches("1\\d{10}")) {
            return State.refuse(request, "请输入正确的手机号");
        }
        int type = request.intValue("type", 0);
        Map<String, Object> owner = state.findBy("users", "mobile", phone);
        if (type == SMS_REGISTER && owner != null) {
            return State.refuse(request, "该手机号已注册");
        }
        if (type == SMS_FORGET_PASSWORD && owner == null) {
            return State.refuse(request, "该手机号未注册");
        }
        if (type == SMS_BIND_NEW && owner != null) {
            return State.refuse(request, "该手机号已被其他账号绑定");
        }
        // No message is sent to the phone here: the code is only stored, where a real SMS service
        // would deliver it.
        state.values.put("sms:" + phone, String.format("%04d", random.nextInt(10000)));
        return State.ok(request);
    }

    /** Whether code is the last one sent to phone. */
    private static boolean codeMatches(State state, String phone, String code) {
        Object sent = state.values.get("sms:" + phone);
        return sent != null && code != null && sent.equals(code.trim());
    }

    private Map<String, Object> sendSmsVerify(Request request, State state) {
        if (!codeMatches(state, request.str("phone"), request.str("verification_code"))) {
            return State.refuse(request, "验证码错误");
        }
        return State.ok(request);
    }

    /** Logs in the phone's user; a phone with no account gets a new one (no password yet). */
    private Map<String, Object> smsLogIn(Request request, State state) {
        String phone = request.str("phone");
        if (!codeMatches(state, phone, request.str("verify_code"))) {
            return State.refuse(request, "验证码错误");
        }
        state.values.remove("sms:" + phone);
        Map<String, Object> user = state.findBy("users", "mobile", phone);
        if (user == null) {
            user = newUser(state, phone, null);
        }
        return loggedIn(request, state, user);
    }

    // ---- register

    private Map<String, Object> registerSendVerificationCode(Request request, State state) {
        String phone = request.str("phone_num");
        if (!codeMatches(state, phone, request.str("verification_code"))) {
            return State.refuse(request, "验证码错误");
        }
        state.values.remove("sms:" + phone);
        String token = hex(8);
        state.values.put("register:" + phone, token);
        Map<String, Object> answer = State.ok(request);
        answer.put("token", token);
        return answer;
    }

    private Map<String, Object> registerCompleteInformation(Request request, State state) {
        String phone = request.str("phone_num");
        Object token = state.values.get("register:" + phone);
        if (token == null || !token.equals(request.str("token"))) {
            return State.refuse(request, "验证已失效，请重新获取验证码");
        }
        if (state.findBy("users", "mobile", phone) != null) {
            return State.refuse(request, "该手机号已注册");
        }
        String password = request.str("password", "");
        if (password.length() < 6 || password.length() > 16) {
            return State.refuse(request, "请输入6-16位密码");
        }
        state.values.remove("register:" + phone);
        return loggedIn(request, state, newUser(state, phone, password));
    }

    private static Map<String, Object> newUser(State state, String phone, String password) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("mobile", phone);
        user.put("password", password);
        user.put("salt", hex(4));
        user.put("nickname", phone == null ? "用户" + state.nextId() : "用户" + phone.substring(phone.length() - 4));
        user.put("avatarColor", "9e9e9e");
        user.put("gender", -1);
        user.put("bindMobile", phone != null);
        user.put("account", 0);
        user.put("setPassword", password != null);
        user.put("nickNameModifyFlag", true);
        user.put("loginPlatform", "NONE");
        return state.insert("users", user);
    }

    // ---- passwords and phone

    private Map<String, Object> resetPassword(Request request, State state) {
        String phone = request.str("phone");
        if (!codeMatches(state, phone, request.str("code"))) {
            return State.refuse(request, "验证码错误");
        }
        Map<String, Object> user = state.findBy("users", "mobile", phone);
        if (user == null) {
            return State.refuse(request, "该手机号未注册");
        }
        state.values.remove("sms:" + phone);
        user.put("password", request.str("password"));
        user.put("setPassword", true);
        user.put("token", "");
        return State.ok(request);
    }

    private Map<String, Object> updatePassword(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        if (!request.str("old_password", "").equals(user.get("password"))) {
            return State.refuse(request, "原密码错误");
        }
        String password = request.str("password", "");
        if (password.length() < 6 || password.length() > 16) {
            return State.refuse(request, "请输入6-16位密码");
        }
        user.put("password", password);
        user.put("setPassword", true);
        return State.ok(request);
    }

    private Map<String, Object> bindMobile(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String phone = request.str("phone_num");
        if (!codeMatches(state, phone, request.str("verification_code"))) {
            return State.refuse(request, "验证码错误");
        }
        Map<String, Object> owner = state.findBy("users", "mobile", phone);
        if (owner != null && owner != user) {
            return State.refuse(request, "该手机号已被其他账号绑定");
        }
        state.values.remove("sms:" + phone);
        user.put("mobile", phone);
        user.put("bindMobile", true);
        Map<String, Object> answer = State.ok(request);
        answer.put("user", Users.publicView(state, user));
        return answer;
    }

    // ---- third-party log-in

    /**
     * type 1 QQ, 2 Sina Weibo, 6 WeChat. LOGIN finds (or makes) the user of that platform account;
     * BIND ties the platform account to the logged-in user. Answers carry a user whenever there is
     * one, since LoginApis reads result.getUser().getId() after every answer it gets.
     */
    private Map<String, Object> loginFromOtherPlatform(Request request, State state) {
        String platform;
        switch (request.intValue("type", 0)) {
            case 1:
                platform = "Qq";
                break;
            case 2:
                platform = "Sina";
                break;
            case 6:
                platform = "Weixin";
                break;
            default:
                return State.refuse(request, "不支持的登录方式");
        }
        String openIdKey = platform.toLowerCase() + "OpenId";
        String openId = request.str("open_id", "");
        if ("Weixin".equals(platform) && openId.isEmpty()) {
            String code = request.str("platform_token", "");
            openId = code.lastIndexOf('.') > 0 ? code.substring(0, code.lastIndexOf('.')) : "";
        }
        Map<String, Object> current = state.user(request);
        if (openId.isEmpty() || !request.has("platform_token")) {
            return withUser(state, State.refuse(request, "第三方授权失败"), current);
        }
        Map<String, Object> owner = state.findBy("users", openIdKey, openId);
        if ("bind_third_party".equals(request.str("operation"))) {
            if (current == null) {
                return State.loggedOut(request);
            }
            if (owner != null && owner != current) {
                return withUser(state, State.refuse(request, "该账号已绑定其他用户"), current);
            }
            current.put(openIdKey, openId);
            current.put("isBind" + platform, true);
            Map<String, Object> answer = withUser(state, State.ok(request), current);
            answer.put("token", current.get("token"));
            return answer;
        }
        if (owner == null) {
            owner = newUser(state, null, null);
            String nickname = request.str("nickname", "");
            owner.put("nickname", nickname.isEmpty()
                    ? platform + "用户" + openId.substring(Math.max(0, openId.length() - 4)) : nickname);
            owner.put(openIdKey, openId);
            owner.put("isBind" + platform, true);
            owner.put("loginPlatform", platform.toUpperCase());
        }
        return loggedIn(request, state, owner);
    }

    private static Map<String, Object> withUser(State state, Map<String, Object> answer, Map<String, Object> user) {
        if (user != null) {
            answer.put("user", Users.publicView(state, user));
        }
        return answer;
    }

    // ---- profile

    private Map<String, Object> getUserInfo(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> answer = withUser(state, State.ok(request), user);
        answer.put("refereeNum", user.get("refereeNum"));
        answer.put("isDispalyRefreeNum", true);
        return answer;
    }

    /** The fields the app sent (it leaves out empty ones); the nickname may change only once. */
    private Map<String, Object> updateInfo(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String nickname = request.str("nickname", "");
        if (!nickname.isEmpty() && !nickname.equals(user.get("nickname"))) {
            if (Boolean.FALSE.equals(user.get("nickNameModifyFlag"))) {
                return State.refuse(request, "昵称已修改过，不能再次修改");
            }
            user.put("nickname", nickname);
            user.put("nickNameModifyFlag", false);
        }
        if (request.has("avatar")) {
            if (!state.uploads.containsKey(request.str("avatar"))) {
                return State.refuse(request, "头像上传失败，请重试");
            }
            user.put("avatarKey", request.str("avatar"));
        }
        if (request.has("gender")) {
            user.put("gender", request.intValue("gender", -1));
        }
        for (String key : new String[]{"name", "description"}) {
            if (request.has(key)) {
                user.put(key, request.str(key));
            }
        }
        for (String key : new String[]{"province", "city", "district"}) {
            if (request.has(key + "_name")) {
                Map<String, Object> area = new LinkedHashMap<String, Object>();
                area.put("name", request.str(key + "_name"));
                user.put(key, area);
            }
        }
        return State.ok(request);
    }

    /** A Qiniu upload token ("ak:sign:base64(policy)") for the stand-in's /upload. */
    private Map<String, Object> qiniuUploadToken(Request request, State state) {
        if (state.user(request) == null) {
            return State.loggedOut(request);
        }
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"ymctoc-" + request.str("type", "1") + "\",\"deadline\":" + deadline + "}";
        Map<String, Object> answer = State.ok(request);
        // The middle part is random hex. Qiniu's own tokens put there the URL-safe Base64 of an
        // HMAC-SHA1 of the encoded policy under the secret key, so Qiniu itself would reject this
        // token.
        answer.put("token", "stub-ak:" + hex(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        answer.put("domain", state.backend.baseUrl() + "/upload");
        answer.put("expireTime", 3600);
        return answer;
    }

    // ---- settings

    private static final String[] NOTIFY_FLAGS = {"bargain", "deliver", "messaged", "addfriend", "comment"};

    /** Every flag the request carries (1 or 0); activity_notify is kept as activityNotify. */
    private Map<String, Object> saveNotifySetting(Request request, State state, String key) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> setting = setting(user, key);
        for (String flag : NOTIFY_FLAGS) {
            if (request.has(flag)) {
                setting.put(flag, request.intValue(flag, 0) == 1);
            }
        }
        if (request.has("activity_notify")) {
            setting.put("activityNotify", request.intValue("activity_notify", 0) == 1);
        }
        return State.ok(request);
    }

    private Map<String, Object> notifySetting(Request request, State state, String key) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("notificationSetting", setting(user, key));
        return answer;
    }

    /** The user's setting of that name; every notification is on until changed. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> setting(Map<String, Object> user, String key) {
        Map<String, Object> setting = (Map<String, Object>) user.get(key);
        if (setting == null) {
            setting = new LinkedHashMap<String, Object>();
            for (String flag : NOTIFY_FLAGS) {
                setting.put(flag, true);
            }
            setting.put("activityNotify", true);
            user.put(key, setting);
        }
        return setting;
    }

    private Map<String, Object> privacySetting(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String value = request.str("my_good_privacy", "");
        user.put("myGoodPrivacy", "true".equalsIgnoreCase(value) || "1".equals(value));
        return State.ok(request);
    }

    private Map<String, Object> getPrivacySet(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("myGoodPrivacy", !Boolean.FALSE.equals(user.get("myGoodPrivacy")));
        return answer;
    }

    /** The referee number is another user's id; it is set once. */
    private Map<String, Object> setReferee(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String referee = request.str("referee_num", "").trim();
        if (state.find("users", referee) == null || referee.equals(user.get("id"))) {
            return State.refuse(request, "推荐人编码不存在");
        }
        if (user.get("refereeNum") != null) {
            return State.refuse(request, "推荐人已设置");
        }
        user.put("refereeNum", referee);
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "推荐人设置成功");
        return answer;
    }

    private Map<String, Object> addFeedback(Request request, State state) {
        if (!request.has("content")) {
            return State.refuse(request, "请填写反馈内容");
        }
        Map<String, Object> feedback = new LinkedHashMap<String, Object>();
        feedback.put("userId", request.str("user_id"));
        feedback.put("type", request.str("type"));
        feedback.put("content", request.str("content"));
        feedback.put("contact", request.str("contact"));
        state.insert("feedbacks", feedback);
        return State.ok(request);
    }

    /**
     * The newest row of "versions" above the app's version_code: updateType 1 (2 when a version
     * in between is forced), its notes as serverMsg; 0 when the app is up to date.
     */
    private Map<String, Object> checkVersion(Request request, State state) {
        int current = request.intValue("version_code", 0);
        Map<String, Object> newest = null;
        boolean forced = false;
        for (Map<String, Object> version : state.table("versions")) {
            int code = ((Number) version.get("versionCode")).intValue();
            if (code > current) {
                forced |= Boolean.TRUE.equals(version.get("force"));
                if (newest == null || code > ((Number) newest.get("versionCode")).intValue()) {
                    newest = version;
                }
            }
        }
        Map<String, Object> answer = State.ok(request);
        if (newest == null) {
            answer.put("updateType", 0);
            return answer;
        }
        answer.put("updateType", forced ? 2 : 1);
        answer.put("title", "发现新版本 " + newest.get("versionName"));
        answer.put("url", newest.get("url"));
        answer.put("serverMsg", newest.get("notes"));
        return answer;
    }

    // ----


    private static String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
