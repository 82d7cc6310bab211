package com.bravero.ymctoc.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.widget.ChatImageView;
import com.bravero.ymctoc.ui.widget.TalkingInput;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.media.AudioAction;
import com.bravero.ymctoc.utility.media.AudioUtils;

import backendstub.State;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A private chat, opened from the conversation in the message list: text, a picture from the
 * gallery and a voice note go to the stand-in and show in the conversation; what may not be sent
 * is not.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateChatTest extends MessagesTestCase {

    private PrivateMsgTalkingActivity chat;
    private TalkingInput input;
    private View talk;

    /** The buyer's conversation with the seller (好店铺), from the message list. */
    private void openChat() {
        logIn(BUYER);
        ActivityController<MessageActivity> messages = start(MessageActivity.class);
        click(row(messages.get().findViewById(R.id.lv_message), "好店铺"));
        chat = open(messages, PrivateMsgTalkingActivity.class).get();
        input = chat.findViewById(R.id.private_talking_input);
        talk = chat.findViewById(R.id.talking_list);
    }

    /** The buyer's messages to the seller that the stand-in keeps, oldest first. */
    private static List<Map<String, Object>> sent() {
        return rowsOf("chatMessages", "fromId", "1");
    }

    private View lastRow() {
        List<View> rows = rows(talk);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void chatSendsTextPictureAndVoiceNote() throws IOException {
        openChat();
        assertEquals("好店铺", ((YmTitleBar) chat.findViewById(R.id.talking_titlebar)).getTitleTv().getText().toString());
        assertTrue(textsOf(lastRow()).contains("有问题随时联系我哦"));
        int kept = sent().size();

        // Text: typed and sent.
        input.getmTalkingTxt().setText("今天能发货吗？");
        assertEquals(View.VISIBLE, input.getmSendButton().getVisibility());
        click(input.getmSendButton());
        assertTrue(textsOf(lastRow()).contains("今天能发货吗？"));
        assertEquals("今天能发货吗？", sent().get(kept).get("content"));

        // A picture chosen in the gallery: uploaded to the Qiniu stand-in, then sent by its key.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(input.getmTalkingPic());
        pickInDialog("从相册中选取");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = picture(chat, 300, 200);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        advanceUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent().size() == kept + 2 && rows(talk).size() == 5;
            }
        });
        Map<String, Object> picture = sent().get(kept + 1);
        assertTrue(backend.state().uploads.containsKey(picture.get("picKey")));
        assertEquals(300, ((Number) picture.get("picWidth")).intValue());
        ChatImageView cell = lastRow().findViewById(R.id.private_msg_pic_square);
        assertNotNull(cell);
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cell.getDrawable() != null;
            }
        });

        // A voice note: hold the record button over a second and let go. Robolectric's
        // MediaRecorder records nothing, so the test writes the file the microphone would have.
        click(input.getmVoiceSwitchTxt());
        View record = input.getmAudioRecordButton();
        assertEquals(View.VISIBLE, record.getVisibility());
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] voice = amr();
        try (FileOutputStream out = new FileOutputStream(AudioAction.getInstance().outputFile)) {
            out.write(voice);
        }
        sleep(1300);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        advanceUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent().size() == kept + 3 && rows(talk).size() == 6;
            }
        });
        Map<String, Object> note = sent().get(kept + 2);
        assertArrayEquals(voice, backend.state().uploads.get(note.get("audioKey")));
        assertEquals(1, ((Number) note.get("intervalTime")).intValue());
        assertTrue(textsOf(lastRow()).contains("1\""));
        screenshot(chat, "messages-chat");

        // Tapped, the note plays from the file the row downloaded from the stand-in. Robolectric's
        // MediaPlayer decodes nothing: it is told how long that file plays.
        String downloaded = AudioUtils.getAudioFilePathDown(State.str(note.get("audioKey")));
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(downloaded).length() == voice.length;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View bubble = lastRow().findViewById(R.id.private_msg_audio_ry);
        click(bubble);
        View playing = lastRow().findViewById(R.id.private_msg_audio);
        assertEquals(View.VISIBLE, playing.getVisibility());
        advance(1200);
        assertEquals(View.GONE, playing.getVisibility());
    }

    @Test
    public void emptyTextIsNotSentAndAPhoneNumberAsksFirst() {
        openChat();
        int kept = sent().size();
        // Blank text leaves the send button hidden; pressed anyway, it only says why.
        input.getmTalkingTxt().setText("   ");
        assertEquals(View.GONE, input.getmSendButton().getVisibility());
        click(input.getmSendButton());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received().contains("send_message"));

        // A phone number is held back until the user chooses to send it anyway.
        input.getmTalkingTxt().setText("加我 138-0013-8000 聊");
        click(input.getmSendButton());
        assertFalse(backend.received().contains("send_message"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(warning.getWindow().getDecorView()).contains("消息中含有电话号码，为保障交易安全，请在平台内完成交易"));
        click(warning.findViewById(R.id.ymdialog_right_button));
        assertEquals(Arrays.asList("加我 138-0013-8000 聊"), Arrays.asList(sent().get(kept).get("content")));
    }

    /** A picture the gallery would hand over: a PNG file of one colour. */
    private static File picture(Activity activity, int width, int height) throws IOException {
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(0x21, 0x96, 0xf3));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** A short AMR-NB file: the header and a few silent frames. */
    private static byte[] amr() {
        byte[] header = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] data = new byte[header.length + 13 * 10];
        System.arraycopy(header, 0, data, 0, header.length);
        for (int i = 0; i < 10; i++) {
            data[header.length + i * 13] = 0x04;
        }
        return data;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
