/*
 * Shows the logged-in user's avatar, nickname, gender and area, lets the user change them, and
 * sends the profile to the server only when at least one value differs from the stored user.
 * onCreate fills the form from LoginUserManager, then lays any saved instance state over it so
 * edits survive recreation. A new avatar goes through a chain of results: the photo dialog leads
 * to a pick or camera result, then a crop, then an upload whose token saveUserInfo later sends. A
 * successful save re-fetches the user, stores it in LoginUserManager and finishes with RESULT_OK.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.UploadApis;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.UserInfoResult;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.EditAvatarUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.YmDialog;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.CircleImageProcesser;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.io.File;

/**
 * 编辑个人信息界面
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the area picker; its result carries the "province", "city" and "district"
     * extras read in onActivityResult.
     */
    public static final int request_code_province = 100;
    private WebImageView avatarView;
    private EditText nicknameEdit;
    private TextView genderText;
    private TextView cityText;
    private LinearLayout nicknameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout cityLayout;
    /**
     * Gender code shared with loadUserInfo and GenderDialog: -1 means not given, 0 is "男士" and 1
     * is "女士".
     */
    private int gender = -1;
    /**
     * Target file for camera capture and crop output; kept across recreation under the "avatar"
     * key and deleted in onDestroy.
     */
    private File avatarFile;
    /**
     * Set only after a successful upload; when it is not empty, saveUserInfo counts the avatar as
     * a change.
     */
    private String avatarToken;
    private int cropType;
    private YmTitleBar titleBar;
    private User currentUser;
    /**
     * The three area levels start from the current user and are replaced by a picker result or by
     * restored state.
     */
    private YMCtoCArea province;
    private YMCtoCArea city;
    private YMCtoCArea district;
    /**
     * Position 0 gets a fresh file from createImageFile before the choice is passed on; other
     * positions pass the existing avatarFile, which may still be null.
     */
    AdapterView.OnItemClickListener avatarDialogListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                avatarFile = EditAvatarUtils.createImageFile();
            }
            EditAvatarUtils.onDialogClick(EditUserInfoActivity.this, position, avatarFile);
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns early, so every branch below runs only on
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case request_code_province:
                province = (YMCtoCArea) data.getSerializableExtra("province");
                city = (YMCtoCArea) data.getSerializableExtra("city");
                district = (YMCtoCArea) data.getSerializableExtra("district");
                // The label joins the three names with single spaces, for example "A B C" for
                // province A, city B and district C.
                cityText.setText(province.name + " " + city.name + " " + district.name);
                break;
            case EditAvatarUtils.Pick_Picture:
                // picked from gallery
                Uri uri = data.getData();
                cropImage(uri);
                break;
            case EditAvatarUtils.Take_Picture:
                // taken with camera into avatarFile
                cropImage(Uri.fromFile(avatarFile));
                break;
            case EditAvatarUtils.Action_Set_Avatar:
                // crop finished, upload the result
                showLoadingProgress();
                titleBar.setRightBtnListener(null);
                uploadAvatar();
                break;
            default:
                break;
        }

    }

    /**
     * Makes sure avatarFile exists and then crops into it, so the cropped image is the file that
     * uploadAvatar later sends.
     */
    private void cropImage(Uri uri) {
        if (cropType == EditAvatarUtils.Action_Set_Avatar) {
            if (avatarFile == null) {
                avatarFile = EditAvatarUtils.createImageFile();
            }
            EditAvatarUtils.cropPicture(this, uri, cropType, avatarFile);
        } else {
            if (avatarFile == null) {
                avatarFile = EditAvatarUtils.createImageFile();
            }
            EditAvatarUtils.cropPicture(this, uri, cropType, avatarFile);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The screen always leaves with RESULT_CANCELED when it is closed with the back key.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        if (savedInstanceState != null) {
            // avatarFile is restored before anything else, so a camera or crop result that arrives
            // after recreation refers to the same file.
            avatarFile = (File) savedInstanceState.getSerializable("avatar");
        }
        initTitleBar();
        findViews();
        bindListeners();
        loadUserInfo();
        // The "gender" key is present only if onSaveInstanceState ran; these values then overwrite
        // what loadUserInfo just filled in.
        if (savedInstanceState != null && savedInstanceState.containsKey("gender")) {
            gender = savedInstanceState.getInt("gender");
            genderText.setText(savedInstanceState.getCharSequence("genderText"));
            province = (YMCtoCArea) savedInstanceState.getSerializable("province");
            city = (YMCtoCArea) savedInstanceState.getSerializable("city");
            district = (YMCtoCArea) savedInstanceState.getSerializable("district");
            cityText.setText(savedInstanceState.getCharSequence("cityText"));
            nicknameEdit.setText(savedInstanceState.getCharSequence("nickname"));
        }
    }

    @Override
    protected void onDestroy() {
        // The temporary avatar file goes away together with the screen.
        EditAvatarUtils.deleteFile(avatarFile);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("avatar", avatarFile);
        outState.putInt("gender", gender);
        outState.putCharSequence("genderText", genderText.getText());
        outState.putSerializable("province", province);
        outState.putSerializable("city", city);
        outState.putSerializable("district", district);
        outState.putCharSequence("cityText", cityText.getText());
        outState.putCharSequence("nickname", nicknameEdit.getText().toString());
    }

    /**
     * Dereferences the current user and its avatar without null checks, so a logged-in user must
     * exist when the screen opens.
     */
    private void loadUserInfo() {
        currentUser = LoginUserManager.getInstance().getCurrentUser();
        avatarView.setImageUrl(currentUser.avatar.getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory
                .ProcessType.CIRCLE);
        String nickname = TextUtils.isEmpty(currentUser.nickname) ? "" : currentUser.nickname;
        nicknameEdit.setText(nickname);
        nicknameEdit.setSelection(nickname.length());
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
        // Any stored gender other than 0 or 1 is shown as "不填写", but the raw value is still kept
        // in gender.
        gender = currentUser.gender;
        if (currentUser.gender == 0)
            genderText.setText("男士");
        else if (currentUser.gender == 1) {
            genderText.setText("女士");
        } else {
            genderText.setText("不填写");
        }
        // The label is set only when all three levels exist. With a province and city but no
        // district, both fields are set and cityText keeps its layout text.
        if (currentUser.province != null) {
            province = currentUser.province;
            String address = currentUser.province.name;
            if (currentUser.city != null) {
                city = currentUser.city;
                address = address + " " + currentUser.city.name;
                if (currentUser.district != null) {
                    district = currentUser.district;
                    address = address + " " + currentUser.district.name;
                    cityText.setText(address);
                }
            }
        }
        // The nickname field starts non-focusable; only the confirm dialog in onNicknameTouch
        // unlocks it. Its colour is c_19 when the nickname may be changed and c_99 when it may
        // not.
        nicknameEdit.setFocusableInTouchMode(false);
        nicknameEdit.setFocusable(false);
        nicknameEdit.setTextColor(getResources().getColor(currentUser.isNickNameModifyFlag() ? R.color.c_19 : R.color
                .c_99));

    }

    private void findViews() {
        avatarView = (WebImageView) findViewById(R.id.edit_user_avatar);
        nicknameEdit = (EditText) findViewById(R.id.edit_user_nickname);
        genderText = (TextView) findViewById(R.id.edit_user_gender);
        cityText = (TextView) findViewById(R.id.edit_user_city);
        nicknameLayout = (LinearLayout) findViewById(R.id.edit_nickname_layout);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
        genderLayout = (RelativeLayout) findViewById(R.id.edit_gender_layout);
    }

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle(getResources().getString(R.string.edit_user_info));
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setRightTextColor(R.color.black);
        titleBar.setRightText(R.string.common_save);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        titleBar.setRightBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveUserInfo();
            }
        });
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        genderText.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        // The listener returns true for every event, so touches never reach the EditText itself;
        // only ACTION_DOWN is routed to onNicknameTouch.
        nicknameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onNicknameTouch();
                }
                return true;
            }
        });
    }

    /**
     * Has three outcomes: an already unlocked field just shows the keyboard, a user who may not
     * change the nickname gets a toast, and otherwise a confirm dialog appears.
     */
    private void onNicknameTouch() {
        if (nicknameEdit.isFocusable()) {
            imm.showSoftInput(nicknameEdit, 0);
        } else if (!currentUser.isNickNameModifyFlag()) {
            YmToastUtils.showToast(this, R.string.edit_nickname_modified_msg);
        } else {
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming unlocks the field and focuses it. The keyboard is shown 100 ms
                    // later through the app handler rather than at once.
                    nicknameEdit.setEnabled(true);
                    nicknameEdit.setFocusableInTouchMode(true);
                    nicknameEdit.setFocusable(true);
                    nicknameEdit.requestFocus();
                    nicknameEdit.setTextColor(getResources().getColor(R.color.c_19));

                    YmApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(nicknameEdit, 0);
                        }
                    }, 100);
                }
            };
            DialogUtils.showDialog(this, 0, R.string.edit_nickname_alert_msg, R.string.cancel, cancelListener, R
                    .string.ok, listener);
        }
    }


    /**
     * Builds a BaseUser holding every field and counts how many differ from currentUser. An empty
     * trimmed nickname is rejected, and a count of zero shows "资料无变更" without a request. For
     * example, changing only gender from 0 to 1 gives a count of 1, so the update is sent. Because
     * the nickname is trimmed, "Tom " compared with "Tom" is no change.
     */
    private void saveUserInfo() {
        BaseUser user = new BaseUser();
        int count = 0;
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            YmToastUtils.showToast(this, "昵称不能为空");
            return;
        } else {
            user.nickname = nickname;
        }
        if (!nickname.equals(currentUser.nickname)) {
            count++;
        }
        // Area fields are compared by name; a missing area on either side counts as a change.
        if (!sameArea(province, currentUser.province)) {
            count++;
        }
        if (!sameArea(city, currentUser.city)) {
            count++;
        }
        if (!sameArea(district, currentUser.district)) {
            count++;
        }
        if (currentUser.gender != gender) {
            count++;
        }
        user.gender = gender;
        user.province = province;
        user.city = city;
        user.district = district;

        if (!TextUtils.isEmpty(avatarToken)) {
            count++;

        }
        // An avatar object is always attached; its token stays null when no new picture was
        // uploaded.
        user.avatar = new BaseImage();
        user.avatar.setToken(avatarToken);
        if (count < 1) {
            YmToastUtils.showToast(this, "资料无变更");
            return;
        }

        showLoadingProgress();

        // On a succeeded response, the full user is requested again and stored as the current user
        // before the screen finishes with RESULT_OK. A response that did not succeed only ends in
        // onFinish.
        UserApis.updateUserInfo(user, new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSucceeded()) {
                    YmToastUtils.showToast(EditUserInfoActivity.this, "修改成功");
                    showLoadingProgress();
                    UserApis.requestUserInfo(EditUserInfoActivity.this, new ResponseCallbackImpl<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult data) {
                            hideLoadingProgress();
                            User loginUser = data.user;
                            LoginUserManager.getInstance().setCurrentUser(loginUser);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public Object getContextOrFragment() {
                            return EditUserInfoActivity.this;
                        }

                        @Override
                        public void onFailed(Throwable throwable, int statusCode) {
                            hideLoadingProgress();
                        }
                    });

                }
            }

            @Override
            public void onFailed(Throwable err, int statusCode) {
                hideLoadingProgress();
                // A status code of 0 hides the progress without showing the failure toast.
                if (statusCode != 0) {
                    YmToastUtils.showToast(EditUserInfoActivity.this, "修改失败，请重试");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object getContextOrFragment() {
                return null;
            }

        });
    }

    /**
     * Two nulls are equal, one null against a non-null area is unequal, and otherwise only names
     * are compared. For example, null and null gives true, while "X" and null gives false.
     */
    private static boolean sameArea(YMCtoCArea a, YMCtoCArea b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(a.name, b.name);
    }

    /**
     * On success, stores the token and previews the local file as a circle. If decoding or the
     * circle step returns null, it loads the image from the returned key instead. onUploadFinish
     * hides the progress and restores the save listener.
     */
    private void uploadAvatar() {
        UploadApis.uploadPic(this, avatarFile, new UploadApis.OnGetUploadResponseListener() {
            @Override
            public void onUploadSuccessResponse(String token, String key) {
                avatarToken = token;
                // load bitmap directly
                Bitmap bm = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                if (bm != null) {
                    Bitmap circleImage = CircleImageProcesser.getInstance().process(bm);
                    if (circleImage != null) {
                        avatarView.setImageBitmap(circleImage);
                    } else {
                        avatarView.setImageUrl(key, R.drawable.default_avatar, ImageProcesserFactory.ProcessType
                                .CIRCLE);
                    }
                } else {
                    avatarView.setImageUrl(key, R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                }

            }

            @Override
            public void onUploadFail() {
                showToast("头像上传失败，请重试！");
            }

            @Override
            public void onUploadFinish() {
                hideLoadingProgress();
                titleBar.setRightBtnListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        saveUserInfo();
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_user_avatar:
                EditAvatarUtils.showSelectPhotoDialog(this, "设置头像", avatarDialogListener);
                break;
            case R.id.edit_user_gender:
                // Tapping the gender text forwards to the layout's click, so both open the same
                // GenderDialog.
                genderLayout.performClick();
                break;
            case R.id.edit_gender_layout:
                new GenderDialog(this).show();
                break;
            case R.id.city_layout:
                // Opens the area picker with the argument 2; the chosen areas come back under
                // request_code_province.
                ProvinceActivity.startActivityForResult(this, 2, request_code_province);
                break;
            default:
                break;
        }
    }


    /**
     * Wraps a YmDialog made by the builder; show() shows that inner dialog and not this instance.
     */
    class GenderDialog extends YmDialog {

        String[] genderItems = {"不选择", "男士", "女士"};

        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the list position to the gender code, for example position 2 ("女士") gives
                // 1, matching what loadUserInfo displays.
                genderText.setText(genderItems[position]);
                switch (position) {
                    case 0:
                        gender = -1;
                        break;
                    case 1:
                        gender = 0;
                        break;
                    case 2:
                        gender = 1;
                        break;
                }
            }
        };

        YmDialog dialog;

        public GenderDialog(Context context) {
            super(context);
            YmDialog.Builder builder = new YmDialog.Builder(context);
            builder.setTitle("选择性别");
            builder.setItems(genderItems, null, null, 0, itemClickListener);
            dialog = builder.createYmDialog();
            dialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void show() {
            dialog.show();
        }
    }
}
