/*
 * Detects the soft keyboard appearing or disappearing by measuring the decor view's visible
 * display frame on every global layout and comparing it with the last recorded height. The
 * constructor registers the layout listener; setListener creates an instance and attaches the
 * callback, and the view tree observer's reference is what keeps that instance alive. lastHeight
 * is the baseline: it is taken on the first layout, then moved only by a change of more than 200
 * pixels, so smaller changes neither fire a callback nor shift the baseline. Each callback
 * receives the size of the change in pixels.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    private View decorView; // activity最外层的view
    /**
     * Zero means no layout has been seen yet, so the first pass only records a height.
     */
    int lastHeight; // 记录上一次界面可见高度
    /**
     * 设置键盘显示与隐藏的监听器
     */
    private OnSoftKeyBoardChangeListener changeListener;
    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // 计算出可见屏幕的高度
                        int displayHight = rect.height();
                        // 如果是首次这个值为0,直接赋值 不为0则是有数值的 去获取真实值
                        if (lastHeight == 0) {
                            // 第一次进入之类设定lastHeight
                            lastHeight = displayHight;
                        } else {
                            // 只有lastHeight != 0 并且和记录的上一次的高度不同就是有变化了
                            if (lastHeight != displayHight ) {
                                // E.g. lastHeight 1800 and displayHight 1100 differ by 700, so
                                // keyBoardShow(700) fires and 1100 becomes the new baseline; a
                                // 150-pixel change fires nothing and keeps 1800.
                                if (lastHeight - displayHight  > 200) {// 可见高度减少超过200 表示键盘显示

                                    displayHight = rect.height();
                                    if(changeListener != null){
                                        changeListener.keyBoardShow(lastHeight-displayHight);
                                    }
                                    lastHeight = displayHight;

                                }else if (displayHight - lastHeight > 200) {// 可见高度增加超过200 表示键盘隐藏
                                    if(changeListener != null){
                                        changeListener.keyBoardHide(displayHight - lastHeight);
                                    }
                                    lastHeight = displayHight;

                                }

                            }
                        }

                    }
                });
    }
    /**
     * Private, so callers can set the callback only through setListener; a null listener turns the
     * callbacks off.
     */
    private void setChangeListener(OnSoftKeyBoardChangeListener listener){
        changeListener = listener;
    }
    /**
     * 外部直接调用该方法即可
     * @param activity
     * @param listener
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener){
        // The instance is not kept here; the global layout listener holds it for as long as the
        // decor view's observer lives.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setChangeListener(listener);
    }
    /** 软键盘显示与隐藏的监听器 **/
    public interface OnSoftKeyBoardChangeListener {
        /**
         * height is how much the visible frame shrank, in pixels.
         */
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }
}
