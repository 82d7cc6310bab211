package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.PrivateMessageApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.UnReadMsgResult;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.fragment.CategoryFragment;
import com.bravero.ymctoc.ui.fragment.HomeFragment;
import com.bravero.ymctoc.ui.fragment.MyFragment;
import com.bravero.ymctoc.ui.fragment.ShoppingCartFragment;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * The main tab screen. Tabs are numbered 1 home, 2 categories, 3 shopping cart and 4 "my"; 0 or
 * any other number opens home. The "my" tab needs a login: while logged out, choosing it opens
 * LogonActivity and the tab shows once the login succeeds. A uri handed to startActivity is
 * opened through UiNavigation once the main screen shows.
 */
public class MainActivity extends BaseActivity {

    private static final String EXTRA_TAB = "tab_index";
    private static final String EXTRA_URI = "push_uri";

    private static final int TAB_HOME = 1;
    private static final int TAB_CATEGORY = 2;
    private static final int TAB_SHOPPING_CART = 3;
    private static final int TAB_MY = 4;

    /**
     * Request codes of LogonActivity started from the tabs (10010, with LogonActivity.from 3 for
     * the "my" tab) and from UiNavigation's score page (40001); 10006 is SettingActivity, which
     * answers RESULT_OK after a logout.
     */
    private static final int REQUEST_LOGIN = 10010;
    private static final int REQUEST_LOGIN_FOR_URI = 40001;
    private static final int REQUEST_SETTING = 10006;
    private static final int FROM_MY = 3;

    private RadioGroup tabGroup;

    /**
     * Fragments by tab number, created when their tab first shows.
     */
    private Fragment[] tabFragments = new Fragment[TAB_MY + 1];

    private int currentTab = 0;

    /**
     * The last uri handed in, opened again after the login it asked for.
     */
    private String pendingUri;

    public static void startActivity(Context context, int tab) {
        Intent intent = buildIntent(context);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uri) {
        Intent intent = buildIntent(context);
        intent.putExtra(EXTRA_URI, uri);
        context.startActivity(intent);
    }

