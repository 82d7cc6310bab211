/*
 * Shows a one-to-one private message conversation in a pull-to-refresh list and sends text, image
 * and voice messages to the other party. onCreate reads the launch extras to choose the receiver
 * and title, attaches the adapter, wires the input widgets and loads the newest page of 20
 * messages; a local unread-count broadcast later triggers a reload. Text goes through checkInput
 * and doSendMessage. Images pass through prepareImage and uploadPicDelayed, and voice through
 * upLoadingAudio; both add a local pending row, upload the file and then call sendMessage with the
 * returned URL. State shared across these steps lives in sendingMessage (conversation id,
 * receiver, text), mImageToken, mAudioToken, sendType, retrying and imageFile, and a successful
 * send clears the tokens and reloads the list from the server.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.PrivateMessageApis;
import com.bravero.ymctoc.liequnet.api.UploadApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.IdResult;
import com.bravero.ymctoc.net.http.response.PrivateMessagesTalkingResult;
import com.bravero.ymctoc.net.model.AudioToken;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.CTOCMessage;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.PrivateMessage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.net.model.RobotMsg;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.thread.WorkingHandlerThread;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.ChatImageView;
import com.bravero.ymctoc.ui.widget.TalkingInput;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymctoc.utility.MediaStoreUtils;
import com.bravero.ymctoc.utility.ViewHolderUtils;
import com.bravero.ymctoc.utility.media.AudioAction;
import com.bravero.ymctoc.utility.media.AudioRecordButton;
import com.bravero.ymctoc.utility.media.AudioUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.FileUtil;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 私信记录
 */
