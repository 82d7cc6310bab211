/*
 * Renders the notification list stored in the inherited mListData and handles taps on its rows.
 * getMyView reuses a row view through NotifyMsgViewHolder and resets the goods area and the follow
 * button. It then fills the avatar, time, content, nickname and title, adds a section chosen by
 * the message type, and attaches new click listeners for the avatar, the goods area, the whole row
 * and a long press. A row tap marks the message read and routes through onNotificationClick, which
 * for system messages may fetch a banner and open it. A long press asks for confirmation, deletes
 * the message on the server, then removes it locally. The follow button calls the friend API. Each
 * request shows the loading progress on mContext before it starts and hides it in onFinish.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.BannerAPi;
import com.bravero.ymctoc.liequnet.api.FriendApis;
import com.bravero.ymctoc.liequnet.api.YMNotificationApis;
import com.bravero.ymctoc.net.http.response.BannerDetailResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.YMNotificationMsg;
import com.bravero.ymctoc.ui.activity.BannerProductActivity;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.richtext.YmRichText;

public class NotifyMsgAdapter extends YMBaseAdapter<YMNotificationMsg> {

    public NotifyMsgAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Marks the message read and redraws before routing, so the unread dot disappears even when no
     * screen opens. SYSTEM messages first try their target URI, then fall back in order to the
     * product, a plain URL, or the banner. All other types except topic comments only try the URI.
     * Topic comments and a null type only mark the message read.
     */
    private void onNotificationClick(int position) {
        // Mutates the shared list item in place; notifyDataSetChanged makes getMyView rebind,
        // which hides unreadSymbol for this row.
        mListData.get(position).unRead = false;
        notifyDataSetChanged();
        YMNotificationMsg notifyMsg = mListData.get(position);
        if (notifyMsg.type != null) {
            if (notifyMsg.type.equals(YMNotificationMsg.NotificationType.SYSTEM)) {
                // handlUri returns a boolean, and the fallbacks below run only when it returns
                // false.
                if (!UiNavigation.handlUri(mContext, notifyMsg.getTarget())) {
                    if (notifyMsg.goods != null) {
                        ProductDetailActivity.startActivity(mContext, notifyMsg.goods.id,
                                notifyMsg.goods.tracing, notifyMsg.goods.tracking);
                    } else if (!TextUtils.isEmpty(notifyMsg.urlNotification) && notifyMsg.getBanner() == null) {
                        WebViewActivity.startActivity(mContext, "", notifyMsg.getUrlNotification());
                    } else if (notifyMsg.getBanner() != null) {
                        openBannerById(notifyMsg.getBanner().getBannerId());
                    }
                }
            } else if (!notifyMsg.type.equals(YMNotificationMsg.NotificationType.TOPIC_COMMENT_TEXT) && !notifyMsg.type.equals(YMNotificationMsg.NotificationType.TOPIC_COMMENT_IMAGE)) {
                UiNavigation.handlUri(mContext, notifyMsg.getTarget());
            }
        }
    }

    /**
     * Banner type 1 opens BannerProductActivity and type 2 opens a web view; any other type opens
     * nothing.
     */
    private void openBanner(Banner banner) {
        if (banner.getBannerType() == 1) {
            BannerProductActivity.startActivity(mContext, banner, 1111);
        } else if (banner.getBannerType() == 2) {
            WebViewActivity.startActivity(mContext, banner, 2);
        }
    }

    /**
     * A null user is ignored. On success this sets isFollowedByMe and redraws, so getMyView shows
     * the added state and bindFollow stops calling this method for that user.
     */
    private void followUser(final BaseUser user) {
        if (user != null) {
            mContext.showLoadingProgress();
            FriendApis.addFriend(user.getId(), new ResponseCallbackImpl<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse httpResponse) {
                    if (mContext != null) {
                        mContext.showToast(httpResponse.serverMsg);
                        user.isFollowedByMe = true;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish() {
                    if (mContext != null) {
                        mContext.hideLoadingProgress();
                    }
                }
                @Override
                public void onFailed(Throwable e, int errorNo) {
                    if (mContext != null) {
                        mContext.showToast(R.string.operate_failed);
                    }
                }

                @Override
                public Object getContextOrFragment() {
                    return mContext;
                }
            });
        }
    }

    /**
     * The cancel button has a null listener, so it only closes the dialog; OK deletes the message
     * object captured when the dialog was shown.
     */
    private void showDeleteDialog(final YMNotificationMsg msg) {
        DialogUtils.showDialog(mContext, R.string.notification_message_dialog_title,
                R.string.notification_message_dialog_message, R.string.cancel, null,
                R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNotification(msg);
                    }
                });
    }

    /**
     * Fetches the full banner by id and opens it only when the response reports success and
     * carries a banner.
     */
    private void openBannerById(String bannerId) {
        if (mContext != null) {
            mContext.showLoadingProgress();
        }
        BannerAPi.getBannerById(bannerId, new ResponseCallbackImpl<BannerDetailResult>() {
            @Override
            public void onFinish() {
                // super.onFinish runs before the progress is hidden, keeping the base callback's
                // own finish handling.
                super.onFinish();
                if (mContext != null) {
                    mContext.hideLoadingProgress();
                }
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {

            }

            @Override
            public void onSuccess(BannerDetailResult httpResponse) {
                if (httpResponse != null && httpResponse.isSucceeded()
                        && httpResponse.getBanner() != null) {
                    openBanner(httpResponse.getBanner());
                }
            }

            @Override
            public Object getContextOrFragment() {
                return mContext;
            }
        });
    }

    /**
     * Deletes on the server first and changes the list only in onSuccess, so the row stays visible
     * until the server confirms.
     */
    private void deleteNotification(final YMNotificationMsg msg) {
        mContext.showLoadingProgress();
        YMNotificationApis.delNotification(msg.id, new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoadingProgress();
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {

            }

            @Override
            public void onSuccess(BaseResponse httpResponse) {
                // List.remove(Object) finds the message by equality, not by position, so it
                // removes the right item even if rows shifted while the dialog was open.
                mListData.remove(msg);
                notifyDataSetChanged();
                if (mOnClearDataListener != null) {
                    // Reports whether the list is now empty, e.g. true after the last notification
                    // is deleted.
                    mOnClearDataListener.onRemove(mListData.isEmpty());
                }
            }

            @Override
            public Object getContextOrFragment() {
                return mContext;
            }
        });
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        NotifyMsgViewHolder holder;
        if(convertView == null) {
            // Inflated with a null parent; the holder is stored as the tag so later binds skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notifications_message_adapter_item,null);
            holder = new NotifyMsgViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotifyMsgViewHolder) convertView.getTag();
        }
        // Restores the goods views that the type branches below may have set to GONE on a recycled
        // row.
        holder.goodsLayout.setVisibility(View.VISIBLE);
        holder.goodsLogo.setVisibility(View.VISIBLE);
        holder.goodsPrice.setVisibility(View.VISIBLE);
        if (mListData.get(position).unRead) {
            holder.unreadSymbol.setVisibility(View.VISIBLE);
        } else {
            holder.unreadSymbol.setVisibility(View.GONE);
        }
        if (mListData.get(position).user != null) {
            // Uses the avatar's thumbnail URL, or null when there is no avatar, which falls back
            // to default_avatar; the image is processed into a circle.
            holder.tradeUserLogo.setImageUrl(
                    mListData.get(position).user.avatar != null ? mListData.get(position).user.avatar.getThumb_url() : null, R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
        }

        holder.tradeTime.setText(DateTimeUtils.formatDate(mListData.get(position).notifyTime,
                true));
        if (mListData.get(position).content != null) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(mListData.get(position).content);

            // Colours the first occurrence of urlNotificationColor inside content. Example:
            // content "tap here now" with urlNotificationColor "here" gives start 4 and end 8, so
            // characters 4 to 7 are coloured. When the string is absent or empty, the plain text
            // set above stays.
            if (!TextUtils.isEmpty(mListData.get(position).urlNotificationColor) && mListData.get(position).content.contains(mListData.get(position).urlNotificationColor)) {
                int colorStartPosition = mListData.get(position).content.indexOf(mListData.get(position).urlNotificationColor);
                int colorEndPosition = colorStartPosition + mListData.get(position).urlNotificationColor.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mListData.get(position).content);
                int c_0c85fe = mContext.getResources().getColor(R.color.c_0c85fe);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(c_0c85fe), colorStartPosition, colorEndPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.contentText.setText(spannableStringBuilder);
            }
        } else {
            holder.contentText.setText("");
        }
        if (mListData.get(position).user != null) {
            holder.nicknameText.setText(mListData.get(position).user.nickname);
            // Official accounts get an icon on the right of the nickname; the else branch clears
            // it so a recycled row does not keep the icon.
            if (mListData.get(position).user.isOfficialAccount()) {
                holder.nicknameText
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.official_icon, 0);
            } else {
                holder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if (mListData.get(position).titile != null) {
            holder.titleText.setText(mListData.get(position).titile);
        }
        // Hidden by default; only the FOLLOW branch makes it visible again.
        holder.followButton.setVisibility(View.GONE);

        // COMMENT rows show the product when there is one, with the price always prefixed by the
        // currency sign, even when it is zero. Rows without a product hide the goods area.
        if (YMNotificationMsg.NotificationType.COMMENT == mListData.get(position).type) {
            if(mListData.get(position).goods!=null) {
                holder.goodsLogo.setImageUrl(mListData.get(position).goods == null ? null : mListData.get(position).goods.mainImage == null ? null : mListData.get(position).goods.mainImage.getImageUrl(), R.drawable.head_default_150);
                holder.goodsContent.setText(mListData.get(position).goods == null ? "" : mListData.get(position).goods.name);
                holder.goodsPrice.setText(mListData.get(position).goods == null ? "" : "¥ " + mListData.get(position).goods.getPrice());
            }else{
                holder.goodsLayout.setVisibility(View.GONE);
            }
        } else if (YMNotificationMsg.NotificationType.FOLLOW == mListData.get(position).type) {
            holder.goodsLayout.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.INVISIBLE);
            if (mListData.get(position).user != null) {
                if (mListData.get(position).user.isFriend()) {
                    holder.followButton.setText(R.string.between_friend);
                    holder.followButton.setTextColor(mContext.getResources().getColor(R.color.common_background));
                    holder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_friend_symbol,0,0,0);
                    holder.followButton.setBackgroundResource(0);
                } else if (mListData.get(position).user.isFollowedByMe) {
                    holder.followButton.setText(R.string.added_friend);
                    holder.followButton.setTextColor(mContext.getResources().getColor(R.color.common_background));
                    holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    holder.followButton.setBackgroundColor(Color.TRANSPARENT);
                } else if (mListData.get(position).user.isFollowingMe) {
                    holder.followButton.setText(R.string.add_friend);
                    holder.followButton.setTextColor(mContext.getResources().getColor(R.color.common_topic));
                    holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    holder.followButton.setBackgroundResource(R.drawable.viewgroup_red_frame);
                }
            }
            // Rebinds the follow button's listener to this message each time, so a recycled row
            // never follows a user from an earlier row.
            holder.bindFollow(mListData.get(position));
        } else if (YMNotificationMsg.NotificationType.SYSTEM == mListData.get(position).type) {

            // A price of 0 or less leaves the price text blank.
            if (mListData.get(position).goods != null) {
                holder.goodsLayout.setVisibility(View.VISIBLE);
                holder.goodsLogo.setImageUrl(mListData.get(position).goods == null ? null : mListData.get(position).goods.mainImage == null ? null : mListData.get(position).goods.mainImage.getImageUrl(), R.drawable.head_default_150);
                holder.goodsContent.setText(mListData.get(position).goods == null ? "" : mListData.get(position).goods.name);
                if (mListData.get(position).goods != null && mListData.get(position).goods.getPrice() > 0) {
                    holder.goodsPrice.setText("¥ " + mListData.get(position).goods.getPrice());
                } else {
                    holder.goodsPrice.setText("");
                }
            } else {
                holder.goodsLayout.setVisibility(View.GONE);
            }
            // System rows put the title into the nickname slot and clear the title view.
            if (mListData.get(position).titile != null) {
                holder.nicknameText.setText(mListData.get(position).titile);
                holder.titleText.setText("");
            }
        } else if (YMNotificationMsg.NotificationType.ID_CERT == mListData.get(position).type) {
            holder.goodsLayout.setVisibility(View.GONE);
            if (mListData.get(position).titile != null) {
                holder.nicknameText.setText(mListData.get(position).titile);
                holder.titleText.setText("");
            }
        } else if (YMNotificationMsg.NotificationType.TOPIC_COMMENT_TEXT == mListData.get(position).type ||
                YMNotificationMsg.NotificationType.TOPIC_COMMENT_IMAGE == mListData.get(position).type) {
            // topic type 1: post with images, 2: product
            if (mListData.get(position).topic.type == 1) {
                // Shows the first post image when the post has images. Otherwise the logo and
                // price views are hidden; the resets at the top of this method make them visible
                // again on the next bind.
                if (mListData.get(position).topic.post.images != null && !mListData.get(position).topic.post.images.isEmpty()) {
                    holder.goodsLogo.setVisibility(View.VISIBLE);
                    holder.goodsLogo.setImageUrl(mListData.get(position).topic.post.images == null ? null : mListData.get(position).topic.post.images.get(0).getImageUrl(), R.drawable.head_default_150);
                } else {
                    holder.goodsLogo.setVisibility(View.GONE);
                    holder.goodsPrice.setVisibility(View.GONE);
                }
                holder.goodsContent.setText(mListData.get(position).topic.content == null ? "" : mListData.get(position).topic.content);
                holder.goodsPrice.setText("");
            } else if (mListData.get(position).topic.type == 2) {
                if (mListData.get(position).topic.product.mainImage != null) {
                    holder.goodsLogo.setVisibility(View.VISIBLE);
                    holder.goodsLogo.setImageUrl(mListData.get(position).topic.product.mainImage == null ? null : mListData.get(position).topic.product.mainImage.getImageUrl(), R.drawable.head_default_150);
                } else {
                    holder.goodsLogo.setVisibility(View.GONE);
                    holder.goodsPrice.setVisibility(View.GONE);
                }
                holder.goodsContent.setText(mListData.get(position).topic.content == null ? "" : mListData.get(position).topic.content);
                holder.goodsPrice.setText("");
            } else {
                holder.goodsLayout.setVisibility(View.GONE);
            }
        } else if (YMNotificationMsg.NotificationType.PUBLISH_VERIFY == mListData.get(position).type) {
            // Without a product, both the goods area and the price are hidden; with one, the price
            // is blank when it is 0 or less.
            if (mListData.get(position).goods == null) {
                holder.goodsLayout.setVisibility(View.GONE);
                holder.goodsPrice.setVisibility(View.GONE);
            } else {
                holder.goodsLayout.setVisibility(View.VISIBLE);
                holder.goodsLogo.setImageUrl(mListData.get(position).goods == null ? null : mListData.get(position).goods.mainImage == null ? null : mListData.get(position).goods.mainImage.getImageUrl(), R.drawable.head_default_150);
                holder.goodsContent.setText(mListData.get(position).goods == null ? "" : mListData.get(position).goods.name);
                if (mListData.get(position).goods != null && mListData.get(position).goods.getPrice() > 0) {
                    holder.goodsPrice.setText("¥ " + mListData.get(position).goods.getPrice());
                } else {
                    holder.goodsPrice.setText("");
                }
            }
            if (mListData.get(position).titile != null) {
                holder.nicknameText.setText(mListData.get(position).titile);
                holder.titleText.setText("");
            }
        } else {
            // Any other type, including a null type, gets the same product and title handling as
            // system rows.
            if(mListData.get(position).goods!=null) {
                holder.goodsLayout.setVisibility(View.VISIBLE);
                holder.goodsLogo.setImageUrl(mListData.get(position).goods == null ? null : mListData.get(position).goods.mainImage == null ? null : mListData.get(position).goods.mainImage.getImageUrl(), R.drawable.head_default_150);
                holder.goodsContent.setText(mListData.get(position).goods == null ? "" : mListData.get(position).goods.name);
                if (mListData.get(position).goods != null && mListData.get(position).goods.getPrice() > 0) {
                    holder.goodsPrice.setText("¥ " + mListData.get(position).goods.getPrice());
                } else {
                    holder.goodsPrice.setText("");
                }
            }else{
                holder.goodsLayout.setVisibility(View.GONE);
            }
            if(mListData.get(position).titile!=null){
                holder.nicknameText.setText(mListData.get(position).titile);
                holder.titleText.setText("");
            }
        }

        // Listeners capture the position and read mListData at click time; they are replaced on
        // every bind, so they always match the message currently shown in this row.
        holder.tradeUserLogo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(android.view.View v) {
                mListData.get(position).unRead = false;
                notifyDataSetChanged();

                // && binds tighter than ||: the profile opens for every type except SYSTEM and
                // ID_CERT. A SYSTEM row opens it only when titile and the user's nickname are both
                // non-null and differ, e.g. titile "A" with nickname "B" opens it, and titile "A"
                // with nickname "A" does not.
                if (YMNotificationMsg.NotificationType.SYSTEM != mListData.get(position).type && YMNotificationMsg.NotificationType.ID_CERT != mListData.get(position).type || (YMNotificationMsg.NotificationType.SYSTEM == mListData.get(position).type && mListData.get(position).titile != null && mListData.get(position).user.nickname != null && !mListData.get(position).titile.equals(mListData.get(position).user.nickname))) {
                    UserProfileActivity.startActivity(mContext, mListData.get(position).user.id);
                }
            }
        });
        if (YMNotificationMsg.NotificationType.TOPIC_COMMENT_TEXT == mListData.get(position).type || YMNotificationMsg.NotificationType.TOPIC_COMMENT_IMAGE == mListData.get(position).type) {
            // Topic comment rows get a listener that does nothing, which replaces any product
            // listener left on a recycled row.
            holder.goodsLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(android.view.View v) {
                        }
                    });
                } else{
                    holder.goodsLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(android.view.View v) {
                            // Opens the product detail only when the message carries a product;
                            // otherwise the tap does nothing.
                            if (mListData.get(position).goods != null) {
                                BaseProduct goods = mListData.get(position).goods;
                                YMNotificationMsg.NotificationType type = mListData.get(position).type;
                                if(type == YMNotificationMsg.NotificationType.COMMENT){

                                }
                                ProductDetailActivity.startActivity(mContext, goods.id, goods.tracing, goods.tracking);
                            }
                        }
                    });
                }

                convertView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(android.view.View v) {
                        onNotificationClick(position);
                    }
                });
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(mListData.get(position));
                        return true;
                    } // 长按删除提示
                });
                return convertView;

    }

    /**
     * Caches the row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    private class NotifyMsgViewHolder {
        YmRichText contentText;
        WebImageView goodsLogo;
        WebImageView tradeUserLogo;
        TextView tradeTime;
        TextView followButton;
        YmRichText goodsContent;
        TextView goodsPrice;
        ImageView unreadSymbol;
        RelativeLayout goodsLayout;
        TextView titleText;
        TextView nicknameText;

        public NotifyMsgViewHolder(View view) {
            goodsLayout= (RelativeLayout) view.findViewById(R.id.goods_layout);
            goodsLogo= (WebImageView) view.findViewById(R.id.goods_logo);
            tradeUserLogo = (WebImageView) view.findViewById(R.id.trade_user_logo);
            goodsContent = (YmRichText) view.findViewById(R.id.goods_content);
            contentText = (YmRichText) view.findViewById(R.id.tv_content);
            goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            followButton = (TextView) view.findViewById(R.id.follow_btn);
            tradeTime = (TextView) view.findViewById(R.id.trade_time);
            unreadSymbol = (ImageView) view.findViewById(R.id.unread_symbol);
            titleText= (TextView) view.findViewById(R.id.notification_title);
            nicknameText = (TextView) view.findViewById(R.id.notification_nickname);
        }

        public void bindFollow(final YMNotificationMsg msg){
            followButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(android.view.View v) {
                    // The follow request is sent only when the user is neither a friend nor
                    // already followed by me, so a second tap after success sends nothing.
                    if (!msg.user.isFriend() && !msg.user.isFollowedByMe) {
                        followUser(msg.user);
                    }
                }
            });
        }
    }
}
