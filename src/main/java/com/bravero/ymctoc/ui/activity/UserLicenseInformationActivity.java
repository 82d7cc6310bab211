/*
 * Shows a shop's banner, round avatar and nickname, plus a list of license entries, for a User
 * passed in the launching intent. initView finds the views, and processLogic reads the "User"
 * extra and fills them in. processLogic depends on the fields that initView assigns. setListener
 * wires the back button. Each license becomes its own inflated row that opens its URL in
 * WebViewActivity when tapped.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.License;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.ArrayList;

public class UserLicenseInformationActivity extends BaseNewActivity {

    private YmTitleBar titleBar;
    private WebImageView bannerImage;
    private WebImageView avatarImage;
    private TextView shopNameTv;
    private LinearLayout licenseLayout;
    private View divider;

    /**
     * Inflates one row with no parent, fills in its icon and description, and appends it to
     * licenseLayout, so rows appear in list order. A null description leaves the layout's own text
     * in place. The click listener captures the license and opens its URL with an empty title.
     */
    private void addLicenseView(final License license) {
        View linearView = View.inflate(this, R.layout.view_license, null);
        WebImageView licenseImage = (WebImageView) linearView.findViewById(R.id.iv_license);
        licenseImage.setImageUrl(license.getIcon().getThumb_url());
        TextView descTxt = (TextView) linearView.findViewById(R.id.tv_license);
        if (license.getDesc() != null) {
            descTxt.setText(license.getDesc());
        }
        linearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startActivity(UserLicenseInformationActivity.this, "", license.getUrl());
            }
        });
        licenseLayout.addView(linearView);
    }

    private void addLicenseViews(ArrayList<License> licenses) {
        for (int i = 0; i < licenses.size(); i++) {
            addLicenseView(licenses.get(i));
        }


    }

    /**
     * Used when the user has no brand banner. It sizes bannerImage from the intrinsic width and
     * height of the default banner drawable and loads no image URL.
     */
    private void resizeBannerToDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.my_shop_banner);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        ImageUtils.resizeImage(bannerImage, width, height);
    }

    /**
     * processLogic reads the user back with getSerializableExtra under the same "User" key.
     */
    public static void start(Context context, User user) {
        Intent starter = new Intent(context, UserLicenseInformationActivity.class);
        starter.putExtra("User", user);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_license);
        titleBar = getView(R.id.title_bar);
        bannerImage = getView(R.id.iv_shop_banner);
        avatarImage = getView(R.id.iv_shop_avatar);
        shopNameTv = getView(R.id.tv_shop_name);
        licenseLayout = getView(R.id.ll_license);
        divider = getView(R.id.divider);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // A missing extra gives null, and then every view keeps its layout defaults.
        User user = (User) intent.getSerializableExtra("User");
        if (user != null) {
            // Without a brand banner only the view size is set. With one, the banner URL is loaded
            // and the view is resized from that banner object.
            if (user.getBrandBanner() == null) {
                resizeBannerToDrawable();
            } else {
                bannerImage.setImageUrl(user.getBrandBanner().getImageUrl());
                ImageUtils.resizeImage(bannerImage, user.getBrandBanner());
            }
            // Loaded with circle processing so the avatar shows round; getAvatar is dereferenced
            // without a null check.
            avatarImage.setImageUrl(user.getAvatar().getImageUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
            shopNameTv.setText(user.getNickname());

            //如果证照信息为空，则不显示证照区域下面的分隔线
            if (user.getLicenses().isEmpty()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                // Rows are appended rather than replaced, so each call adds the full list again
                // below any rows already present.
                addLicenseViews(user.getLicenses());
            }
        }

    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }
}