public class PrivateMsgTalkingActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult in showPicChooser and matched again in
     * onActivityResult.
     */
    private final static int PHOTO_REQUEST_GALLERY = 0;// 从相册中选择
    private final static int PHOTO_REQUEST_CAMERA = 1;// 从相机中选择
    /**
     * Pending image attachment: prepareImage fills in the decoded width and height, a successful
     * upload sets the download URL, and doSendMessage clears it after a successful send. While it
     * is non-null, checkInput accepts an empty text box.
     */
    public ProductPicToken mImageToken;
    /**
     * Pending voice attachment: addPendingMessage creates it from the record button's file, the
     * upload success handler swaps in the download URL, and a successful send sets it back to
     * null.
     */
    public AudioToken mAudioToken;
    public FilterOptions options;
    /**
     * Conversation summary from the "privateMessage" extra. It supplies the conversation id and
     * receiver in initTitleBar, checkInput rewrites its content and time as a preview of the last
     * send, and the title bar back button puts it back into the intent.
     */
    private PrivateMessage privateMessage;
    /**
     * Comes from the "msgtype" extra. When it is present, initTitleBar uses it only as a last
     * fallback, and both back paths finish without writing privateMessage into the intent.
     */
    private PrivateMessage msgTypeMessage;
    /**
     * Camera output target, later replaced by the processed image file that gets uploaded. It is
     * kept in the saved instance state so a camera result still finds its file after the activity
     * is recreated, and deleteTempPicFile sets it to null after a successful upload.
     */
    private File imageFile;
    /**
     * Product, order and refund context from the launch extras. Their ids are sent with loads and
     * sends, and doSendMessage blanks them after the first successful send so later messages no
     * longer carry them.
     */
    private Product product;
    private Order order;
    private BaseRefund refund;
    /**
     * Reused by every load and send request. It holds the conversation id, the receiver chosen in
     * initTitleBar and the text most recently accepted by checkInput.
     */
    private CTOCMessage sendingMessage = new CTOCMessage();
    private BaseUser receiver;
    private TextView sendButton;
    private EditText talkingText;
    private ImageView voiceSwitchButton, picButton;
    private TalkingInput talkingInput;
    /**
     * 1 selects the image path and 2 the voice path. addPendingMessage and showResendDialog branch
     * on it, and each upload method and each failed row's retry button sets it first.
     */
    private int sendType = 1;
    /**
     * Injected fields such as this one stay null until Injector.inject runs in onCreate, so
     * initTitleBar and initAdapter must come after it.
     */
    @From(R.id.talking_list)
    private PullToRefreshListView talkingList;
    @From(R.id.rl_hide_mask_back)
    private View maskLayer;
    private PrivateMsgTalkingActivity.MessageAdapter2 adapter;
    /**
     * Backing list for the adapter, ordered from oldest to newest. A load at offset 0 replaces it
     * with the response's list, and a history load inserts older messages at its front.
     */
    ArrayList<CTOCMessage> messages = new ArrayList<CTOCMessage>();
    @From(R.id.rl_hide)
    private View hideLayer;
    /**
     * True when the last page held 20 or more messages. It gates the pull-down history load.
     */
    private boolean hasMoreHistory;
    /**
     * Error code of the last load response, or -1 when the response was null. It is passed on to
     * the input widget and checked by isSuccessCode.
     */
    private int errorCode;
    @From(R.id.talking_titlebar)
    private YmTitleBar titleBar;
    public String key = "";
    public String labelWord = "";
    public String index = "";
    public String time = "";
    /**
     * Main-looper handler created in onCreate. Both upload methods post their delayed work to it,
     * so they depend on onCreate having run.
     */
    private Handler uiHandler;
    /**
     * Set by the resend dialog so the next upload reuses the existing failed row instead of adding
     * a new pending one. Each upload run resets it, and the picture button clears it before a
     * fresh pick.
     */
    private boolean retrying;
    /**
     * Voice sends read its outputFile path and recodeTime when they build the pending message and
     * the upload file.
     */
    private AudioRecordButton audioRecordButton;

    /**
     * 跳转到与指定用户的聊天页面
     */
    public static void startActivity(Context activity, BaseUser recevier) {
        // The receiver is stored under "user", which initTitleBar reads to set the title and the
        // recipient of new messages.
        Intent in = new Intent(activity, PrivateMsgTalkingActivity.class);
        in.putExtra("user", recevier);
        activity.startActivity(in);
    }

    /**
     * 带订单信息跳转到聊天页面
     */
    public static void startActivity(Context activity, Order order) {
        // Delegates with a null address-check value.
        startActivity(activity, order, null);
    }

    /**
     * 带订单信息和地址校验参数跳转到聊天页面
     */
    public static void startActivity(Context activity, Order order, String orderCheckAddress) {
        // The order is stored under "order_confirm_param", the key initTitleBar reads. The
        // address-check string is added under its own key.
        Intent in = new Intent(activity, PrivateMsgTalkingActivity.class);
        in.putExtra("order_confirm_param", order);
        in.putExtra("order_check_address", orderCheckAddress);
        activity.startActivity(in);
    }

    /**
     * 带商品信息跳转到聊天页面
     */
    public static void startActivity(Context activity, Product product) {
        // Stored under "product". If the current user is the product's seller, initTitleBar leaves
        // both the title and the receiver unset.
        Intent in = new Intent(activity, PrivateMsgTalkingActivity.class);
        in.putExtra("product", product);
        activity.startActivity(in);
    }

    /**
     * 带退款信息跳转到聊天页面
     */
    public static void startActivity(Context activity, RefundDetail detail) {
        // initTitleBar reads "refund_detail_page" back with a cast to BaseRefund.
        Intent in = new Intent(activity, PrivateMsgTalkingActivity.class);
        in.putExtra("refund_detail_page", detail);
        activity.startActivity(in);
    }

    @Override
    public void finish() {
        // Every finish, including the back-button paths, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Shows a timestamp on the first row and on any row where DateTimeUtils.getMinutes between
     * this message's sentAt and the previous message's sentAt is more than 5; otherwise the label
     * is hidden. For example, a result of 6 shows the time and a result of 5 hides it. Visibility
     * is first reset to VISIBLE because list rows are recycled.
     */
    private void showMessageTime(final int position, TextView timeText, ArrayList<CTOCMessage> messages) {
        timeText.setVisibility(View.VISIBLE);

        if (position > 0) {
            int minutesApart = DateTimeUtils.getMinutes(messages.get(position).sentAt, messages.get(position - 1).sentAt);
            if (minutesApart > 5) {
                timeText.setText(DateTimeUtils.formatDateTime(messages.get(position).sentAt, true, 0));
            } else {
                timeText.setVisibility(View.GONE);
            }
        } else {

            timeText.setText(DateTimeUtils.formatDateTime(messages.get(position).sentAt, true, 0));

        }

    }

    /**
     * Adapter that maps each message to one of 14 row layouts by sender and content, inflates that
     * layout only when no recycled view is passed in, and binds data and click handlers on every
     * call.
     */
    @SuppressLint("InflateParams")
    private class MessageAdapter2 extends BaseAdapter {
        private Context context;
        private ArrayList<CTOCMessage> messageList;

        public MessageAdapter2(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list reference rather than a copy. refreshMessageList follows this
         * with notifyDataSetChanged so the list redraws.
         */
        public void setMessages(ArrayList<CTOCMessage> messages) {
            this.messageList = messages;
        }

        @Override
        public int getCount() {
            // Returns 0 before the first load has supplied a list.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values returned by getItemViewType (0 through 13),
            // because ListView only recycles within a view type below this count.
            return 14;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a system notice with no sender. Types 1 to 6 are the current user's
            // messages and 7 to 12 the other side's, each in the order product, order, refund,
            // picture, voice, text; 13 is another party's text carrying auto-reply choices. Checks
            // run in that priority, so a message with both a product and a picture from the other
            // side is type 7. A message with no sender and no system part falls into the 7 to 13
            // branch.
            BaseUser sender = messageList.get(position).sender;

            // A system notice is recognised only when the sender is null and a system part exists.
            if (sender == null && messageList.get(position).sysPrivateMsg != null) {
                return 0;
            } else if (sender != null && !TextUtils.isEmpty(sender.id)
                    && messageList.get(position).sender.id.equals(LoginUserManager.getInstance().getCurrentUserId())) {
                // The sender id is compared with the logged-in user's id to decide whether the row
                // belongs on the current user's side.
                if (messageList.get(position).product != null) {
                    return 1;
                } else if (messageList.get(position).order != null) {
                    return 2;
                } else if (messageList.get(position).refund != null) {
                    return 3;
                } else if (messageList.get(position).privateMsgPic != null) {
                    return 4;
                } else if (messageList.get(position).privateMsgAudio != null) {
                    return 5;
                } else {
                    return 6;
                }
            } else {
                if (messageList.get(position).product != null) {
                    return 7;
                } else if (messageList.get(position).order != null) {
                    return 8;
                } else if (messageList.get(position).refund != null) {
                    return 9;
                } else if (messageList.get(position).privateMsgPic != null) {
                    return 10;
                } else if (messageList.get(position).privateMsgAudio != null) {
                    return 11;
                } else if (messageList.get(position).getAutoMsgs() == null || messageList.get(position).getAutoMsgs().isEmpty()) {
                    return 12;
                } else {
                    return 13;
                }
            }
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View view, ViewGroup parent) {
            // As a side effect of binding, the activity's receiver field is set to the other party
            // of this row: the receiver when the current user sent the row, otherwise the sender.
            if (messageList != null && messageList.get(position).sender != null) {
                if (messageList.get(position).sender.id.equals(LoginUserManager.getInstance().getCurrentUserId())) {
                    receiver = messageList.get(position).receiver;
                } else {
                    receiver = messageList.get(position).sender;
                }
            }
            // The type is computed once and drives both inflation and binding. A recycled view
            // handed back by ListView always has the same type, so its tagged holder matches the
            // layout.
            final int type = getItemViewType(position);
            MessageViewHolder viewHolder = null;
            final ImageButton failButton;
            final ProgressBar progressBar;
            // Layouts are inflated only for fresh rows, and each one gets a holder that caches its
            // child views in the tag.
            if (view == null) {
                switch (type) {

                    case 0:
                        viewHolder = new MessageViewHolder();
                        // Inflated with a null parent, so the root's layout params are not taken
                        // from the list, which is why the lint warning is suppressed.
                        view = LayoutInflater.from(context).inflate(R.layout.talking_sys_cell, null);
                        viewHolder.sysText = ViewHolderUtils.get(view, R.id.private_message_sys);
                        break;
                    case 1:
                    case 7:
                        viewHolder = new MessageViewHolder();
                        if (type == 1) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_product_right_cell, null);
                        } else if (type == 7) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_product_left_cell, null);
                        }
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.goodsLogo = ViewHolderUtils.get(view, R.id.goods_logo);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);
                        viewHolder.productDesc = ViewHolderUtils.get(view, R.id.goods_description);
                        viewHolder.productPrice = ViewHolderUtils.get(view, R.id.goods_price);
                        break;
                    case 2:
                    case 8:
                        // 订单型消息
                        viewHolder = new MessageViewHolder();
                        if (type == 8) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_order_left_cell, null);
                        } else if (type == 2) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_order_right_cell, null);
                        }
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.orderId = ViewHolderUtils.get(view, R.id.order_id);
                        viewHolder.orderTotal = ViewHolderUtils.get(view, R.id.order_totle);
                        viewHolder.orderDelivery = ViewHolderUtils.get(view, R.id.order_sulian);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);
                        break;
                    case 3:
                    case 9:

                        viewHolder = new MessageViewHolder();

                        if (type == 9) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_refund_left_cell, null);
                        } else if (type == 3) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_refund_right_cell, null);
                        }
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.orderId = ViewHolderUtils.get(view, R.id.refund_id);
                        viewHolder.orderTotal = ViewHolderUtils.get(view, R.id.refund_sum);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);

                        break;
                    case 4:
                    case 10:
                        viewHolder = new MessageViewHolder();
                        if (type == 10) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_pic_left_cell, null);
                        } else if (type == 4) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_pic_right_cell, null);
                        }

                        viewHolder.failButton = ViewHolderUtils.get(view, R.id.send_action_fail_pic);
                        viewHolder.progressBar = ViewHolderUtils.get(view, R.id.send_progress_pic);
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.picImage = ViewHolderUtils.get(view, R.id.private_msg_pic_square);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);

                        break;
                    case 5:
                    case 11:
                        viewHolder = new MessageViewHolder();
                        if (type == 11) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_audio_left_cell, null);
                        } else if (type == 5) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_audio_right_cell, null);
                        }
                        viewHolder.failButton = ViewHolderUtils.get(view, R.id.send_action_fail_pic);
                        viewHolder.progressBar = ViewHolderUtils.get(view, R.id.send_progress_pic);
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.audioImage = ViewHolderUtils.get(view, R.id.private_msg_audio);
                        viewHolder.audioMask = ViewHolderUtils.get(view, R.id.private_msg_audio_mask);
                        viewHolder.audioLayout = ViewHolderUtils.get(view, R.id.private_msg_audio_ry);
                        viewHolder.audioTime = ViewHolderUtils.get(view, R.id.private_audio_time);
                        viewHolder.unreadSymbol = ViewHolderUtils.get(view, R.id.unread_symbol);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);
                        break;

                    case 6:
                    case 12:// 普通消息
                        viewHolder = new MessageViewHolder();
                        if (type == 12) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_left_cell, null);
                            // Only the incoming text layout has the human-service tip view. For
                            // type 6 the field stays null, and binding touches it only for type
                            // 12.
                            viewHolder.artificialTip = ViewHolderUtils.get(view, R.id.tv_artificial_service_tip);

                        } else if (type == 6) {
                            view = LayoutInflater.from(context).inflate(R.layout.talking_right_cell, null);
                        }
                        viewHolder.itemView = ViewHolderUtils.get(view, R.id.body_content);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);

                        viewHolder.messageBody = ViewHolderUtils.get(view, R.id.private_message_body);
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        break;
                    case 13:
                        viewHolder = new MessageViewHolder();
                        // Auto-reply rows have one layout only, since type 13 is produced only for
                        // incoming messages.
                        view = LayoutInflater.from(context).inflate(R.layout.talking_left_auto_msg, null);
                        viewHolder.timeText = ViewHolderUtils.get(view, R.id.private_message_time);
                        viewHolder.avatar = ViewHolderUtils.get(view, R.id.avatar);
                        viewHolder.richText = ViewHolderUtils.get(view, R.id.private_message_rich_text);
                        break;
                }
                view.setTag(viewHolder);

            }

            // For both fresh and recycled rows the holder comes from the tag, so the binding below
            // runs the same way in each case.
            viewHolder = (MessageViewHolder) view.getTag();
            switch (type) {
                case 0:
                    // Type 0 guarantees the system part is non-null, so getSysPrivateMsg can be
                    // dereferenced here.
                    final String sysText = messageList.get(position).getSysPrivateMsg().getContent();
                    if (TextUtils.isEmpty(sysText)) {
                        viewHolder.sysText.setVisibility(View.GONE);
                    } else {
                        viewHolder.sysText.setVisibility(View.VISIBLE);
                        viewHolder.sysText.setText(sysText);
                        //系统消息中 如果有蓝色文字
                        String blueContent = messageList.get(position).blueContent;
                        if (!TextUtils.isEmpty(blueContent)) {
                            CharSequence charSequence = highlightText(sysText, blueContent);
                            viewHolder.sysText.setText(charSequence);
                        }
                        // A tap opens the notice's URL only for web and dial schemes; any other or
                        // empty URL does nothing beyond the analytics event.
                        viewHolder.sysText.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                YmAnalysisUtils.customEventWithLable(PrivateMsgTalkingActivity.this, "71",
                                        "帮助中心");
                                String url = messageList.get(position).getSysPrivateMsg().getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    // Only links that start with "http:", "https:" or "tel:" do
                                    // anything; the dialer is started with a new-task flag.
                                    if (url.startsWith("http:") || url.startsWith("https:")) {
                                        WebViewActivity.startActivity(PrivateMsgTalkingActivity.this, "",
                                                messageList.get(position).getSysPrivateMsg().getUrl());
                                    } else if (url.startsWith("tel:")) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        // A long press offers to copy the full notice text, and returning false
                        // reports the long press as not consumed.
                        viewHolder.sysText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyDialog(messageList.get(position)
                                        .getSysPrivateMsg().getContent(), context);
                                return false;
                            }
                        });
                    }
                    break;

                case 1:// 商品消息 自己
                case 7:// 别人

                    // Product rows read sender.avatar without a null check, so both sender and
                    // avatar must be present for types 1 and 7.
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    // Falls back to an empty URL when the product has no main image.
                    viewHolder.goodsLogo.setImageUrl(messageList.get(position).product.mainImage != null ? messageList.get(position).product.mainImage
                            .getImageUrl() :
                            "");

                    viewHolder.productDesc.setText(messageList.get(position).product.name);
                    viewHolder.productPrice.setText(CTOCUtils.formatPrice(messageList.get(position).product.getPrice()));
                    showMessageTime(position, viewHolder.timeText, messageList);
                    viewHolder.productDesc.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showCopyDialog(messageList.get(position)
                                    .product.name, context);
                            return false;
                        }
                    });
                    // Tapping anywhere on the row opens the product detail with its id and
                    // tracking values.
                    view.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            final Product product = messageList.get(position).product;
                            if (product != null) {
                                ProductDetailActivity.startActivity(context, product.id, product.tracing, product.tracking);
                            }

                        }
                    });

                    break;
                case 2:
                case 8:

                    final MessageViewHolder viewHolder1 = viewHolder;
                    showMessageTime(position, viewHolder.timeText, messageList);
                    viewHolder.orderId.setText(messageList.get(position).order.id);
                    // The order total is prefixed with the yuan sign, and goodsTotal is shown in
                    // the delivery field as text.
                    viewHolder.orderTotal.setText("¥ " + messageList.get(position).order.getSum());
                    viewHolder1.orderDelivery.setText(messageList.get(position).order.goodsTotal
                            + "");
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    viewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showCopyDialog("订单号："
                                    + messageList.get(position)
                                    .order.id, context);
                            return false;
                        }
                    });
                    // Tapping the row opens the order detail for this message's order.
                    view.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                            OrderDetailActivity.startActivity(context, messageList.get(position).order);

                        }
                    });

                    break;
                case 3:// 退款消息
                case 9:
                    showMessageTime(position, viewHolder.timeText, messageList);
                    // Refund layouts reuse the holder's orderId and orderTotal fields for the
                    // refund id and refund sum.
                    viewHolder.orderId.setText(messageList.get(position).refund.id);
                    viewHolder.orderTotal.setText("¥ " + messageList.get(position).refund.getRefundSum());
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);

                    viewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showCopyDialog("退款编号:" + messageList.get(position)
                                    .refund.id, context);
                            return false;
                        }
                    });
                    view.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Tapping the row opens the refund detail by refund id.
                            RefundDetailActivity.startRefundDetailActivity(PrivateMsgTalkingActivity.this, messageList.get(position).refund.getId()
                            );
                        }
                    });

                    break;
                case 4:// 图片
                case 10:
                    //给默认值 解决复用的问题
                    failButton = viewHolder.failButton;
                    progressBar = viewHolder.progressBar;
                    failButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    //对发送失败 进行处理
                    if (messageList.get(position).getPrivatePicState().equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_FAIL)) {
                        viewHolder.failButton.setVisibility(View.VISIBLE);
                        viewHolder.failButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // Marks the retry as an image resend. showResendDialog then
                                // reprocesses the activity's current imageFile, not an image
                                // stored in this row.
                                sendType = 1;
                                showResendDialog(failButton, progressBar);
                            }
                        });
                        //正在发送
                    } else if (messageList.get(position)
                            .getPrivatePicState()
                            .equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_SENDING)) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    // For a local pending row, the thumbnail URL is the file path set by
                    // addPendingMessage.
                    viewHolder.picImage.setImageUrl(messageList.get(position).privateMsgPic
                            .getThumb_url());
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    showMessageTime(position, viewHolder.timeText, messageList);
                    // Opens the image viewer over every picture message in list order, starting at
                    // the tapped one, which is found by id. For example, with rows [text, picA,
                    // text, picB], tapping picB gives images [A, B] and position 1. A tapped row
                    // whose id is null keeps position 0.
                    viewHolder.picImage.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            int currentPosition = 0;
                            ArrayList<BaseImage> images = new ArrayList<BaseImage>();
                            BaseImage image;
                            for (int i = 0; i < messageList.size(); i++) {
                                if (null != messageList.get(i).privateMsgPic) {
                                    image = messageList.get(i)
                                            .getPrivateMsgPic();
                                    images.add(image);
                                    if (messageList.get(position).getId() != null
                                            && messageList.get(position)
                                            .getId().equals(messageList.get(i).getId())) {
                                        currentPosition = images.size() - 1;
                                    }
                                }
                            }
                            Intent in = new Intent(context, ProductBigPicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("images", images);
                            bundle.putInt("currentposition", currentPosition);
                            in.putExtras(bundle);
                            startActivity(in);
                        }
                    });
                    break;
                case 5:// 语音
                case 11:
                    final WebImageView audioImage, audioMask;
                    failButton = viewHolder.failButton;
                    progressBar = viewHolder.progressBar;
                    audioImage = viewHolder.audioImage;
                    audioMask = viewHolder.audioMask;
                    final ImageView unreadSymbol = viewHolder.unreadSymbol;
                    // 给默认值 解决复用的问题
                    failButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    //对未读已读进行处理
                    if (messageList.get(position).getPrivateMsgAudio().getUnRead() == 0) {
                        viewHolder.unreadSymbol.setVisibility(View.VISIBLE);
                    } else if (messageList.get(position).getPrivateMsgAudio().getUnRead() == 1) {
                        viewHolder.unreadSymbol.setVisibility(View.GONE);
                    }
                    // 对发送失败 进行处理
                    if (messageList.get(position).getPrivatePicState().equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_FAIL)) {
                        viewHolder.failButton.setVisibility(View.VISIBLE);
                        viewHolder.failButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                sendType = 2;
                                showResendDialog(failButton, progressBar);
                            }
                        });
                        // 正在发送
                    } else if (messageList.get(position).getPrivatePicState().equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_SENDING)) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    final String audioToken;
                    audioToken = messageList.get(position).getPrivateMsgAudio().getAudioToken();
                    //对已下载发送成功的语音进行处理
                    if (messageList.get(position)
                            .getPrivatePicState()
                            .equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_SUCCESS)) {
                        // For sent voice messages a download to the local audio path starts each
                        // time the row is bound.
                        AudioUtils.audioDownLoad(messageList.get(position).getPrivateMsgAudio().getAudioToken(),
                                AudioUtils.generateAudioFileDown(audioToken));

                    }
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    showMessageTime(position, viewHolder.timeText, messageList);
                    viewHolder.audioTime.setText(messageList.get(position).privateMsgAudio.getIntervalTime() + "\"");

                    // 屏幕宽度的十分之一
                    final int unit = DeviceInfoUtils.getScreenWidth(getApplicationContext()) / 10;
                    int audioWidth = unit + messageList.get(position).privateMsgAudio.getIntervalTime() * 6;  // 每秒加6
                    viewHolder.audioLayout.setMinimumWidth(audioWidth);

                    viewHolder.audioLayout.setOnClickListener(new NoDoubleClickListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public void onNoDoubleClick(View v) {
                            // A tap hides the unread dot in the view only, without changing the
                            // model's unread value. It then registers a blank-screen callback with
                            // AudioAction and either plays or downloads the clip.
                            boolean isExist;
                            isExist = FileUtil
                                    .isFileExist(AudioUtils.getAudioFilePathDown(audioToken));
                            unreadSymbol.setVisibility(View.GONE);
                            AudioAction.getInstance().setmContext(getApplicationContext(),
                                    new AudioAction.IBlankScreen() {
                                        @Override
                                        public void setBlankScreen(boolean isdisplay) {
                                            // While audio is playing, the mask is shown and
                                            // consumes every touch; it is hidden again when the
                                            // callback reports false.
                                            if (isdisplay) {// 播放时用遮罩拦截屏幕触摸
                                                maskLayer.setVisibility(View.VISIBLE);
                                                maskLayer.setOnTouchListener(new View.OnTouchListener() {

                                                    @Override
                                                    public boolean onTouch(View v, MotionEvent event) {
                                                        return true;
                                                    }
                                                });
                                            } else {
                                                maskLayer.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                            // For a sent clip, a tap plays the downloaded file if it exists;
                            // otherwise it starts the download and plays nothing on that tap.
                            if (messageList.get(position)
                                    .getPrivatePicState()
                                    .equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_SUCCESS)) {
                                if (isExist) {
                                    AudioAction
                                            .getInstance()
                                            .startPlaying(
                                                    position,
                                                    audioMask,
                                                    audioImage,
                                                    AudioUtils
                                                            .getAudioFilePathDown(audioToken));
                                } else {
                                    AudioUtils.audioDownLoad(messageList.get(position)
                                    .getPrivateMsgAudio().getAudioToken(), AudioUtils
                                            .generateAudioFileDown(audioToken));
                                }
                            } else if (messageList.get(position)
                                    .getPrivatePicState()
                                    .equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_FAIL)) {

                                // For a failed send, the token is still the local recording path
                                // stored by addPendingMessage, so it is played directly.
                                AudioAction.getInstance().startPlaying(position, audioMask, audioImage, messageList.get(position).getPrivateMsgAudio().getAudioToken());
                            }
                        }
                    });


                    break;
                case 6:// 文本
                case 12:
                    // Incoming text shows the sender's avatar plus an optional human-service tip.
                    // Outgoing text (type 6) shows the logged-in user's avatar instead.
                    if (type == 12) {
                        viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                                R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                        RobotMsg robotMsg = messageList.get(position).getRobotMsg();
                        if (robotMsg != null && !TextUtils.isEmpty(robotMsg.getContent())) {
                            viewHolder.artificialTip.setVisibility(View.VISIBLE);
                            CharSequence charSequence = highlightText(robotMsg.getContent(), robotMsg.getBlueContent());
                            viewHolder.artificialTip.setText(charSequence);
                            viewHolder.artificialTip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tip asks for a human agent for this sender, and
                                    // a successful answer reloads the newest page.
                                    requestCustomerService(messageList.get(position).sender.getId());
                                }
                            });
                            viewHolder.artificialTip.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showCopyDialog(messageList.get(position).content, context);
                                    return true;
                                }
                            });
                        } else {
                            viewHolder.artificialTip.setVisibility(View.GONE);
                        }

                    } else if (type == 6) {
                        viewHolder.avatar.setImageUrl(LoginUserManager.getInstance().getCurrentUser().avatar.getThumb_url(),
                                R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);

                    }
                    viewHolder.messageBody.setText(messageList.get(position).content);

                    showMessageTime(position, viewHolder.timeText, messageList);
                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showCopyDialog(messageList.get(position).content, context);
                            return true;
                        }
                    });
                    break;
                case 13:
                    showMessageTime(position, viewHolder.timeText, messageList);
                    viewHolder.avatar.setImageUrl(messageList.get(position).sender.avatar.getThumb_url(),
                            R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    viewHolder.richText.setText(messageList.get(position).content);

                    // The container is looked up on every bind. Index 0 holds the layout's own
                    // content, and reply rows are added after it.
                    viewHolder.autoMsgContainer = (LinearLayout) view.findViewById(R.id.body_content);
                    // 解决复用问题
                    int childCount = viewHolder.autoMsgContainer.getChildCount();
                    // A container with more than one child still holds reply rows from an earlier
                    // bind; they are removed so rows are never appended twice to the same view.
                    if (childCount > 1) {
                        viewHolder.autoMsgContainer.removeViews(1, childCount - 1);
                    }
                    TextView textView;
                    // Each auto-reply becomes a clickable TextView: the first gets a px20 top
                    // margin and the rest px10. A tap sends the sender id and reply id to
                    // requestAutoAnswer.
                    for (int i = 0; i < messageList.get(position).getAutoMsgs().size(); i++) {
                        final RobotMsg autoMsg = messageList.get(position).getAutoMsgs().get(i);
                        textView = new TextView(PrivateMsgTalkingActivity.this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // 加边距
                        if (i == 0) {
                            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).topMargin =
                                    getResources().getDimensionPixelSize(R.dimen.px20);
                        } else {
                            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).topMargin =
                                    getResources().getDimensionPixelSize(R.dimen.px10);
                        }

                        textView.setIncludeFontPadding(false);
                        textView.setText(autoMsg.getContent());
                        textView.setTextColor(getResources().getColor(R.color.common_topic));
                        textView.setTextSize(16);
                        textView.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                requestAutoAnswer(messageList.get(position).sender.getId(), autoMsg.getId());
                            }
                        });
                        viewHolder.autoMsgContainer.addView(textView);
                    }
                    break;

                default:
                    break;
            }

            // The avatar click depends on the side. For the current user's rows (1 to 6) it opens
            // the user's own profile only if the user is a merchant. For all other types it opens
            // the sender's profile only if the sender is a merchant. Type 0 has no avatar view, so
            // the null check skips it.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (viewHolder != null && viewHolder.avatar != null) {
                        viewHolder.avatar.setOnClickListener(new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {

                                // 自己是商户 可以进自己主页
                                if (LoginUserManager.getInstance().getCurrentUser().isMechantFlag()) {
                                    UserProfileActivity.startActivity(context, LoginUserManager.getInstance()
                                            .getCurrentUserId());
                                }
                            }
                        });

                    }
                    break;
                default:
                    if (viewHolder != null && viewHolder.avatar != null) {
                        viewHolder.avatar.setOnClickListener(new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {

                                // 对方是商户才可以查看到商户个人页
                                if (messageList.get(position).sender.isMechantFlag()) {
                                    UserProfileActivity.startActivity(context, messageList.get(position).sender.id);
                                }

                            }
                        });

                    }
                    break;
            }
            return view;
        }
    }

    /**
     * Holds the union of child views across all row layouts. Only the fields that belong to a
     * row's own layout are filled, and the rest stay null.
     */
    private static class MessageViewHolder {
        View itemView;
        TextView sysText, timeText, productDesc;

        TextView messageBody, productPrice;
        TextView orderId, orderTotal, orderDelivery;
        WebImageView audioImage;
        WebImageView audioMask;
        TextView audioTime;
        TextView richText;
        TextView artificialTip;
        WebImageView goodsLogo, avatar;
        ImageButton failButton;
        ProgressBar progressBar;
        ChatImageView picImage;
        RelativeLayout audioLayout;
        ImageView unreadSymbol;
        LinearLayout autoMsgContainer;
    }

    /**
     * 请求LoadMessage
     */
    private void loadMessages(final int offset, int limit, boolean resetUI) {
        if (resetUI) {
            showLoadingProgress();
        }
        PrivateMessageApis.getMessageTalking(sendingMessage, order != null ? order.id : "", product == null ? "" : product.id,
                refund != null ? refund.id : "", offset, limit, new ResponseCallbackImpl() {

                    @Override
                    public Object getContextOrFragment() {
                        return PrivateMsgTalkingActivity.this;
                    }

                    public void handleResult(PrivateMessagesTalkingResult response) {
                        hideLoadingProgress();
                        // Recorded before the success check so the input widget gets the code even
                        // when the load fails.
                        errorCode = response == null ? -1 : response.errorCode;
                        talkingInput.setErrorCode(errorCode);
                        talkingList.onRefreshComplete();
                        // A response with error code 6000 is handled like a succeeded one.
                        if (response != null && (response.isSucceeded() || isSuccessCode())) {
                            // The server's receiver replaces whatever getView last set.
                            receiver = response.getReceiver();
                            if (offset == 0) {
                                messages = response.messagesTalking;
                            } else {
                                // Older messages are placed in front. For example, with 20 rows
                                // shown, a pull-down asks for offset 20, and 20 older messages
                                // make a 40-row list with the selection moved to the top.
                                messages.addAll(0, response.messagesTalking);
                            }

                            refreshMessageList(messages);
                            if (offset == 0) {
                                talkingList.getRefreshableView().setSelection(messages.size());
                            } else {
                                talkingList.getRefreshableView().setSelection(0);
                            }

                            //判断是否要设置下拉刷新
                            if (response.messagesTalking.size() < 20) {
                                hasMoreHistory = false;
                                talkingList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            } else {
                                hasMoreHistory = true;
                                talkingList.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable ex, int statusCode) {
                        hideLoadingProgress();
                        talkingList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleResult((PrivateMessagesTalkingResult) t);
                    }
                });
    }

    /**
     * 高亮某些字段
     */
    private CharSequence highlightText(String sysText, String blueContent) {
        // Colours only the first occurrence of blueContent. For example, "Call 123 now" with "123"
        // spans from 5 to 8. A null or missing blueContent returns the plain text. sysText must be
        // non-null because contains is called on it.
        if (blueContent != null && sysText.contains(blueContent)) {
            int start = sysText.indexOf(blueContent);
            int end = start + blueContent.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sysText);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_0c85fe)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }
        return sysText;
    }

    private boolean isSuccessCode() {
        // The single error code that loadMessages treats as success in addition to isSucceeded.
        return errorCode == 6000;
    }

    /**
     * 消息过滤
     */
    private boolean checkInput() {
        // Trims the text and rejects the send only when it is empty and no image or voice token is
        // pending. It copies the text into sendingMessage and clears the input box before the
        // phone check, so even a rejected phone-number message leaves the box empty.
        String msg = talkingText.getText().toString().trim();
        final boolean emptyMsg = TextUtils.isEmpty(msg);
        if (emptyMsg && mImageToken == null && mAudioToken == null) {
            YmToastUtils.showToast(getApplicationContext(), "内容不能为空");
            return false;
        } else {
            sendingMessage.content = msg;
            talkingText.setText("");
            // The preview summary is updated only when the screen was opened with a conversation
            // summary.
            if (privateMessage != null) {
                privateMessage.content = msg;
                privateMessage.time = System.currentTimeMillis();

                // With an empty text box, the preview shows an image or voice placeholder,
                // checking the image token first.
                if (emptyMsg) {
                    if (mImageToken != null) {
                        privateMessage.content = "[图片]";
                    } else if (mAudioToken != null) {
                        privateMessage.content = "[语音]";
                    }
                } else if (containsPhoneNumber(msg)) {
                    showPhoneWarning();
                    return false;
                }
            }
        }

        return true;

    }

    //私信如果含有电话号码
    private boolean containsPhoneNumber(String msg) {
        // Spaces and hyphens are removed first, so a number typed in groups still matches. The
        // pattern needs an 11-digit run that starts with 1 followed by 3, 5, 7 or 8, and the digit
        // look-arounds reject runs that are part of a longer number.
        msg = msg.replaceAll("\\s*", "");
        msg = msg.replace("-", "");
        Pattern pattern = Pattern.compile("(?<!\\d)(?:(?:1[3578]\\d{9}))(?!\\d)");
        Matcher m = pattern.matcher(msg);
        return m.find();

    }

    /**
     * 含有电话号码弹出提示框
     */
    private void showPhoneWarning() {
        // The cancel button has no listener. Confirming calls doSendMessage directly, skipping
        // checkInput, and relies on the content already stored in sendingMessage.
        DialogUtils.showDialog(this, "", getString(R.string.private_contain_phone_number_tip),
                getString(R.string.private_cancel_send), null, getString(R.string.private_still_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSendMessage();
                    }
                });
    }


    /**
     * 发送消息之前的准备
     */
    private void sendMessage() {
        // Sends only when the input passes checkInput; the phone-warning path sends later from its
        // dialog.
        if (checkInput()) {
            doSendMessage();
        }
    }

    /**
     * 发送消息
     */
    private void doSendMessage() {
        // Posts the text, context ids and any pending tokens. A success, or error code 500107,
        // blanks the order, product and refund ids, clears both tokens, stores the returned id as
        // the conversation id and reloads the newest page without the full-screen spinner.
        PrivateMessageApis.sendMessage(sendingMessage, order != null ? order.id : "", product == null ? "" : product.id,
                refund == null ? "" : refund.id, mImageToken, mAudioToken, new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return PrivateMsgTalkingActivity.this;
                    }

                    public void handleIdResult(IdResult result) {
                        // Also ends the spinner started by prepareImage for image sends.
                        hideLoadingProgress();
                        if (result != null && (result.isSucceeded() || result.getErrorCode() == 500107)) {
                            if (order != null) {
                                order.id = "";
                            }
                            if (product != null) {
                                product.id = "";
                            }
                            if (refund != null) {
                                refund.id = "";
                            }
                            if (mImageToken != null) {
                                mImageToken = null;
                            }
                            if (mAudioToken != null) {
                                mAudioToken = null;
                            }
                            // Later loads and sends use this id to address the same conversation.
                            sendingMessage.id = result.getMessageId();
                            // 成功清空id,之后再加载消息
                            loadMessages(0, 20, false);

                        }

                    }

                    @Override
                    public void onFailed(Throwable ex, int statusCode) {
                        hideLoadingProgress();
                        // A network-error toast appears only for a non-zero status code.
                        if (statusCode != 0) {
                            YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleIdResult((IdResult) t);
                    }

                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // Unless the screen was opened with msgtype, the summary is written back into the intent
        // before finishing.
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (msgTypeMessage == null) {
                    getIntent().putExtra("privateMessage", privateMessage);
                }
                finish();
            }
        });
        // Tapping the title bar scrolls to the first row.
        titleBar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                talkingList.getRefreshableView().setSelection(0);
            }
        });

        // Must be set before any load callback calls talkingInput.setErrorCode; onCreate runs
        // initListeners before loadMessages.
        talkingInput = (TalkingInput) findViewById(R.id.private_talking_input);
        sendButton = talkingInput.getmSendButton();
        sendButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                sendMessage();
            }
        });
        // The overlay appears while typing. Touching it hides the keyboard and the overlay itself,
        // and returning false lets the touch continue to the views below.
        hideLayer.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(hideLayer.getWindowToken());
                hideLayer.setVisibility(View.GONE);
                return false;
            }
        });

        talkingText = talkingInput.getmTalkingTxt();

        voiceSwitchButton = talkingInput.getmVoiceSwitchTxt();
        // Tapping the text box and releasing the voice switch both show the overlay and scroll to
        // the latest row.
        talkingText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                hideLayer.setVisibility(View.VISIBLE);
                scrollToBottom();
            }
        });

        voiceSwitchButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideLayer.setVisibility(View.VISIBLE);
                    scrollToBottom();
                }

                return false;
            }

        });

        // Pull-down loads older messages only when the last page was full; pull-up always reloads
        // the newest page with the spinner.
        talkingList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMoreHistory)
                    onListPullDown(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                onListPullUp(refreshView);
            }
        });
        picButton = talkingInput.getmTalkingPic();
        picButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A fresh pick is not a retry, so uploadPicDelayed will add a new pending row.
                retrying = false;
                showPicChooser();

            }
        });

        audioRecordButton = talkingInput.getmAudioRecordButton();

    }

    /**
     * 请求人工客服
     */
    private void requestCustomerService(String friendId) {
        showLoadingProgress();
        PrivateMessageApis.requestCustomerService(friendId, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return PrivateMsgTalkingActivity.this;
            }

            @Override
            public void onFailed(Throwable ex, int statusCode) {

            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((BaseResponse) t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            public void handleResponse(BaseResponse response) {
                if (response.isSucceeded()) {
                    loadMessages(0, 20, true);
                }
            }
        });
    }

    /**
     * 请求自动回答
     */
    private void requestAutoAnswer(String friendId, String answerId) {
        showLoadingProgress();
        PrivateMessageApis.requestAutoAnswerService(friendId, answerId, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return PrivateMsgTalkingActivity.this;
            }

            @Override
            public void onFailed(Throwable ex, int statusCode) {

            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((BaseResponse) t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            public void handleResponse(BaseResponse response) {
                if (response.isSucceeded()) {
                    loadMessages(0, 20, true);
                }
            }
        });

    }


    /**
     * Uses the current row count as the offset, so the server returns the page just older than
     * what is shown.
     */
    public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
        loadMessages(messages.size(), 20, false);
    }

    public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
        loadMessages(0, 20, true);
    }


    /**
     * 通知刷新消息列表
     */
    private void refreshMessageList(ArrayList<CTOCMessage> messageList) {

        // Passes the list reference to the adapter and redraws the rows.
        adapter.setMessages(messageList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the title bar menu, reads every launch extra and picks the receiver and title in a
     * fixed priority. The order is: the summary's user, then the "user" extra, then the opposite
     * side of an order or refund (checked by comparing its seller with the current user), then a
     * product seller other than the current user, and last the msgtype summary's user. Official
     * accounts get an icon next to the title.
     */
    private void initTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        showRightMore(titleBar, TitleBarMorePopupWindow.ShowMoreType.privateTalk,
                YmTitleBar.ShowDrawableType.black);
        titleBar.setOnClickPopWindowListener(new YmTitleBar.OnClickPopWindowListener() {
            @Override
            public void onClick(int index) {
                // Menu item 0 opens main tab 1, and item 1 sets LogonActivity.from to 3 and opens
                // main tab 4, each with an analytics event.
                if (index == 0) {
                    MainActivity.startActivity(PrivateMsgTalkingActivity.this, 1);
                    YmAnalysisUtils.customEventWithLable(PrivateMsgTalkingActivity.this, "107", "首页");
                } else if (index == 1) {
                    LogonActivity.from = 3;
                    MainActivity.startActivity(PrivateMsgTalkingActivity.this, 4);
                    YmAnalysisUtils.customEventWithLable(PrivateMsgTalkingActivity.this, "107", "我的奥莱");
                }
            }
        });
        receiver = (BaseUser) getIntent().getSerializableExtra("user");
        order = (Order) getIntent().getSerializableExtra("order_confirm_param");
        privateMessage = (PrivateMessage) getIntent().getSerializableExtra("privateMessage");
        msgTypeMessage = (PrivateMessage) getIntent().getSerializableExtra("msgtype");
        product = (Product) getIntent().getSerializableExtra("product");
        refund = (BaseRefund) getIntent().getSerializableExtra("refund_detail_page");

        StringBuilder titleBuilder = new StringBuilder();
        // The conversation id starts empty when no summary was passed; only the msgtype branch
        // below can replace it.
        sendingMessage.id = privateMessage == null ? "" : privateMessage.id;
        if (privateMessage != null && privateMessage.user != null) {
            titleBuilder.append(privateMessage.user.nickname);
            sendingMessage.receiver = privateMessage.user;
        }else if (receiver != null) {
            sendingMessage.receiver = receiver;
            titleBuilder.append(receiver.nickname);
        } else if (order != null && order.seller != null) {
            // When the current user is the seller, the buyer is the receiver, and the other way
            // round.
            if (LoginUserManager.getInstance().isCurrentUser(order.seller)) {
                sendingMessage.receiver = order.buyer;
                titleBuilder.append(order.buyer.nickname);
            } else {
                sendingMessage.receiver = order.seller;
                titleBuilder.append(order.seller.nickname);
            }
        } else if (refund != null && refund.getSeller() != null) {


            if (LoginUserManager.getInstance().isCurrentUser(refund.getSeller())) {

                sendingMessage.receiver = refund.getBuyer();
                titleBuilder.append(refund.getBuyer().nickname);
            } else {
                titleBuilder.append(refund.getSeller().nickname);
                sendingMessage.receiver = refund.getSeller();
            }


        } else if (product != null && product.getSeller() != null) {
            if (!LoginUserManager.getInstance().isCurrentUser(product.getSeller())) {
                titleBuilder.append(product.getSeller().nickname);
                sendingMessage.receiver = product.getSeller();
            }
        } else if (msgTypeMessage != null) {
            sendingMessage.id = msgTypeMessage == null ? "" : msgTypeMessage.id;
            if (msgTypeMessage.user != null) {
                titleBuilder.append(msgTypeMessage.user.nickname);
                sendingMessage.receiver = msgTypeMessage.user;
            }

        }
        // The icon is set or removed explicitly so the title view never keeps a previous drawable.
        if (sendingMessage.receiver != null && sendingMessage.receiver.isOfficialAccount()) {
            titleBar.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.official_icon, 0);
        }else{
            titleBar.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        titleBar.setTitle(titleBuilder.toString());
    }

    /**
     * When the user is logged in and a message-count broadcast reports more than 0 unread, the
     * newest page is reloaded quietly. The broadcast must carry the "msg_count" extra, which is
     * dereferenced without a null check.
     */
    private BroadcastReceiver messageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginUserManager.getInstance().isLogin()) {
                String action = intent.getAction();
                if (SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME.equals(action)) {
                    UnReadMsgCount msgCount = (UnReadMsgCount) intent.getSerializableExtra("msg_count");
                    int count = msgCount.getMsg();
                    if (count > 0) {
                        loadMessages(0, 20, false);
                    }

                }
            }

        }

    };

    private void initAdapter() {
        adapter = new MessageAdapter2(this);
        talkingList.setAdapter(adapter);
    }

    /**
     * Order matters here. Injection comes before initTitleBar because initTitleBar uses injected
     * views, the adapter is attached before the first load, and uiHandler exists before any upload
     * can start. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_msg_talking);
        // Restores the camera target file when the activity is recreated while the camera is open.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("file");
        }

        Injector.inject(this);
        initTitleBar();
        initAdapter();
        initListeners();
        loadMessages(0, 20, true);
        uiHandler = new Handler(getMainLooper());
        IntentFilter msgCountFilter = new IntentFilter(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME);
        LocalBcManager.registerReceiver(messageCountReceiver, msgCountFilter);
    }

    /**
     * Requires mounted external storage, otherwise it shows a toast and returns. In the dialog,
     * position 0 opens the camera, 1 opens the gallery, and 2 (cancel) does nothing.
     */
    private void showPicChooser() {
        String storageState = Environment.getExternalStorageState();
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            YmToastUtils.showToast(this, R.string.common_sd_un_able);
            return;
        }
        DialogUtils.showListDialog(
                this,
                "",
                new String[]{"拍照", "从相册中选取", "取消"},
                null,
                null,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        } else if (position == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The output file is kept in imageFile so onActivityResult and the
                            // saved instance state can find the photo.
                            imageFile = ImageUtils.generateTempPictureFilePath("");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                        }
                    }
                });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            imageFile = (File) savedInstanceState.getSerializable("file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", imageFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled pick or capture returns with no further action.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    YmToastUtils.showToast(getApplicationContext(), "照片不存在了");
                    return;
                }
                // The gallery URI is resolved to a file path; a missing or empty path shows a
                // toast.
                String imageFilePath = MediaStoreUtils.getRealPathFromURI(this, data.getData());
                if (!TextUtils.isEmpty(imageFilePath)) {
                    prepareImage(imageFilePath);

                } else {
                    YmToastUtils.showToast(getApplicationContext(), "照片不存在了");
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // Relies on imageFile from showPicChooser or from the restored instance state.
                if (imageFile != null) {
                    // 对图像进行处理
                    prepareImage(imageFile.getAbsolutePath());
                } else {
                    YmToastUtils.showToast(getApplicationContext(), "相机出错了,请重拍");
                }
                break;
        }
    }

    /**
     * Shows the spinner, then runs on the worker thread after 300 ms. It decodes the file sampled
     * toward 600x600 in RGB565, rotates it by ImageUtils.getDegree, records the size in a new
     * image token, stores the result as imageFile and recycles the bitmap. If decoding returns
     * null, no token is made and imageFile is left as it was, but the upload still goes ahead.
     */
    private void prepareImage(final String path) {
        showLoadingProgress();
        WorkingHandlerThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.decodeSampledBitmap565FromFile(path, 600, 600);
                if (bitmap != null) {
                    int degree = ImageUtils.getDegree(path);
                    Bitmap rotatedBitmap = ImageUtils.rotateImage(bitmap, degree);
                    mImageToken = new ProductPicToken();
                    mImageToken.width = rotatedBitmap.getWidth();
                    mImageToken.height = rotatedBitmap.getHeight();
                    imageFile = ImageUtils.storeCapturedImageFile(rotatedBitmap, path);
                    if (!rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                    }

                }
                uploadPicDelayed();
            }
        }, 300);


    }

    /**
     * 延迟400毫秒上传图片
     */
    private void uploadPicDelayed() {
        // After 400 ms on the main thread it adds a pending row unless this is a retry, clears
        // retrying and uploads imageFile. On success it stores the URL in the image token, deletes
        // the temporary pictures and sends. On failure it marks pending rows as failed.
        sendType = 1;
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!retrying) {
                    addPendingMessage();
                }
                retrying = false;
                UploadApis.uploadPic(PrivateMsgTalkingActivity.this, imageFile, new UploadApis.OnGetUploadResponseListener() {
                    @Override
                    public void onUploadSuccessResponse(String downLoadUrl, String data) {
                        if (mImageToken == null) {
                            mImageToken = new ProductPicToken();
                        }
                        mImageToken.imageToken = downLoadUrl;
                        deleteTempPicFile();
                        // The send goes through checkInput, so any text in the input box goes out
                        // in the same message as the image.
                        sendMessage();

                    }

                    @Override
                    public void onUploadFail() {
                        hideLoadingProgress();
                        markSendFailed();
                    }

                    @Override
                    public void onUploadFinish() {


                    }

                });
            }
        }, 400);
    }


    /**
     * 标记发送失败,遍历消息集合
     */
    private void markSendFailed() {
        // Every row still in the sending state is marked failed, not only the last one; for
        // example, two pending uploads both turn red when one upload fails.
        for (CTOCMessage message : messages) {
            if (message.getPrivatePicState().equals(CTOCMessage.PrivatePicState.PRIVATE_PIC_SENDING)) {
                message.setPrivatePicState(CTOCMessage.PrivatePicState.PRIVATE_PIC_FAIL);
            }
        }
        refreshMessageList(messages);
        talkingList.getRefreshableView().setSelection(messages.size());

    }

    /**
     * 添加发送中消息属性
     */
    private void addPendingMessage() {
        // Builds a local row in the sending state: for images the local file path serves as both
        // thumbnail and URL, and for voice a new voice token is made from the record button's file
        // and duration. The row is appended and the list scrolled to the end, and it disappears
        // when a successful send reloads the newest page.
        BaseImage pic;
        CTOCMessage message;
        message = new CTOCMessage();
        message.setPrivatePicState(CTOCMessage.PrivatePicState.PRIVATE_PIC_SENDING);

        if (sendType == 1) {
            pic = new BaseImage();
            if (imageFile != null) {
                pic.setThumb_url(imageFile.getAbsolutePath());
                pic.setUrl(imageFile.getAbsolutePath());
            }
            message.setPrivateMsgPic(pic);
        } else {
            mAudioToken = new AudioToken();
            mAudioToken.setAudioToken(audioRecordButton.outputFile);
            mAudioToken.setIntervalTime((int) audioRecordButton.recodeTime);
            // A voice message sent by the current user is marked as read, so no unread dot appears
            // on it.
            mAudioToken.setUnRead(1);// 主动发本地音频默认为已读
            message.setPrivateMsgAudio(mAudioToken);
        }
        message.setSender(LoginUserManager.getInstance().getCurrentUser());
        message.setSentAt(System.currentTimeMillis());
        messages.add(message);
        refreshMessageList(messages);
        talkingList.getRefreshableView().setSelection(messages.size());
    }

    /**
     * 发送完成之后删除临时文件
     */
    private void deleteTempPicFile() {
        // Deletes the whole directory returned by ImageUtils.getPictureFileDir, not just this
        // file, and then sets imageFile to null.
        FileUtil.deleteFileDir(ImageUtils.getPictureFileDir());
        imageFile = null;
    }

    /**
     * 重发选择弹窗
     */
    private void showResendDialog(final ImageButton failButton, final ProgressBar progressBar) {
        // Option 0 hides the tapped row's retry button, shows its spinner, sets retrying and
        // restarts the upload. An image retry reprocesses the current imageFile, which is still
        // set because deleteTempPicFile runs only after a successful upload.
        DialogUtils.showListDialog(this, "", new String[]{"重新发送", "取消"},
                null, null, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == 0) {

                            failButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            retrying = true;
                            // Whether a retry is an image or a voice send follows sendType, which
                            // the tapped row's fail button sets to its own kind. A voice
                            // retry uploads the current outputFile of the record button.
                            if (sendType == 1) {
                                if (imageFile != null) {
                                    prepareImage(imageFile.getAbsolutePath());
                                }
                            } else {
                                upLoadingAudio();
                            }

                        }
                    }
                });
    }


    /**
     * Reads the record button's output path when called, then after 400 ms adds a pending row
     * unless retrying and uploads the file. On success it puts the download URL into the voice
     * token, sends, and deletes the local file. The voice token must already exist:
     * addPendingMessage creates it, and a retry reuses the token from the earlier attempt.
     */
    public void upLoadingAudio() {
        sendType = 2;
        final File selectedAudioFile = new File(audioRecordButton.outputFile);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!retrying) {
                    addPendingMessage();
                }
                retrying = false;
                UploadApis.uploadVoice(PrivateMsgTalkingActivity.this, selectedAudioFile, new UploadApis.OnGetUploadResponseListener() {
                    @Override
                    public void onUploadSuccessResponse(String downLoadUrl, String data) {
                        mAudioToken.setAudioToken(downLoadUrl);
                        sendMessage();
                        selectedAudioFile.delete();

                    }

                    @Override
                    public void onUploadFail() {
                        hideLoadingProgress();
                        markSendFailed();

                    }

                    @Override
                    public void onUploadFinish() {

                    }

                });
            }
        }, 400);

    }

    /**
     * 复制文字
     */
    private void showCopyDialog(final String msg, final Context context) {
        // Shows a dialog with a single copy option, which copies the given text to the clipboard.
        DialogUtils.showListDialog(PrivateMsgTalkingActivity.this, "", new String[]{"复制"}, null, null,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            CTOCUtils.copy(msg, context);
                        }
                    }
                });
    }

    /**
     * Waits 600 ms on a Handler bound to the calling thread's looper before moving the selection,
     * passing the list's bottom coordinate as the position.
     */
    private void scrollToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                talkingList.getRefreshableView().setSelection(talkingList.getBottom());
            }
        }, 600);

    }

    @Override
    protected void onDestroy() {
        // Stops any playing audio and unregisters the count receiver that onCreate registered.
        super.onDestroy();
        AudioAction.getInstance().stopPlaying();
        LocalBcManager.unregisterReceiver(messageCountReceiver);
    }

    @Override
    public void onBackPressed() {
        // With a msgtype launch it finishes directly. Otherwise it uses the default back handling,
        // which also ends in finish and so reports RESULT_OK.
        if (msgTypeMessage != null) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
