/*
 * Shows notification messages as list rows, each with a product thumbnail, a title, an unread dot,
 * an official-account badge, a relative time and the content. getMyView reuses or inflates a row,
 * caches its child views in a CommentViewHolder stored as the row's tag, and hands the message to
 * bindMessage, which fills the row and wires its click handlers. A tap on a message that has a
 * product marks it read and opens the product page. A long press asks for confirmation and then
 * deletes the message on the server, removing it from the shared list only after the request
 * succeeds and telling the clear-data listener whether the list became empty.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.YMNotificationApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.YMNotificationMsg;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.richtext.YmRichText;

public class CommentAdapter extends YMBaseAdapter<YMNotificationMsg> {

    public CommentAdapter(BaseActivity context) {
        super(context);
    }

    /**
     * The image is always set, with a null URL when there is no product or no main image, so a
     * recycled row does not keep the previous message's thumbnail.
     */
    private void bindProduct(BaseProduct product, CommentViewHolder holder) {

        if(product == null) {
            holder.productImage.setImageUrl(null, 0, ImageProcesserFactory.ProcessType.NONE);
            return;
        }
        holder.productImage.setImageUrl(product.mainImage == null?null:product.mainImage.getThumb_url(), 0, ImageProcesserFactory.ProcessType.NONE);
    }

    /**
     * Both branches set the drawable at the end of the nickname, so a reused row is switched to
     * the right badge state; with a null user nothing is changed.
     */
    private void bindUser(final BaseUser user, CommentViewHolder holder) {

        if(user == null)
            return;

        if(user.isOfficialAccount()){
            holder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.official_icon, 0);
        } else{
            holder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Only the confirm button has a listener, and it starts deleteMessage; cancel passes null and
     * just closes the dialog.
     */
    private void showDeleteDialog(final YMNotificationMsg msg) {

        DialogUtils.showDialog(mContext, R.string.comment_message_dialog_title, R.string.comment_message_dialog_message, R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteMessage(msg);
            }
        });
    }

    /**
     * Runs for every row on each getMyView call, so every value and both listeners are set again,
     * replacing those bound for the message the recycled row showed before.
     */
    private void bindMessage(final YMNotificationMsg message, CommentViewHolder holder) {

        final BaseUser user = message.getUser();
        final BaseProduct goods = message.getGoods();

        bindProduct(message.goods, holder);
        bindTitle(message.getTitile(), user, holder);
        bindUnreadState(message, holder);
        bindUser(user, holder);
        holder.timeText.setText(DateTimeUtils.periodBetween(message.notifyTime));
        holder.contentText.setText(message.content);

        holder.rootView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                // Messages without a product ignore the tap. The message is marked read and the
                // adapter refreshed before the activity starts, so bindUnreadState hides the dot
                // when the list redraws.
                if (null != goods) {
                    message.unRead = false;
                    CommentAdapter.this.notifyDataSetChanged();

                    ProductDetailActivity.startActivity(mContext, goods.id, goods.tracing, goods.tracking);
                }
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                showDeleteDialog(message);

                // Returning true consumes the long press, so the row's click listener does not
                // also run and open the product page.
                return true;
            }
        });
    }

    private void bindTitle(final String title, final BaseUser user, CommentViewHolder holder) {
        holder.nicknameText.setText(title);
    }

    /**
     * Shows the loading progress and asks the server to delete the notification by id; the local
     * list changes only on success, in handleDeleteSuccess, and onFinish hides the progress again.
     */
    private void deleteMessage(final YMNotificationMsg msg) {

        mContext.showLoadingProgress();
        YMNotificationApis.delNotification(msg.id, new ResponseCallbackImpl() {

            public void handleDeleteSuccess(BaseResponse response) {

                // Removes by object rather than by position, so the row index at confirm time does
                // not matter.
                mListData.remove(msg);
                notifyDataSetChanged();

                if(null != mOnClearDataListener) {

                    // The flag tells the listener whether this removal left the list empty, for
                    // example after deleting the only remaining message.
                    mOnClearDataListener.onRemove(mListData.isEmpty());
                }
            }

            @Override
            public Object getContextOrFragment() {

                return mContext;
            }

            @Override
            public void onFailed(Throwable error, int errNo) {}

            @Override
            public void onFinish() {

                super.onFinish();
                mContext.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object result) {

                handleDeleteSuccess((BaseResponse) result);
            }
        });
    }

    private void bindUnreadState(final YMNotificationMsg msg, CommentViewHolder holder) {

        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows stay aligned.
        if (msg.unRead) {

            holder.unreadSymbol.setVisibility(View.VISIBLE);

        } else {

            holder.unreadSymbol.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder = null;

        // A new row is inflated only when there is none to recycle; the holder rides on the view's
        // tag so reuse skips the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);

            holder = new CommentViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (CommentViewHolder) convertView.getTag();
        }

        bindMessage(mListData.get(position), holder);

        return convertView;
    }

    /**
     * Holds the child views of one message_item row, looked up once when the row is inflated.
     */
    private static class CommentViewHolder {

        public View rootView;
        public WebImageView productImage;
        public TextView nicknameText;
        public TextView unreadCountText;
        public ImageView unreadSymbol;
        public TextView timeText;
        public YmRichText contentText;
        public View separateLine;
        public View separateBar;

        public CommentViewHolder(View rootView) {

            this.rootView = rootView;
            productImage = (WebImageView)rootView.findViewById(R.id.iv_user_avatar);
            nicknameText = (TextView)rootView.findViewById(R.id.tv_nickname);
            unreadCountText = (TextView)rootView.findViewById(R.id.tv_unread_count);
            unreadSymbol = (ImageView)rootView.findViewById(R.id.iv_unread_symbol);
            timeText = (TextView)rootView.findViewById(R.id.tv_time);
            contentText = (YmRichText)rootView.findViewById(R.id.tv_content);
            separateLine = rootView.findViewById(R.id.view_separate_line);
            separateBar = rootView.findViewById(R.id.ll_separate);
        }
    }
}
