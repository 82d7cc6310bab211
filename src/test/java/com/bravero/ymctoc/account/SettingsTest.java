/*
 * Walks the settings screen's entries as a logged-in buyer, following each entry to its screen and
 * checking both what that screen shows and what the backend's user row or tables hold afterwards.
 * Switch states are proved saved by reopening their screens; the picture and referee screens are
 * launched from the intents the settings screen started for a result, and their result codes are
 * passed back with receiveResult. The feedback and version-check tests read toasts and backend
 * tables, and the version check is run twice, with and without a row in the versions table.
 */
package com.bravero.ymctoc.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.AboutBraveroActivity;
import com.bravero.ymctoc.ui.activity.NotificationSettingActivity;
import com.bravero.ymctoc.ui.activity.PictureSettingActivity;
import com.bravero.ymctoc.ui.activity.PrivacySettingActivity;
import com.bravero.ymctoc.ui.activity.RefereeActivity;
import com.bravero.ymctoc.ui.activity.SettingActivity;
import com.bravero.ymctoc.ui.activity.SuggestionFeedbackActivity;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen's entries: notification and privacy switches, picture setting, referee,
 * feedback and the about screen's version check.
 */
public class SettingsTest extends AccountTestCase {

    /**
     * Replaced before each test by openSettings, so no test sees another's settings screen.
     */
    private SettingActivity setting;

    @Before
    public void openSettings() {
        // Logging in first means the settings screen is built for a logged-in account, user 1 in
        // the backend.
        Accounts.login("13800000001", "pass1234");
        setting = launch(SettingActivity.class);
    }

    /**
     * Casts to CheckBox, so the id must name a CheckBox or a ClassCastException is thrown.
     */
    private boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /**
     * Presses the left button of the YmTitleBar with id title_bar, then settles; the notification
     * test expects its screen to be finishing afterwards.
     */
    private void clickTitleLeft(Activity activity) {
        ((YmTitleBar) activity.findViewById(R.id.title_bar)).getLeftButton().performClick();
        settle();
    }

    @Test
    public void notificationAndPrivacySwitchesAreSavedAndReadBack() {
        click(setting, R.id.setting_notification);
        NotificationSettingActivity notification = follow(NotificationSettingActivity.class);
        // Both notification switches start checked.
        assertTrue(checked(notification, R.id.notification_bargain));
        assertTrue(checked(notification, R.id.notification_message));
        // Clicking the message row unchecks its switch; leaving and reopening shows the change
        // kept while the bargain switch stayed checked.
        click(notification, R.id.message_layout);
        clickTitleLeft(notification);
        assertTrue(notification.isFinishing());
        click(setting, R.id.setting_notification);
        notification = follow(NotificationSettingActivity.class);
        assertTrue(checked(notification, R.id.notification_bargain));
        assertFalse(checked(notification, R.id.notification_message));
        // activity_notify is only checked on the reopened screen, where it is expected checked.
        assertTrue(checked(notification, R.id.activity_notify));

        click(setting, R.id.setting_pravicy);
        PrivacySettingActivity privacy = follow(PrivacySettingActivity.class);
        assertTrue(checked(privacy, R.id.my_good_privacy));
        // Clicking the privacy switch saves at once: the backend row holds false with no leave
        // step in between.
        click(privacy, R.id.my_good_privacy);
        assertEquals(false, backend.state().find("users", "1").get("myGoodPrivacy"));
        click(setting, R.id.setting_pravicy);
        // A newly followed privacy screen shows the switch unchecked, read back from the saved
        // value.
        assertFalse(checked(follow(PrivacySettingActivity.class), R.id.my_good_privacy));
    }

    @Test
    public void thePictureSettingAndTheRefereeAreSavedAndShown() {
        TextView pictureText = (TextView) setting.findViewById(R.id.setting_picture_textview);
        // The label shows 智能模式 before any picture setting is chosen.
        assertEquals("智能模式", pictureText.getText().toString());
        click(setting, R.id.setting_picture);
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        PictureSettingActivity picture = launch(started.intent, PictureSettingActivity.class);
        click(picture, R.id.picture_highquality);
        // The back press sets the picture screen's result; its code is passed to the settings
        // screen by hand with no data intent, after which the label reads the high-quality text.
        picture.onBackPressed();
        shadowOf(setting).receiveResult(started.intent, shadowOf(picture).getResultCode(), null);
        assertEquals("高质量（适合WiFi环境）", pictureText.getText().toString());
        // A newly launched picture screen shows the saved choice checked.
        picture = launch(PictureSettingActivity.class);
        assertTrue(((RadioButton) picture.findViewById(R.id.picture_highquality)).isChecked());

        TextView refereeText = (TextView) setting.findViewById(R.id.setting_referee_code);
        // No referee code is shown before one is set.
        assertEquals("", refereeText.getText().toString());
        click(setting, R.id.setting_refree_layout);
        started = shadowOf(setting).getNextStartedActivityForResult();
        RefereeActivity referee = launch(started.intent, RefereeActivity.class);
        // The code 999 is refused: the screen shows an error toast and stays open.
        type(referee, R.id.refree_code, "999");
        click(referee, R.id.refree_submit);
        assertTrue(toastShown("推荐人编码不存在"));
        assertFalse(referee.isFinishing());
        // The code 2 is accepted; once its result is passed back, the settings label shows 2 and
        // the referee row is no longer clickable.
        type(referee, R.id.refree_code, "2");
        click(referee, R.id.refree_submit);
        assertEquals("推荐人设置成功", lastToast());
        shadowOf(setting).receiveResult(started.intent, shadowOf(referee).getResultCode(), null);
        settle();
        assertEquals("2", refereeText.getText().toString());
        assertFalse(setting.findViewById(R.id.setting_refree_layout).isClickable());
    }

    @Test
    public void feedbackIsSent() {
        click(setting, R.id.setting_suggestion);
        SuggestionFeedbackActivity feedback = follow(SuggestionFeedbackActivity.class);
        // The service choice is saved as type "service"; userId is the logged-in user's id, 1.
        click(feedback, R.id.suggestion_service);
        type(feedback, R.id.suggestion_content, "配送太慢了");
        type(feedback, R.id.suggestion_contact, "buyer@example.com");
        click(feedback, R.id.suggest_submit);

        assertEquals("感谢您的反馈", lastToast());
        assertTrue(feedback.isFinishing());
        List<Map<String, Object>> sent = backend.state().table("feedbacks");
        // Exactly one feedback row means one submit sent one request.
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).get("userId"));
        assertEquals("service", sent.get(0).get("type"));
        assertEquals("配送太慢了", sent.get(0).get("content"));
        assertEquals("buyer@example.com", sent.get(0).get("contact"));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndTheNewerOne() {
        click(setting, R.id.setting_about_bravero);
        AboutBraveroActivity about = follow(AboutBraveroActivity.class);
        // The version label is found among all texts on the about screen.
        assertTrue(texts(about).contains("商城1.0"));
        click(about, R.id.about_version_update);
        // With a row in the versions table, the version check shows a dialog whose title names the
        // newer version 1.1 and whose content holds its notes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("手机验证码登录"));

        dialog.dismiss();
        // Emptying the versions table leaves nothing newer, so the same click gives a toast; the
        // latest dialog is the one dismissed above, hence not showing.
        backend.state().table("versions").clear();
        click(about, R.id.about_version_update);
        assertEquals("已是最新版本", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
