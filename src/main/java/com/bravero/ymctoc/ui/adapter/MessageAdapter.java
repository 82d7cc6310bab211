package com.bravero.ymctoc.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.PrivateMessageApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.PrivateMessage;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.MessageRemindActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.MsgTextView;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.richtext.YmRichText;

import java.util.HashMap;
import java.util.Map;

/** 我的消息 */
public class MessageAdapter extends YMBaseAdapter<PrivateMessage> {

    private UnReadMsgCount unReadMsgCount;

    public MessageAdapter(BaseActivity mContext) {
        super(mContext);
    }

    private void bindOfficialIcon(BaseUser user, ViewHolder holder) {
        if (user != null && user.isOfficialAccount()) {
            holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.official_icon, 0);
        } else {
            holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void showDeleteDialog(final PrivateMessage message) {
        DialogUtils.showDialog(mContext, R.string.private_message_dialog_title, R.string.private_message_dialog_message,
                R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMessage(message);
                    }
                });
    }

    private void bindView(final PrivateMessage message, final ViewHolder holder, int position) {
        // 消息类型
        final BaseUser user = message.getUser();
        final MyMessageType type = MyMessageType.fromMessageType(message.getMsgType());
        bindAvatar(type, user, holder);

        bindTitle(type, user, holder);

        bindUnReadCount(type, holder);
        // 未读圆点
        bindUnReadDot(type, message, holder);
        // 官方帐号标志
        bindOfficialIcon(user, holder);
        // 分隔线和分组线
        bindDividers(type, holder, position);
        if (message.time > 0) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateTimeUtils.periodBetween(message.time));
        } else {
            holder.time.setVisibility(View.INVISIBLE);
        }

        if (type == MyMessageType.MY_COMMENT) {
            holder.content.setText(message.content);
        } else {
            holder.content.setText(message.content);
        }

        if (type == MyMessageType.MY_PRIVATE_MESSAGE) {
            holder.avatar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (user.isMechantFlag()) {
                        UserProfileActivity.startActivity(mContext, user.id);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(message);
                    return true;
                }
            });
        } else {
            holder.avatar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    holder.itemView.performClick();
                }
            });
            holder.itemView.setOnLongClickListener(null);
        }
        // 点击条目进入对应的消息界面
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                message.unRead = false;
                type.onItemClick(mContext, message);
                type.resetUnReadCount(unReadMsgCount);
                notifyDataSetChanged();
            }
        });
    }

    private void bindTitle(MyMessageType type, BaseUser user, ViewHolder holder) {
        if (type.getDisplayContent() == 0) {
            holder.nickname.setText(user.nickname);
        } else {
            holder.nickname.setText(type.getDisplayContent());
        }
    }

    private void bindUnReadDot(MyMessageType type, PrivateMessage message, ViewHolder holder) {
        if (message.unRead && (type == MyMessageType.MY_PRIVATE_MESSAGE)) {
            holder.unReadSymbol.setVisibility(View.VISIBLE);
        } else {
            holder.unReadSymbol.setVisibility(View.GONE);
        }
    }

    private void bindUnReadCount(MyMessageType type, ViewHolder holder) {
        if (unReadMsgCount != null) {
            int count = type.countUnRead(unReadMsgCount);
            holder.unReadCount.setUnReadCount(count + "");
        } else {
            holder.unReadCount.setText("");
            holder.unReadCount.setVisibility(View.INVISIBLE);
        }
    }

    private void bindDividers(MyMessageType type, ViewHolder holder, int position) {
        holder.separateLine.setVisibility(View.VISIBLE);
        holder.separateLayout.setVisibility(View.GONE);
        if (type != MyMessageType.MY_PRIVATE_MESSAGE && position != mListData.size() - 1 && position + 1 < mListData
                .size()) {
            MyMessageType nextType = MyMessageType.fromMessageType(mListData.get(position + 1).getMsgType());
            if (nextType == MyMessageType.MY_PRIVATE_MESSAGE) {
                holder.separateLine.setVisibility(View.GONE);
                holder.separateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteMessage(final PrivateMessage message) {
        mContext.showLoadingProgress();
        PrivateMessageApis.delPrivateMessage(message.user.id, message.id, new ResponseCallbackImpl() {
            public void onDeleteSuccess(BaseResponse response) {
                mListData.remove(message);
                notifyDataSetChanged();
            }

            @Override
            public Object getContextOrFragment() {
                return mContext;
            }

            @Override
            public void onFailed(Throwable tr, int responseStatus) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object responseObject) {
                onDeleteSuccess((BaseResponse) responseObject);
            }
        });
    }

    private void bindAvatar(MyMessageType type, BaseUser user, ViewHolder holder) {
        if (type.getUnReadIcon() == 0) {
            holder.avatar.setImageUrl(user.avatar.getThumb_url(), R.drawable.default_avatar, ImageProcesserFactory
                    .ProcessType.CIRCLE);
        } else {
            holder.avatar.setImageResource(type.getUnReadIcon());
        }
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrivateMessage message = mListData.get(position);
        bindView(message, holder, position);
        return convertView;
    }

    public UnReadMsgCount getUnReadCount() {
        return unReadMsgCount;
    }

    public void setUnReadCount(UnReadMsgCount unReadCount) {
        this.unReadMsgCount = unReadCount;
    }

    public enum MyMessageType {
        MY_PRIVATE_MESSAGE(PrivateMessage.MessageType.PRIVATE_MESSAGE) {
            @Override
            int getUnReadIcon() {
                return 0;
            }

            @Override
            int countUnRead(UnReadMsgCount unReadCount) {
                return 0;
            }

            @Override
            public int getDisplayContent() {
                return 0;
            }

            @Override
            public int getEmptyContent() {
                return R.string.no_privage_messages;
            }

            @Override
            public void onItemClick(BaseActivity context, PrivateMessage message) {
                Intent intent = new Intent(context, PrivateMsgTalkingActivity.class);
                intent.putExtra("privateMessage", message);
                context.startActivity(intent);
            }

            @Override
            public void resetUnReadCount(UnReadMsgCount unReadCount) {
            }
        },
        MY_COMMENT(PrivateMessage.MessageType.COMMENT) {
            @Override
            int getUnReadIcon() {
                return R.drawable.icon_comment_remain;
            }

            @Override
            int countUnRead(UnReadMsgCount unReadCount) {
                return unReadCount.getComment();
            }

            @Override
            public int getDisplayContent() {
                return R.string.goods_comment_list;
            }

            @Override
            public int getEmptyContent() {
                return R.string.no_comments;
            }

            @Override
            public void resetUnReadCount(UnReadMsgCount unReadCount) {
                if (unReadCount != null) {
                    unReadCount.setComment(0);
                }
            }
        },
        MY_TRANSACTION_REMIND(PrivateMessage.MessageType.TRANSACTION_REMIND) {
            @Override
            int getUnReadIcon() {
                return R.drawable.icon_trade_remain;
            }

            @Override
            int countUnRead(UnReadMsgCount unReadCount) {
                return unReadCount.getTradeWithoutBargain();
            }

            @Override
            public int getDisplayContent() {
                return R.string.trades_warn;
            }

            @Override
            public int getEmptyContent() {
                return R.string.no_trade_messages;
            }

            @Override
            public void resetUnReadCount(UnReadMsgCount unReadCount) {
                if (unReadCount != null) {
                    unReadCount.setTradeWithoutBargain(0);
                }
            }
        },
        MY_NOTIFICATION(PrivateMessage.MessageType.NOTIFICATION) {
            @Override
            int getUnReadIcon() {
                return R.drawable.icon_notify_remain;
            }

            @Override
            int countUnRead(UnReadMsgCount unReadCount) {
                return unReadCount.getNotiWithoutComment();
            }

            @Override
            public int getDisplayContent() {
                return R.string.notification;
            }

            @Override
            public int getEmptyContent() {
                return R.string.no_notifications;
            }

            @Override
            public void resetUnReadCount(UnReadMsgCount unReadCount) {
                if (unReadCount != null) {
                    unReadCount.setNotiWithoutComment(0);
                }
            }
        },
        MY_TRADE_BARGAIN(PrivateMessage.MessageType.TRADE_BARGAIN) {
            @Override
            int getUnReadIcon() {
                return R.drawable.icon_bargin_remain;
            }

            @Override
            int countUnRead(UnReadMsgCount unReadCount) {
                return unReadCount.getBargain();
            }

            @Override
            public int getDisplayContent() {
                return R.string.bargain_remain;
            }

            @Override
            public int getEmptyContent() {
                return R.string.no_bargain_messages;
            }

            @Override
            public void resetUnReadCount(UnReadMsgCount unReadCount) {
                if (unReadCount != null) {
                    unReadCount.setBargain(0);
                }
            }
        },;

        private static final Map<PrivateMessage.MessageType, MyMessageType> typeByMessageType = new HashMap<PrivateMessage.MessageType,
                        MyMessageType>();

        static {
            for (MyMessageType type : values()) {
                typeByMessageType.put(type.messageType, type);
            }
        }

        private static final Map<String, MyMessageType> typeByName = new HashMap<String, MyMessageType>();

        static {
            for (MyMessageType type : values()) {
                typeByName.put(type.messageType.toString().toLowerCase(), type);
            }
        }

        private final PrivateMessage.MessageType messageType;

        MyMessageType(PrivateMessage.MessageType messageType) {
            this.messageType = messageType;
        }

        public String getSchemaUri() {
            return "bainianaolai://message_remind?name=" + messageType.toString().toLowerCase();
        }

        /**
         * Get the enum value corresponding to the given value, MY_PRIVATE_MESSAGE if no mapping found.
         */
        public static MyMessageType fromMessageType(PrivateMessage.MessageType type) {
            if (type == null) {
                return MY_PRIVATE_MESSAGE;
            }

            MyMessageType result = typeByMessageType.get(type);
            return result == null ? MY_PRIVATE_MESSAGE : result;
        }

        public static MyMessageType fromString(String name) {
            if (TextUtils.isEmpty(name)) {
                return MY_COMMENT;
            }

            MyMessageType result = typeByName.get(name);
            return result == null ? MY_COMMENT : result;
        }

        abstract int getUnReadIcon();

        abstract int countUnRead(UnReadMsgCount unReadCount);

        public abstract int getDisplayContent();

        public abstract int getEmptyContent();

        public void onItemClick(BaseActivity context, PrivateMessage message) {
            MessageRemindActivity.startActivity(context, fromMessageType(messageType));
        }

        public abstract void resetUnReadCount(UnReadMsgCount unReadCount);
    }


    private static class ViewHolder {
        View itemView;
        WebImageView avatar;
        TextView nickname;
        MsgTextView unReadCount;
        ImageView unReadSymbol;
        TextView time;
        YmRichText content;
        View separateLine;
        View separateLayout;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            avatar = (WebImageView) itemView.findViewById(R.id.iv_user_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            unReadCount = (MsgTextView) itemView.findViewById(R.id.tv_unread_count);
            unReadSymbol = (ImageView) itemView.findViewById(R.id.iv_unread_symbol);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (YmRichText) itemView.findViewById(R.id.tv_content);
            separateLine = itemView.findViewById(R.id.view_separate_line);
            separateLayout = itemView.findViewById(R.id.ll_separate);
        }
    }
}
