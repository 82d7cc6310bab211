/*
 * A screen with no layout that turns a banner id into its destination and then closes itself. It
 * is started by startActivity or startActivityFromPush with an activity_id; push callers also pass
 * an activity_type, which defaults to "". onCreate reads these from the intent extras and finishes
 * at once when the id is empty. Otherwise loadBannerById fetches the banner detail. openBanner
 * opens the product screen for type 1 or the web view for type 2. The activity finishes in both
 * the success and the failure callback.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.BannerAPi;
import com.bravero.ymctoc.net.http.response.BannerDetailResult;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 通过点击banner图进入相应的内部页面Activity或者外部页面
 */
public class BannerIntentActivity extends BaseActivity {

    /**
     * 跳转到一个banner商品页面或网页页面
     * @param banner
     */
    private void openBanner(Banner banner) {
		// Banner types other than 1 and 2 open nothing, but the caller still finishes.
		if (banner.getBannerType() == 1) {
			BannerProductActivity.startActivity(BannerIntentActivity.this, banner, 1111);
		} else if (banner.getBannerType() == 2) {
			WebViewActivity.startActivity(BannerIntentActivity.this, banner, 2);
		}
	}

    private void loadBannerById(String activityId, String activity_type) {
        BannerAPi.getBannerById(activityId, activity_type, new ResponseCallbackImpl<BannerDetailResult>() {

            @Override
            public void onSuccess(BannerDetailResult result) {
                // Only a successful response with a banner opens anything; any other result just
                // closes this screen.
                if (result != null && result.isSucceeded() && result.getBanner() != null) {
                    openBanner(result.getBanner());
                }

                // Finishing after the next screen starts keeps this pass-through activity out of
                // the back stack.
                finish();
            }

            @Override
            public Object getContextOrFragment() {
                return BannerIntentActivity.this;
            }

            @Override
            public void onFailed(Throwable e, int rescode) {
                finish();
            }
        });
    }

    public static void startActivity(Context context, String activity_id) {
        Intent intent = new Intent(YmApp.getInstance(), BannerIntentActivity.class);
        intent.putExtra("activity_id", activity_id);
        context.startActivity(intent);
    }

    public static void startActivityFromPush(Context context, String activity_id) {
        // Push messages without a type send an empty activity_type.
        startActivityFromPush(context, activity_id, "");
    }

    public static void startActivityFromPush(Context context, String activity_id, String activity_type) {

        Intent intent = new Intent(YmApp.getInstance(), BannerIntentActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("activity_type", activity_type);
        // Push code may start this from a non-Activity context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // The intent's extras replace savedInstanceState, so the ids come from the launching
        // intent whenever it has extras.
        if (bundle != null)
            savedInstanceState = bundle;
        String activity_id = "";
        String activity_type = "";
        if (savedInstanceState != null)
            activity_id = savedInstanceState.getString("activity_id");
        if (savedInstanceState != null)
            activity_type = savedInstanceState.getString("activity_type");
        // Also covers a missing extra, where getString returns null.
        if (TextUtils.isEmpty(activity_id)) {
            finish();
        } else {
            loadBannerById(activity_id, activity_type);
        }

    }
}
