/*
 * A grid of image slots, each an ImageAloneCommitView, placed in two row containers and holding up
 * to maxCount images. The imageUrls, bitmaps and imageTokens lists are kept index-aligned. While
 * fewer than maxCount images exist, the URL and bitmap lists end with a null placeholder that
 * becomes the empty, tappable slot. A successful upload replaces that placeholder, a cancel
 * removes an entry by URL, and both rebuild every child through refreshViews. Activity results are
 * forwarded to the last child.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymctoc.ui.activity.BaseActivity;

import java.util.ArrayList;

public class ImageCommitLayout extends LinearLayout implements ImageAloneCommitView.OnCommitListener {
    private BaseActivity activity;
    private LinearLayout container1;
    private LinearLayout container2;
    /**
     * The side length in pixels of each square slot, derived from the screen width.
     */
    private int childImgHeight;
    private int columns = 4;
    private int maxCount = 5;
    private int rows = 2;
    /**
     * These two lists carry a trailing null placeholder while below maxCount; imageTokens has
     * none, so token i still matches URL i for every uploaded entry.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageTokens = new ArrayList<String>();
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<ImageAloneCommitView> childViews = new ArrayList<ImageAloneCommitView>();
    private int position;

    public ImageCommitLayout(BaseActivity activity, int position) {
        super(activity);
        this.activity = activity;
        this.position = position;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.layout_commit_imgs, this);
        container1 = (LinearLayout) findViewById(R.id.ll_container_1);
        container2 = (LinearLayout) findViewById(R.id.ll_container_2);
        updateChildImgHeight();
        refreshViews();
    }

    private void addImageToContainer(int containNo, String imageUrl, Bitmap bitmap) {
        ImageAloneCommitView mImageAloneCommitView = new ImageAloneCommitView(activity, position);
        mImageAloneCommitView.setSquareSize(childImgHeight);
        mImageAloneCommitView.setOnCommitListener(this);
        if (containNo == 1) {
            container1.addView(mImageAloneCommitView);
        } else {
            container2.addView(mImageAloneCommitView);
        }
        if (imageUrl != null) {
            mImageAloneCommitView.setImageUrl(imageUrl, bitmap);
        }
        childViews.add(mImageAloneCommitView);
        invalidate();
    }

    private void addImageView(String imageUrl, Bitmap bitmap) {
        ImageAloneCommitView mImageAloneCommitView = new ImageAloneCommitView(activity, position);
        mImageAloneCommitView.setSquareSize(childImgHeight);
        mImageAloneCommitView.setOnCommitListener(this);
        (childViews.size() > columns ? container2 : container1).addView(mImageAloneCommitView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImageAloneCommitView.getLayoutParams();
        // This px18 gap is the same decoration that updateChildImgHeight subtracts between
        // columns.
        params.leftMargin += getResources().getDimensionPixelSize(R.dimen.px18);
        if (imageUrl != null) {
            mImageAloneCommitView.setImageUrl(imageUrl, bitmap);
        }
        childViews.add(mImageAloneCommitView);
        invalidate();
    }

    private void refreshViews() {
        container1.removeAllViews();
        container2.removeAllViews();
        childViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Drops the placeholder so that it can be added again at the end.
            if (imageUrls.get(i) == null) {
                imageUrls.remove(i);
                bitmaps.remove(i);
            }
        }
        // With maxCount 5, three images give four slots with the last one empty, and five images
        // give no empty slot.
        if (imageUrls.size() < maxCount) {
            imageUrls.add(null);
            bitmaps.add(null);
        }
        // Only index 0 and index columns start a row. Every other index is appended to the row
        // of its index with the px18 left margin.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i == 0) {
                addImageToContainer(1, imageUrls.get(i), bitmaps.get(i));
            } else if (i == columns) {
                addImageToContainer(2, imageUrls.get(i), bitmaps.get(i));
            } else {
                addImageView(imageUrls.get(i), bitmaps.get(i));
            }
        }
        invalidate();
    }

    public void updateChildImgHeight() {
        // Example: a 1080-pixel screen with 24-pixel padding and 18-pixel gaps gives 1080 - 48 -
        // 54 = 978, and 978 / 4 = 244 by integer division.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int padingLeft = getResources().getDimensionPixelSize(R.dimen.px24);
        widthPixels -= 2 * padingLeft;
        int decoration = getResources().getDimensionPixelSize(R.dimen.px18);
        widthPixels -= decoration * (columns - 1);
        childImgHeight = widthPixels / columns;
    }

    public ArrayList<String> getImageTokens() {
        return imageTokens;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The last child is the empty slot whenever one exists, and only that slot can start a
        // pick, because filled slots are disabled by setImageUrl.
        childViews.get(childViews.size() - 1).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(ProductPicToken token, String url, Bitmap bitmap) {
        // Replaces the trailing placeholder, which belongs to the slot that uploaded.
        imageUrls.remove(imageUrls.size() - 1);
        imageUrls.add(url);
        bitmaps.remove(bitmaps.size() - 1);
        bitmaps.add(bitmap);
        imageTokens.add(token.getImageToken());
        refreshViews();
    }

    @Override
    public void onCancel(String imageUrl) {
        // indexOf finds the first match, and tokens were added in the same order, so the same
        // index removes the matching token.
        int index = imageUrls.indexOf(imageUrl);
        imageUrls.remove(index);
        bitmaps.remove(index);
        imageTokens.remove(index);
        refreshViews();
    }

    public void setColumnsAndMax(int columns, int max) {
        this.columns = columns;
        this.maxCount = max;
        // With columns 3 and max 9, rows becomes 4; the slot size is recomputed before the rebuild
        // because it depends on columns.
        rows = (maxCount / columns) + 1;
        updateChildImgHeight();
        refreshViews();
    }

}
