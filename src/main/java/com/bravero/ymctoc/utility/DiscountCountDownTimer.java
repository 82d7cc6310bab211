/*
 * Counts down a whole number of seconds in one-second ticks and reports each step to up to two
 * optional listeners. One listener gets hour, minute and second strings and the other gets whole
 * seconds. When the countdown ends, both receive a zero value followed by onCountDownFinished.
 */
package com.bravero.ymctoc.utility;

import android.os.CountDownTimer;

import com.bravero.ymctoc.utility.media.DateUtils;

public class DiscountCountDownTimer extends CountDownTimer{

    /**
     * Math.abs makes the sign irrelevant, e.g. -90 and 90 both run for 90,000 ms.
     */
    public DiscountCountDownTimer(int seconds) {
        super(Math.abs(seconds) * 1000L, 1000L);
    }

    private OnCountDownListener countDownListener;
    private OnCountDownListener2 countDownListener2;

    /**
     * Each listener is checked separately, so either, both or none may be set.
     */
    @Override
    public void onFinish() {
        if(countDownListener != null) {
            countDownListener.onCountDown("00", "00", "00");
            countDownListener.onCountDownFinished();
        }

        if(countDownListener2 != null){
            countDownListener2.onCountDown(0);
            countDownListener2.onCountDownFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(countDownListener != null){
            String[] hms = DateUtils.formatMillisToHMS(millisUntilFinished);
            countDownListener.onCountDown(hms[0], hms[1], hms[2]);
        }

        if(countDownListener2 != null){
            // Integer division truncates, so 59,500 ms remaining reports 59.
            countDownListener2.onCountDown((int)(millisUntilFinished / 1000L));
        }
    }

    public void setOnCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setOnCountDownListener2(OnCountDownListener2 countDownListener2) {
        this.countDownListener2 = countDownListener2;
    }

    public interface OnCountDownListener{
        void onCountDown(String h, String m, String s);
        void onCountDownFinished();
    }

    public interface OnCountDownListener2{
        void onCountDown(int second);
        void onCountDownFinished();
    }
}
