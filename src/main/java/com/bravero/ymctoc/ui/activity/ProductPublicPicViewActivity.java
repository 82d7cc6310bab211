/*
 * Shows one picture of a product being published and reports the user's choice to the caller:
 * delete it, or make it the main picture. Each choice is returned as RESULT_OK with the picture's
 * index and an action code. Callers open it through startActivityForResult with the path, the
 * main-picture flag and the index.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

public class ProductPublicPicViewActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Values of the "action" extra in the result intent.
	 */
	public static final int ACTION_REMOVE = 1;
	public static final int ACTION_MAINPIC = 2;
	
	@From(R.id.pic_image)
	private WebImageView picImage;
	
	@From(R.id.close_imageview)
	private ImageView closeImageView;
	
	@From(R.id.del_imageview)
	private ImageView deleteImageView;
	
	@From(R.id.set_main_pic)
	private TextView setMainPicView;
	
	private String path;
	private boolean isMainPic;
	private int index;
	
	/**
	 * These keys must match the ones read in onCreate.
	 */
	public static void startActivityForResult(Activity context,String path,int requestCode,boolean isMainPic,int index){
        Intent intent = new Intent(context, ProductPublicPicViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("isMainPic", isMainPic);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onClick(View v) {
		// Close finishes without calling setResult, so the caller receives the activity's default
		// cancelled result.
		if(v.equals(closeImageView)){
			finish();
		}else if(v.equals(deleteImageView)){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putInt("action", ACTION_REMOVE);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else if(v.equals(setMainPicView)){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putInt("action", ACTION_MAINPIC);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_product_pic_view);
		Injector.inject(this);
        Intent intent = getIntent();
        // Starts from savedInstanceState but switches to the intent extras whenever an intent
        // exists.
        Bundle bundle = savedInstanceState;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
        	path = bundle.getString("path");
        	isMainPic = bundle.getBoolean("isMainPic");
        	index = bundle.getInt("index");
        	picImage.setImageUrl(path, true);
        }
        // For the main picture, the set-main control is relabelled and gets no click listener, so
        // only other pictures can return ACTION_MAINPIC.
        if(isMainPic){
        	setMainPicView.setText("主图");
        	setMainPicView.setClickable(false);
        }else{
        	setMainPicView.setBackgroundResource(R.drawable.shape_stroke_b2);
        	setMainPicView.setClickable(true);
            setMainPicView.setOnClickListener(this);
        }
        closeImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
	}

}
