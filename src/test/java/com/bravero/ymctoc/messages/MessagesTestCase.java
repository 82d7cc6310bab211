package com.bravero.ymctoc.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the message tests: every test starts logged out; screens are opened as the app
 * starts them and covered and uncovered as going forward and back does.
 */
public abstract class MessagesTestCase extends AppTestCase {

    protected static final String BUYER = "13800000001";
    protected static final String SELLER = "13800000002";
    protected static final String PASSWORD = "pass1234";

    @Before
    public void startLoggedOut() {
        // Process-wide singletons: a user from an earlier test would stay.
        LoginUserManager.getInstance().clear();
        ShadowToast.reset();
    }

    protected static void logIn(String mobile) {
        Accounts.login(mobile, PASSWORD);
    }

    /** Starts a screen and shows it. */
    protected <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    /** The screen the app started last, shown over the given one, which goes to the background. */
    protected <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        from.pause().stop();
        return start(next, type);
    }

    /** Leaves a screen (back) and returns to the one under it. */
    protected void back(ActivityController<?> leaving, ActivityController<?> to) {
        leaving.pause().stop().destroy();
        to.restart().resume();
        settle();
    }

    protected static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** The rows a list shows now, laid out. */
    protected static List<View> rows(View list) {
        ListView listView = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
                : (ListView) list;
        listView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        listView.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int position = listView.getFirstVisiblePosition() + i;
            if (position >= listView.getHeaderViewsCount()
                    && position < listView.getCount() - listView.getFooterViewsCount()) {
                rows.add(listView.getChildAt(i));
            }
        }
        return rows;
    }

    /** The row whose texts include this one. */
    protected static View row(View list, String text) {
        for (View row : rows(list)) {
            if (textsOf(row).contains(text)) {
                return row;
            }
        }
        fail("no row shows " + text + "; rows: " + rowTexts(list));
        return null;
    }

    protected static List<List<String>> rowTexts(View list) {
        List<List<String>> texts = new ArrayList<List<String>>();
        for (View row : rows(list)) {
            texts.add(textsOf(row));
        }
        return texts;
    }



    /** Picks an entry of the list dialog on screen by its text. */
    protected void pickInDialog(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ListView list = findList(dialog.getWindow().getDecorView());
        assertNotNull("the dialog has no list", list);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        fail("the dialog lists no " + item);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The unread counts the app holds now. */
    protected static int appUnreadTotal() {
        return YmApp.getInstance().getUnReadMsgCount() == null ? 0 : YmApp.getInstance().getUnReadMsgCount().totalCount();
    }

    protected static List<Map<String, Object>> rowsOf(String table, String field, Object value) {
        return backend.state().where(table, field, value);
    }

    /**
     * Lets time pass on the main looper, 100 ms at a time, until the condition holds (work handed
     * between a worker thread, delayed posts and requests); fails after 15 seconds.
     */
    protected void advanceUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    settle();
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
