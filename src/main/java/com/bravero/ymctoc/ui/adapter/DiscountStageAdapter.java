/*
 * Lists discount-stage products in DiscountProductView rows, drawing the separating line on the
 * last row and reacting when a row finishes setting or cancelling a reminder. A row that reports
 * it needs a login is remembered in mView, so setOrCancelRemind can later repeat the request on
 * that row.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.widget.DiscountProductView;

public class DiscountStageAdapter extends YMBaseAdapter<BaseProduct> {

    /**
     * Last row that reported a login was needed for its reminder change; null until one does.
     */
    private DiscountProductView mView;

    private DiscountStageActivity mActivity;

    public DiscountStageAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        DiscountProductView previewView = (DiscountProductView) convertView;
        if (previewView == null) {
            previewView = new DiscountProductView(mContext);
        }

        // True only for the final position, e.g. position 4 when there are 5 items.
        previewView.showDiffLine(position == mListData.size() - 1);
        previewView.fillData(getItem(position));
        previewView.setOnRemindOrUnRemindFinishedListener(new DiscountProductView.OnRemindOrUnRemindFinishedListener() {

            @Override
            public void onRemindOrUnRemindLogin(DiscountProductView v) {
                mView = v;
            }

            @Override
            public void onRemindOrUnRemindFinished(boolean remind) {
                // True shows the cancel-remind tip as a toast; false shows the host activity's
                // success tip, only when the context is a DiscountStageActivity. The list is
                // refreshed in both cases.
                if (remind) {
                    Toast.makeText(mContext, R.string.cancel_remind_tip, Toast.LENGTH_LONG).show();
                } else {
                    if (mContext instanceof DiscountStageActivity) {
                        mActivity = (DiscountStageActivity) mContext;
                        mActivity.showRemindSuccessTip();
                    }
                }
                notifyDataSetChanged();
            }
        });

        return previewView;
    }

    /**
     * Does nothing if no row has asked for a login yet.
     */
    public void setOrCancelRemind() {

        if (mView != null) {
            mView.setOrCancelRemind();
        }
    }
}
