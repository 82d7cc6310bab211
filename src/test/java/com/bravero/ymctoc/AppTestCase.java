package com.bravero.ymctoc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.SearchActivity;
import com.bravero.ymctoc.ui.widget.TopSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backendstub.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program on Robolectric against the backend stand-in: YmApp from the manifest, the
 * stand-in (one for the whole JVM, see AppTestRunner) started before the app reads its server
 * settings and reset before each test, and each test starting logged out.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static final Backend backend = Backend.start();

    /** Exceptions thrown on other threads during a test; the tracker's handler would end the JVM. */
    private static final List<Throwable> otherThreadFailures = new CopyOnWriteArrayList<Throwable>();

    private static void recordOtherThreadFailures() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                otherThreadFailures.add(e);
            }
        });
    }

    @After
    public void failOnOtherThreadExceptions() {
        recordOtherThreadFailures();
        if (!otherThreadFailures.isEmpty()) {
            AssertionError error = new AssertionError("exception on another thread", otherThreadFailures.get(0));
            otherThreadFailures.clear();
            throw error;
        }
    }

    @Before
    public void resetBackend() {
        recordOtherThreadFailures();
        backend.reset();
        // the logged-in user is kept by a process-wide singleton: each test starts logged out
        LoginUserManager.getInstance().clear();
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activityClass), activityClass);
    }

    protected <T extends Activity> T launch(Intent intent, Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Builds and shows the activity that the app started last; fails when it started none. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(next, expected);
    }

    /** Runs the main looper until no request is open and nothing more is queued for a while. */
    protected void settle() {
        long quietSince = 0;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean quiet = backend.idle() && shadowOf(Looper.getMainLooper()).isIdle();
            long now = System.currentTimeMillis();
            if (!quiet) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = now;
            } else if (now - quietSince > 250) {
                return;
            }
            sleep(20);
        }
    }

    private long lastClick;

    /**
     * Clicks a view and settles, first waiting until 850 ms have passed since the last click: the
     * app drops a click that follows another within 800 ms (NoDoubleClickListener, ClickUtils, by
     * the wall clock).
     */
    protected void click(View view) {
        assertNotNull("nothing to click", view);
        long wait = lastClick + 850 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Searches for a keyword from the search screen, as typed and sent; the results screen. */
    protected ProductResultActivity searchFor(String keyword) {
        SearchActivity search = launch(SearchActivity.class);
        EditText edit = ((TopSearchView) search.findViewById(R.id.view_top_search)).getSearchEdit();
        edit.setText(keyword);
        settle();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(ProductResultActivity.class);
    }

    /** Clicks the row of a list that shows text, as a tap on it does. */
    protected void clickRow(AbsListView list, String text) {
        View row = rowWith(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Hands the result the finished activity set to the activity that started it. */
    protected void deliverResult(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** The row of a list (or any direct child of a group) that shows text. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows \"" + text + "\" among " + textsOf(list));
        return null;
    }

    /** Settles until the condition holds; fails after 15 seconds. */
    protected void settleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets delayed work on the main looper run, as if the time passed. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The texts of every shown TextView (buttons and edit fields included), in layout order. */
    protected static List<String> texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    /** The texts of every shown TextView inside a view, in layout order. */
    protected static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown TextView inside root whose text is text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView inside root whose text is text; fails when none shows. */
    public static View withText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            fail("no \"" + text + "\" among " + textsOf(root));
        }
        return found;
    }

    /** Draws the activity's window into target/screens/NAME.png (needs GraphicsMode NATIVE). */
    protected static File screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
