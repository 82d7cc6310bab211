/*
 * Counts a TextView down from 60 seconds on a background AsyncTask. onPreExecute disables the view
 * and shows the seconds left. Each one-second sleep decrements the count and publishes progress,
 * which updates the label on the UI thread. onPostExecute re-enables the view with a fixed label.
 */
package com.bravero.ymctoc.utility.login;

import android.os.AsyncTask;
import android.widget.TextView;

public class VerifyCodeTimer extends AsyncTask<Void, Void, Void> {
    private int secondsLeft = 60;
    private TextView textView;

    public VerifyCodeTimer(TextView textView) {
        this.textView = textView;
    }

    /**
     * Setting secondsLeft to -1 ends the loop even if no interrupt arrives. A cancelled AsyncTask
     * skips onPostExecute, so the view is not re-enabled here.
     */
    public void cancelTime() {
        secondsLeft = -1;
        this.cancel(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (secondsLeft > 0) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
            secondsLeft--;
            this.publishProgress();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        this.textView.setEnabled(true);
        this.textView.setText("重新发送");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.textView.setEnabled(false);
        this.textView.setText(secondsLeft + "s");
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        this.textView.setText(secondsLeft + "s");
    }

    public void resetTimer() {
        secondsLeft = 60;
    }

    public void restartTimer() {
        resetTimer();
        this.execute();
    }
}
