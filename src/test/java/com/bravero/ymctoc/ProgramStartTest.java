package com.bravero.ymctoc;

import android.app.Activity;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.GuideActivity;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The program's start: YmApp, LaunchActivity, the guide on a first launch, then the main tabs with
 * the backend stand-in's data. Run alone it is the start command (see README); it prints the screen
 * it reaches and writes target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest extends AppTestCase {

    @Test
    public void firstLaunchGoesThroughTheGuideToTheMainTabs() {
        launch(LaunchActivity.class);
        advance(1200);
        GuideActivity guide = follow(GuideActivity.class);
        guide.findViewById(R.id.view_mask).performClick();
        MainActivity main = follow(MainActivity.class);

        print(main);
        assertTrue(texts(main).contains("首页"));
    }

    private static void print(Activity activity) {
        File png = screenshot(activity, "start");
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(activity));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
