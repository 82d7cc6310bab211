/*
 * Shows a toast through YmToastUtils with no icon, then reads the toast Robolectric recorded and
 * checks its custom view: the message text is set and the icon view is hidden.
 */
package com.bravero.ymsdk.utility;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravero.ymsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YmToastUtilsTest {

    @Test
    public void toastInflatesItsLayoutAndHidesTheIconWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        YmToastUtils.showToast(app, "已保存");

        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("已保存", ((TextView) view.findViewById(R.id.message)).getText().toString());
        // Without an icon the icon view is GONE, so it takes no space, rather than being merely
        // invisible.
        assertEquals(View.GONE, view.findViewById(R.id.icon).getVisibility());
    }
}
