/*
 * Lists trade notifications (TransactionRemind) and handles taps and long presses on each row.
 * getMyView fills a cached TradeMsgHolder with an unread dot, a formatted time, rich-text content
 * and a picture chosen by message type. It then attaches click and long-click listeners bound to
 * that row's position. A tap marks the item read, refreshes the list and may open a screen for
 * that type. A long press asks for confirmation, then deleteRemind calls the notification delete
 * API, removes the item on success and reports to any OnClearDataListener whether the list is now
 * empty. The loading indicator shown before the request is hidden again in onFinish.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.YMNotificationApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.TransactionRemind;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.richtext.YmRichText;

/**
 * Description :交易消息列表页面的adapter
 */
public class TradeMsgAdapter extends YMBaseAdapter<TransactionRemind> {

    public TradeMsgAdapter(BaseActivity context) {
        super(context);
    }

    /**
     * The unread flag is cleared and the list redrawn before branching, so the dot disappears even
     * when no screen opens. Order messages open the order detail for remind.order, and refund
     * messages open the refund detail by refundId. System messages open a web page only when
     * urlTrade is non-empty, and permute messages only show a toast. Any other type, such as
     * bargain or account, is just marked read.
     */
    private void handleRemindClick(int position) {
        TransactionRemind remind = mListData.get(position);
        remind.unRead = false;
        notifyDataSetChanged();
        if (remind.tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_ORDER)) {
            OrderDetailActivity.startActivity(mContext, remind.order);
        } else if (remind.tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_ORDER_REFUND)) {
            RefundDetailActivity.startRefundDetailActivity(mContext, remind.refundId);
        } else if (remind.tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_SYS)) {
            if (!TextUtils.isEmpty(remind.urlTrade)) {
                WebViewActivity.startActivity(mContext, "", remind.getUrlTrade());
            }
        } else if (remind.tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_PERMUTE)) {
            YmToastUtils.showToast(mContext, R.string.permute_cancel);
        }
    }

    /**
     * Bargain messages get the comment-bargain title and message, and every other type gets the
     * transaction-message texts. Cancel has no listener attached; only the OK button leads to
     * deleteRemind.
     */
    private void showDeleteDialog(final TransactionRemind remind) {
        boolean isComment = TransactionRemind.TradeMsgType.MSG_TRADE_BARGAIN.equals(remind.tradMsgType);
        DialogUtils.showDialog(mContext,
                isComment ? R.string.comment_bargain_dialog_title : R.string.transaction_message_dialog_title,
                isComment ? R.string.comment_bargain_dialog_message : R.string.transaction_message_dialog_message,
                R.string.cancel,
                null, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRemind(remind);
                    }
                });
    }

    /**
     * Shows the loading progress, then asks the server to delete the notification by its id. The
     * row leaves mListData only in the success path, so a failed request leaves the list
     * unchanged.
     */
    private void deleteRemind(final TransactionRemind remind) {
        mContext.showLoadingProgress();
        YMNotificationApis.delNotification(remind.id, new ResponseCallbackImpl() {

            // Removes by object (List.remove(Object), which matches with equals) rather than by
            // index. It therefore still targets the right item if positions changed while the
            // request was pending.
            public void handleDeleteSuccess(BaseResponse response) {
                mListData.remove(remind);
                notifyDataSetChanged();
                // Passes true when this deletion left the list empty, and false otherwise.
                if (mOnClearDataListener != null) mOnClearDataListener.onRemove(mListData.isEmpty());
            }

            @Override
            public void onSuccess(Object response) {
                // The cast requires the delete API to deliver a BaseResponse object.
                handleDeleteSuccess((BaseResponse) response);
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
            }

            @Override
            public Object getContextOrFragment() {
                return mContext;
            }

            @Override
            public void onFinish() {
                // The superclass finish handling runs first. Then the progress shown at the start
                // of deleteRemind is hidden.
                super.onFinish();
                mContext.hideLoadingProgress();
            }
        });
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        TradeMsgHolder holder;
        // The view-holder pattern: inflate and look up views only for new rows; recycled rows
        // fetch their holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_message_adapter_item, null);
            holder = new TradeMsgHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TradeMsgHolder) convertView.getTag();
        }

        // Visibility is set in both branches because a recycled row may still show the previous
        // item's dot.
        if (mListData.get(position).unRead) {
            holder.unreadSymbol.setVisibility(View.VISIBLE);
        } else {
            holder.unreadSymbol.setVisibility(View.GONE);
        }
        holder.tradeTime.setText(DateTimeUtils.formatDate(mListData.get(position).tradeTime,true));
        holder.content.setText(mListData.get(position).content);

        // Picks the row picture by message type. Bargain uses the bargained product's main image.
        // Order, refund and account use the first ordered product's main image. Permute uses the
        // attached user's avatar, and system passes no URL so only the placeholder shows.
        if (mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_BARGAIN)) {
            holder.tradeUserLogo.setImageUrl(mListData.get(position).bargainMessage.bargainProduct.mainImage != null
                    ? mListData.get(position).bargainMessage.bargainProduct.mainImage.getImageUrl() : null, R.drawable.head_default_150);
        }
        else if (mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_ORDER)) {
            // If there is no order, no product list, or no main image on the first product, the
            // default_avatar drawable is shown instead of head_default_150.
            if (mListData.get(position).order != null && mListData.get(position).order.bargainProducts != null
                    && mListData.get(position).order.bargainProducts.get(0).mainImage != null) {

                holder.tradeUserLogo.setImageUrl(mListData.get(position).order.bargainProducts != null
                        ? mListData.get(position).order.bargainProducts.get(0).mainImage.getImageUrl() : null,R.drawable.head_default_150);
            } else {
                holder.tradeUserLogo.setImageUrl(null,R.drawable.default_avatar);
            }
        } else if (mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_PERMUTE)) {
            // Without a user, the default_avatar drawable is shown. With a user but no avatar, a
            // null URL falls back to head_default_150.
            if (mListData.get(position).user != null) {

                holder.tradeUserLogo.setImageUrl(mListData.get(position).user.avatar !=null ?
                        mListData.get(position).user.avatar.getImageUrl() : null, R.drawable.head_default_150);
            } else {
                holder.tradeUserLogo.setImageUrl(null, R.drawable.default_avatar);
            }
        } else if (mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_SYS)) {
            holder.tradeUserLogo.setImageUrl(null, R.drawable.head_default_150);
        } else if (mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_ORDER_REFUND)
                || mListData.get(position).tradMsgType.equals(TransactionRemind.TradeMsgType.MSG_TRADE_ACCOUNT)) {

            // Same fallback as for order messages: any missing order, product list or
            // first-product image leads to default_avatar.
            if (mListData.get(position).order != null && mListData.get(position).order.bargainProducts != null
                    && mListData.get(position).order.bargainProducts.get(0).mainImage != null) {

                holder.tradeUserLogo.setImageUrl(mListData.get(position).order.bargainProducts != null
                        ? mListData.get(position).order.bargainProducts.get(0).mainImage.getImageUrl() : null, R.drawable.head_default_150);
            } else {
                holder.tradeUserLogo.setImageUrl(null, R.drawable.default_avatar);
            }
        }

        // A new listener is created on every bind, so a recycled row's click always uses the
        // position it currently shows.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleRemindClick(position);
            }
        });

        // Returning true consumes the long press, so releasing the finger does not also fire the
        // click listener.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The item is looked up at long-press time from the bound position and passed by
                // reference into the dialog and delete code.
                showDeleteDialog(mListData.get(position));
                return true;
            }
        });

        return convertView;
    }

    private class TradeMsgHolder {

        WebImageView tradeUserLogo;
        TextView tradeTime;
        YmRichText content;
        ImageView unreadSymbol;

        public TradeMsgHolder(View convertView) {
            tradeUserLogo = (WebImageView) convertView.findViewById(R.id.trade_user_logo);
            tradeTime = (TextView) convertView.findViewById(R.id.trade_time);
            unreadSymbol = (ImageView) convertView.findViewById(R.id.unread_symbol);
            content = (YmRichText) convertView.findViewById(R.id.tv_content);
        }
    }

}
