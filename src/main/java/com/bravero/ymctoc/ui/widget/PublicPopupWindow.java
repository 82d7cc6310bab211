/*
 * Builds a full-screen popup that lets the user take a photo, pick one from the gallery, or
 * cancel. The caller supplies the camera and gallery click handlers, and this class does not
 * dismiss the popup for those two; only the cancel entry closes it. The content fills the parent
 * on a translucent dark background, and the window is focusable so it takes input while shown.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class PublicPopupWindow extends PopupWindow{
	
	 private TextView toCameraView;
	 private TextView toAlubmView;
	 private TextView toCancelView;
	 private View contentView;
	 
	 /**
	  * The child views are found and wired before setContentView, and the camera and gallery
	  * listeners are attached exactly as passed in.
	  */
	 public PublicPopupWindow(Context context, View.OnClickListener cameraClickListener,View.OnClickListener galleryClickListener) 
	 {  
	      LayoutInflater inflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	      contentView = inflater.inflate(R.layout.add_product_pic_pop, null);
	      //获取控件
	      toCameraView = (TextView) contentView.findViewById(R.id.to_camera);
	      toCameraView.setClickable(true);
	      toAlubmView = (TextView) contentView.findViewById(R.id.to_gallery);
	      toAlubmView.setClickable(true);
	      //设置监听
	      toCameraView.setOnClickListener(cameraClickListener);
	      toAlubmView.setOnClickListener(galleryClickListener);
	      
	      toCancelView = (TextView) contentView.findViewById(R.id.to_cancle);
	      toCancelView.setClickable(true);
	      // Cancel goes through NoDoubleClickListener and dismisses this same popup through the
	      // outer instance.
	      toCancelView.setOnClickListener(new NoDoubleClickListener() {
             @Override
             public void onNoDoubleClick(View v) {
            	 PublicPopupWindow.this.dismiss();
             }
         });

	      // 设置弹出窗体的View  
	      this.setContentView(contentView);  
	      // 设置弹出窗体的宽  
	      this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
	      // 设置弹出窗体的高  
	      this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
	      // 设置弹出窗体可点击  
	      this.setFocusable(true);  
	      // 实例化一个ColorDrawable颜色为半透明  
	      ColorDrawable backgroundDrawable = new ColorDrawable(0xb0000000);  
	      // 设置弹出窗体的背景  
	      this.setBackgroundDrawable(backgroundDrawable);
	 }
	}
