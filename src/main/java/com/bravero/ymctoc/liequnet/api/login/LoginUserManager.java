/*
 * Holds the logged-in session (account, token, private key, user object and referee number) in a
 * lazily created singleton and mirrors each value into ConfigUtils under fixed keys. The
 * constructor restores state from storage once. Setters update the field and write it back at
 * once, while clear wipes both memory and the stored entries. The user is stored as JSON through
 * the shared Gson instance, and the token and key are restored only when that JSON exists.
 */
package com.bravero.ymctoc.liequnet.api.login;

import android.text.TextUtils;

import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.utility.ConfigUtils;

public class LoginUserManager {

    private String account;

    private String userToken;

    private User user;

    private String privateKey;

    private String userRefereeNum;

    static final String ACCOUNT_KEY = "com.bravero.ymctoc.net.http.api.login.account_key";

    static final String REFEREE_KEY = "com.bravero.ymctoc.net.http.api.login.referee_key";

    static final String PRIVATE_KEY = "com.bravero.ymctoc.net.http.api.login.private_key";

    static final String TOKEN_KEY = "com.bravero.ymctoc.net.http.api.login.user_token";

    static final String LOGIN_USER_JSON = "com.bravero.ymctoc.net.http.api.login.user_String";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LoginUserManager instance;

    private LoginUserManager() {
        loadFromConfig();
    }

    /**
     * Empty values are skipped, so saving never erases an entry already in storage; only clear
     * removes entries.
     */
    private void saveAll() {
        saveUserToken();
        savePrivateKey();
        if (user != null) {
            ConfigUtils.putString(LOGIN_USER_JSON, GsonManager.getGson().toJson(user));
        }

        if (!TextUtils.isEmpty(account)) {
            ConfigUtils.putString(ACCOUNT_KEY, account);
        }
    }

    private void savePrivateKey() {
        if (!TextUtils.isEmpty(privateKey)) {
            ConfigUtils.putString(PRIVATE_KEY, privateKey);
        }
    }

    private void saveUserToken() {
        if (!TextUtils.isEmpty(userToken)) {
            ConfigUtils.putString(TOKEN_KEY, userToken);
        }
    }

    private void loadFromConfig() {
        String json = ConfigUtils.getString(LOGIN_USER_JSON);
        // The referee number is read whether or not a user was stored, unlike the token and key
        // below.
        userRefereeNum = ConfigUtils.getString(REFEREE_KEY);
        try {
            if (!TextUtils.isEmpty(json)) {
                user = GsonManager.getGson().fromJson(json, User.class);
                privateKey = ConfigUtils.getString(PRIVATE_KEY);
                userToken = ConfigUtils.getString(TOKEN_KEY);
            }
        } catch (Exception e) {
            clear();
            e.printStackTrace();
        }
    }

    public static LoginUserManager getInstance() {
        if (instance == null) {
            synchronized (LoginUserManager.class) {
                if (instance == null) {
                    instance = new LoginUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * userRefereeNum and its stored entry are left untouched, so the referee number survives this
     * reset.
     */
    public void clear() {
        user = null;
        userToken = null;
        privateKey = null;
        account = null;
        ConfigUtils.remove(TOKEN_KEY);
        ConfigUtils.remove(LOGIN_USER_JSON);
        ConfigUtils.remove(PRIVATE_KEY);
        ConfigUtils.remove(ACCOUNT_KEY);
    }

    public String getAccount() {
        // Reads the stored account on first use; if storage still yields null, the next call reads
        // it again.
        if (account == null) {
            account = ConfigUtils.getString(ACCOUNT_KEY);
        }
        return account;
    }

    public User getCurrentUser() {
        return user;
    }

    public String getCurrentUserId() {

        return user == null ? "" : user.getId();
    }

    public String getCurrentUserName() {

        return user == null ? "" : getCurrentUser().nickname;
    }

    public User.LoginPlatform getLoginPlatform() {
        return user == null ? User.LoginPlatform.NONE : user.loginPlatform;
    }

    public String getPrivateKey() {
        return getInstance().privateKey;
    }

    public String getUserRefereeNum() {
        return getInstance().userRefereeNum;
    }

    public String getUserToken() {

        return userToken;

    }

    public boolean isBindQQ() {
        return user != null && user.isBindQq;
    }

    public boolean isBindSina() {
        return user != null && user.isBindSina;
    }

    public boolean isBindWEIXIN() {
        return user != null && user.isBindWeixin;
    }

    public boolean isCurrentUser(BaseUser user) {
        return user != null && isCurrentUserId(user.id);
    }

    public boolean isCurrentUserId(String userId) {
        return userId != null && user != null && userId.equals(user.id);
    }

    /**
     * Requires a user, an id and a token, all non-null. getCurrentUserId returns "" when there is
     * no user, but the first check already rules that out, so the id test only rejects a user
     * whose getId() is null.
     */
    public boolean isLogin() {

        return getCurrentUser() != null && getCurrentUserId() != null && getUserToken() != null;

    }

    public boolean isSuperVip() {
        return user != null && user.isDistributionVIP();
    }

    public boolean isSyncContacts() {
        return user != null && user.isSyncContacts;
    }

    public void savaUserRefereeNum() {
        if (!TextUtils.isEmpty(userRefereeNum)) {
            ConfigUtils.putString(REFEREE_KEY, userRefereeNum);
        }
    }

    /**
     * Sets the value in memory only; the account reaches storage on the next setCurrentUser,
     * through saveAll.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setCurrentUser(User user) {
        // A user with no id is ignored and the current one kept; otherwise saveAll rewrites the
        // token, key, user JSON and account together.
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            this.user = user;
            saveAll();
        }
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        savePrivateKey();
    }

    public void setUserRefereeNum(String userRefereeNum) {
        this.userRefereeNum = userRefereeNum;
        savaUserRefereeNum();
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        saveUserToken();
    }
}
