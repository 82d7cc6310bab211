/*
 * Drives profile editing through real activities: a logged-in buyer opens the edit screen from the
 * my tab, changes nickname and avatar, saves, and the test checks the backend's user row, the my
 * tab's text and the avatar image's colour. Two shorter tests check the my tab's badge for a large
 * count of orders to pay, and that an area picked for a user with none is saved. Private helpers
 * write a red PNG to the cache dir, sample a drawable's centre pixel, send a bare touch-down and
 * find a button by its text in the view tree.
 */
package com.bravero.ymctoc.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.EditUserInfoActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProvinceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import simplecropimage.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nickname and the avatar changed from the "my" tab's profile entry: the avatar is picked,
 * cropped by the simplecropimage stand-in, uploaded to the Qiniu stand-in and saved; the my tab
 * shows both (the avatar as the stand-in serves the upload back).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestCase {

    @Test
    public void theNicknameAndAvatarChangeAndShowOnTheMyTab() throws Exception {
        Accounts.login("13800000001", "pass1234");
        // Set before MainActivity is built, so every storage check made along the avatar flow sees
        // a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        click(main, R.id.tab_me);
        click(main, R.id.personal_layout);
        // MainActivity is paused by hand while the edit screen is in front; it is resumed only
        // after saving, which is when the my tab is expected to show the new nickname.
        mainController.pause();
        EditUserInfoActivity edit = follow(EditUserInfoActivity.class);

        // the nickname may be changed once, after confirming
        touch(edit.findViewById(R.id.edit_user_nickname));
        // Touching the nickname first raises a confirmation dialog; the new nickname is typed only
        // after it is confirmed.
        confirmDialog();
        type(edit, R.id.edit_user_nickname, "红红");

        // the avatar: from the gallery, cropped, uploaded
        click(edit, R.id.edit_user_avatar);
        // The avatar button opens a list dialog; position 1 is the gallery choice, as the
        // ACTION_PICK intent asserted below shows.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_listview);
        choices.performItemClick(null, 1, 1);
        settle();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with the Uri of a 300x300 solid red PNG, so the avatar's colour later
        // proves the shown image is the uploaded one.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(redPicture()));
        settle();
        // The crop screen is started for a result; the test launches it from that intent, presses
        // its OK button, then hands its result code and intent back to the edit screen with
        // receiveResult.
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImage crop = launch(cropIntent, CropImage.class);
        clickButton(crop, "OK");
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();

        // The title bar's right button saves, which starts the upload; the wait below ends once
        // the edit screen is finishing.
        clickTitleRight(edit);
        // the upload runs on the Qiniu SDK's threads, with quiet gaps between its requests
        final EditUserInfoActivity saving = edit;
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
        Map<String, Object> row = backend.state().find("users", "1");
        assertEquals("红红", row.get("nickname"));
        // The saved avatarKey must equal the first key in the uploads map, the only upload this
        // test makes.
        assertEquals(backend.state().uploads.keySet().iterator().next(), row.get("avatarKey"));

        // Resuming MainActivity is what brings the new nickname onto the my tab.
        mainController.resume();
        settle();
        assertTrue(texts(main).contains("红红"));
        final ImageView avatar = (ImageView) main.findViewById(R.id.my_avatar);
        // The avatar loads later than the text, so the test waits until the centre pixel of the
        // ImageView's drawable is red; a drawable that is not a BitmapDrawable yields 0, which
        // keeps the wait going.
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isRed(centrePixel(avatar.getDrawable()));
            }
        });
        screenshot(main, "account-my-tab");

        // a second change of the nickname is not offered
        EditUserInfoActivity again = launch(EditUserInfoActivity.class);
        touch(again.findViewById(R.id.edit_user_nickname));
        assertEquals("昵称已修改过，不能再次修改", lastToast());
    }

    @Test
    public void overNinetyNineOrdersToPayShowAsNinetyNinePlusOnTheMyTab() {
        Accounts.login("13800000001", "pass1234");
        // 120 orders to pay is above 99, so the badge should read 99+.
        backend.state().find("users", "1").put("willPayOrderCount", 120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_me);
        // coming back to the tab loads the user again over the badge shown
        click(main, R.id.tab_home);
        click(main, R.id.tab_me);
        assertEquals("99+", String.valueOf(((TextView) main.findViewById(R.id.tv_pending_payment)).getText()));
    }

    @Test
    public void anAreaPickedByAUserWithoutOneIsSaved() {
        // The user row loses province, city and district before login, so the edit screen starts
        // with no area.
        Map<String, Object> user = backend.state().find("users", "1");
        user.remove("province");
        user.remove("city");
        user.remove("district");
        Accounts.login("13800000001", "pass1234");
        EditUserInfoActivity edit = launch(EditUserInfoActivity.class);
        click(edit, R.id.city_layout);
        ProvinceActivity areas = follow(ProvinceActivity.class);
        ListView areaList = (ListView) areas.findViewById(R.id.area_list);
        // The three clicks go down province, city and district in the same list view.
        clickRow(areaList, "浙江省");
        clickRow(areaList, "杭州市");
        clickRow(areaList, "西湖区");
        // The area screen's result is handed back to the edit screen before saving.
        deliverResult(edit, areas);
        clickTitleRight(edit);
        assertEquals("修改成功", lastToast());
        // The saved city is a map with a name entry, not a plain string.
        assertEquals("杭州市", ((Map<?, ?>) backend.state().find("users", "1").get("city")).get("name"));
    }

    /**
     * Compresses a 300x300 ARGB bitmap filled with red as a PNG at quality 100 into red.png in the
     * cache dir and returns its file Uri; PNG is lossless, so the red survives to the upload.
     */
    private static Uri redPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Leaves room for scaling and colour conversion: pure red (255,0,0) passes and (230,30,30)
     * still passes, while the 0 that centrePixel returns for a non-bitmap drawable fails.
     */
    private static boolean isRed(int rgb) {
        return Color.red(rgb) > 220 && Color.green(rgb) < 40 && Color.blue(rgb) < 40;
    }

    /**
     * Returns 0 when the drawable is not a BitmapDrawable; otherwise the pixel at half width and
     * half height, (150,150) for a 300x300 bitmap.
     */
    private static int centrePixel(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Sends a single ACTION_DOWN at local point (5,5) with no matching ACTION_UP, so only touch
     * handling sees it, not a click.
     */
    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
    }

    /**
     * Searches the whole decor view for the button; if no text matches, findButton returns null
     * and performClick throws a NullPointerException.
     */
    private void clickButton(Activity activity, String text) {
        Button button = findButton(activity.getWindow().getDecorView(), text);
        button.performClick();
        settle();
    }

    /**
     * Depth-first: the view itself is tested before its children, and children in index order, so
     * the first match in that order wins; the text is compared ignoring case, so "OK" also matches
     * "Ok".
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equalsIgnoreCase(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