    /**
     * A running main screen is brought back (the screens above it close) and gets the intent in
     * onNewIntent.
     */
    private static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public Fragment getCurrentFragment() {
        return currentTab > 0 ? tabFragments[currentTab] : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.tab_items);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int tab = tabOf(checkedId);
                // Checks made by showTab itself name the current tab and are ignored.
                if (tab != 0 && tab != currentTab) {
                    selectTab(tab);
                }
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUnreadCount();
    }

    private void handleIntent(Intent intent) {
        selectTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
        final String uri = intent.getStringExtra(EXTRA_URI);
        if (!TextUtils.isEmpty(uri)) {
            // Posted so the page opens over the main screen once it shows.
            YmApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    openUri(uri);
                }
            });
        }
    }

    /**
     * Pages UiNavigation leaves alone that are tabs here (home, home_category, shopping_cart,
     * profile) select their tab.
     */
    private void openUri(String uri) {
        pendingUri = uri;
        if (UiNavigation.handlUri(this, uri)) {
            return;
        }
        String host = Uri.parse(uri).getHost();
        if (UiNavigation.UriDirctPage.PAGE_HOME.equals(host)) {
            selectTab(TAB_HOME);
        } else if (UiNavigation.UriDirctPage.PAGE_CATEGORY.equals(host)) {
            selectTab(TAB_CATEGORY);
        } else if (UiNavigation.UriDirctPage.PAGE_SHOPPING_CART.equals(host)) {
            selectTab(TAB_SHOPPING_CART);
        } else if (UiNavigation.UriDirctPage.PAGE_PROFILE.equals(host)) {
            selectTab(TAB_MY);
        }
    }

    private void selectTab(int tab) {
        if (tab < TAB_HOME || tab > TAB_MY) {
            tab = TAB_HOME;
        }
        if (tab == TAB_MY && !LoginUserManager.getInstance().isLogin()) {
            LogonActivity.startActivityForResult(this, REQUEST_LOGIN, FROM_MY);
            // The screen stays on its tab (home when none shows yet) until the login succeeds.
            tab = currentTab == 0 ? TAB_HOME : currentTab;
        }
        showTab(tab);
    }

    /**
     * Hidden tabs keep their fragment. The shown fragment gets a visible hint and the hidden one
     * an invisible hint, which is what drives Base2Fragment's onFirstUserVisible / onUserVisible.
     */
    private void showTab(int tab) {
        if (tab != currentTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment current = getCurrentFragment();
            if (current != null) {
                ft.hide(current);
                current.setUserVisibleHint(false);
            }
            Fragment target = tabFragments[tab];
            if (target == null) {
                target = createTabFragment(tab);
                tabFragments[tab] = target;
                target.setUserVisibleHint(true);
                ft.add(R.id.content_layout, target, "tab" + tab);
            } else {
                target.setUserVisibleHint(true);
                ft.show(target);
            }
            ft.commitAllowingStateLoss();
            currentTab = tab;
        }
        tabGroup.check(buttonIdOf(tab));
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_CATEGORY:
                return new CategoryFragment();
            case TAB_SHOPPING_CART:
                return ShoppingCartFragment.newInstance(false);
            case TAB_MY:
                return new MyFragment();
            default:
                return new HomeFragment();
        }
    }

    private static int buttonIdOf(int tab) {
        switch (tab) {
            case TAB_CATEGORY:
                return R.id.tab_category;
            case TAB_SHOPPING_CART:
                return R.id.tab_shopping_cart;
            case TAB_MY:
                return R.id.tab_me;
            default:
                return R.id.tab_home;
        }
    }

    private static int tabOf(int buttonId) {
        if (buttonId == R.id.tab_home) {
            return TAB_HOME;
        } else if (buttonId == R.id.tab_category) {
            return TAB_CATEGORY;
        } else if (buttonId == R.id.tab_shopping_cart) {
            return TAB_SHOPPING_CART;
        } else if (buttonId == R.id.tab_me) {
            return TAB_MY;
        }
        return 0;
    }

    /**
     * While logged in, fetches the unread counts, keeps them in YmApp and broadcasts them so the
     * badges and title bars update.
     */
    private void requestUnreadCount() {
        if (!LoginUserManager.getInstance().isLogin()) {
            return;
        }
        PrivateMessageApis.requestUnreadMsg(new ResponseCallbackImpl<UnReadMsgResult>() {
            @Override
            public void onSuccess(UnReadMsgResult result) {
                if (result != null && result.isSucceeded() && result.getNewMsgCount() != null) {
                    YmApp.getInstance().setUnReadMsgCount(result.getNewMsgCount());
                    LocalBcManager.sendUnReadBroadcase(result.getNewMsgCount());
                }
            }

            @Override
            public void onFailed(Throwable error, int operationCode) {
            }

            @Override
            public Object getContextOrFragment() {
                return MainActivity.this;
            }

            @Override
            public boolean isShowErrorToast() {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens the tabs start through the activity (e.g. MyFragment's 100 and 10006) report to
        // the current tab too. Requests a fragment started itself carry its index in the upper
        // bits and were already delivered to it by super.
        Fragment current = getCurrentFragment();
        if (current != null && (requestCode & 0xffff0000) == 0) {
            current.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (LogonActivity.from == FROM_MY) {
                    selectTab(TAB_MY);
                }
                break;
            case REQUEST_LOGIN_FOR_URI:
                // Logged in now, so the page that asked for the login opens.
                if (!TextUtils.isEmpty(pendingUri)) {
                    UiNavigation.handlUri(this, pendingUri);
                }
                break;
            case REQUEST_SETTING:
                // Logged out: the "my" tab needs a login, so the screen goes back home.
                selectTab(TAB_HOME);
                break;
            default:
                break;
        }
    }
}
