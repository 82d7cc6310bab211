package com.bravero.ymctoc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.GuideActivity;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: YmApp, LaunchActivity, the guide on a first launch, then the main tabs with
 * the backend stand-in's data. Run alone it is the start command (see README); it prints the screen
 * it reaches and writes target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest extends AppTestCase {

    @Test
    public void firstLaunchGoesThroughTheGuideToTheMainTabs() throws Exception {
        launch(LaunchActivity.class);
        advance(1200);
        GuideActivity guide = follow(GuideActivity.class);
        guide.findViewById(R.id.view_mask).performClick();
        MainActivity main = follow(MainActivity.class);

        print(main);
        // the home tab shows the stand-in's feed: its labels and a product of the catalog
        assertTrue(texts(main).contains("精选"));
        assertTrue(texts(main).contains("纯棉短袖T恤"));

        // the tracker's next upload, two minutes on, goes to the stand-in
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofSeconds(121));
        }
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.state().trackerUploads.isEmpty();
            }
        });
        // its envelope carries the app and the device, not an empty object
        byte[] body = backend.state().trackerUploads.get(0).body;
        String batch = new JSONArray(new String(
                new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), "UTF-8")).getString(0);
        JSONObject env = new JSONObject(new JSONObject(batch).getString("env"));
        assertTrue(env.getInt("datalength") > "{}".length());
    }

    @Test
    public void theStartReachesTheMainTabsWhenTheProcessListIsEmpty() {
        // a device that reports no running processes (the list comes back null)
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        launch(LaunchActivity.class);
        advance(1200);
        follow(GuideActivity.class).findViewById(R.id.view_mask).performClick();
        MainActivity main = follow(MainActivity.class);
        assertTrue(texts(main).contains("精选"));
    }

    private static void print(Activity activity) {
        File png = screenshot(activity, "start");
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(activity));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
