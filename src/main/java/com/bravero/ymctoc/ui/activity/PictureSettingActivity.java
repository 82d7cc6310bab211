/*
 * Lets the user pick one of three image quality modes with radio buttons, and stores the choice at
 * once through PictureSettingUtils as the ordinal of a PictureSetting.SettingType. onCreate
 * installs the change listener before initSelection checks the stored mode, so opening the screen
 * writes that mode back once. Leaving by the back key or by the title bar's left button returns
 * RESULT_OK with no data.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.MoreItem;
import com.bravero.ymctoc.ui.model.PictureSetting;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.PictureSettingUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSettingActivity extends BaseActivity {

    private List<MoreItem> moreItems = new ArrayList<MoreItem>();
    private int[] iconIds = {
            R.drawable.titlebar_more_message, R.drawable.title_home
    };
    private String[] titles = {
            "消息", "首页"
    };
    private YmTitleBar titleBar;
    private RadioGroup radioGroup;

    private RadioButton intelligentButton;
    private RadioButton highQualityButton;
    private RadioButton normalButton;

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        showRightMore(titleBar);
    }

    private void initViews() {
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        intelligentButton = (RadioButton) this.findViewById(R.id.picture_intelligent);
        highQualityButton = (RadioButton) this.findViewById(R.id.picture_highquality);
        normalButton = (RadioButton) this.findViewById(R.id.picture_normal);
    }

    private void initListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The high-quality button maps to the Wifi type. Any other id, including -1 when
                // the group is cleared, stores Normal.
                if (checkedId == R.id.picture_intelligent) {
                    PictureSettingUtils.putSetting(PictureSetting.SettingType.Intelligent.ordinal());
                } else if (checkedId == R.id.picture_highquality) {
                    PictureSettingUtils.putSetting(PictureSetting.SettingType.Wifi.ordinal());
                } else {
                    PictureSettingUtils.putSetting(PictureSetting.SettingType.Normal.ordinal());
                }
            }
        });
    }

    /**
     * Any stored value other than Intelligent or Wifi checks the Normal button, the same fallback
     * the listener uses when saving.
     */
    private void initSelection() {
        PictureSetting.SettingType setting = PictureSettingUtils.getPictureSetting();
        if (setting == PictureSetting.SettingType.Intelligent) {
            intelligentButton.setChecked(true);

        } else if (setting == PictureSetting.SettingType.Wifi) {
            highQualityButton.setChecked(true);
        } else {
            normalButton.setChecked(true);
        }
    }

    /**
     * The caller gets RESULT_OK back under this request code when the screen closes.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PictureSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_setting);
        initTitleBar();
        initViews();
        initListeners();
        initSelection();
    }

    /**
     * Skips the default back handling, so the same RESULT_OK as the left button is set before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
