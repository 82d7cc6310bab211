package com.bravero.ymctoc.aftersales;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.buy.BuyTestCase;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backendstub.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the after-sales tests (the buying tests' clicks, dialogs and rows): the
 * pictures the phone's gallery holds, picked from it; the seller of the after-sales orders (seed
 * user 3, 小杂货铺); a screen left and come back to.
 */
public abstract class AfterSalesTestCase extends BuyTestCase {

    /**
     * The phone's gallery: MediaStore's images as a content provider holds them, each row the
     * path of its picture file (MediaStore.Images.Media.DATA), which the app reads from the Uri
     * the picker answers.
     */
    public static class Gallery extends ContentProvider {
        private final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUpGallery() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A solid-colour PNG put into the gallery; its MediaStore Uri. */
    protected static Uri galleryPicture(int rgb) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "gallery-" + Integer.toHexString(rgb) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Backend.solidPng(rgb, 120, 120));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Picks a picture as the user does once the app asked for one: the screen started the
     * gallery's ACTION_PICK for a result, which answers the picture's Uri.
     */
    protected void pickFromGallery(Activity screen, Uri picture) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    /** Logs in as the seller of the after-sales orders 9701-9703. */
    protected static void loginAsTheirSeller() {
        Accounts.login("13800000003", "pass1234");
    }

    /** Builds and shows an activity, keeping its controller to leave it and come back. */
    protected <T extends Activity> ActivityController<T> start(Intent intent, Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        settle();
        return controller;
    }

    /** The screen is left for another and come back to (onPause ... onResume). */
    protected void comeBack(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        settle();
    }

    /**
     * The answer to a request made through the app's own API (as another user's app sends it):
     * pass it as the API's callback, then await it. The response is read into the class the API
     * names for its callback.
     */
    protected static final class Answer<T> extends ResponseCallbackImpl<T> {
        private T result;
        private Throwable failure;
        private boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailed(Throwable error, int code) {
            failure = error;
            done = true;
        }

        @Override
        public Object getContextOrFragment() {
            return null;
        }

        public T await() {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (!done || failure != null) {
                throw new AssertionError("no answer: " + failure);
            }
            return result;
        }
    }

    protected static Map<String, Object> refund(String id) {
        return row("refunds", id);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> item(String orderId) {
        return ((List<Map<String, Object>>) row("orders", orderId).get("items")).get(0);
    }
}
