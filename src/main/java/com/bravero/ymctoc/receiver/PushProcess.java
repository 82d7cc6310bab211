package com.bravero.ymctoc.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.UpdatePushIdApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.PrivateMessage;
import com.bravero.ymctoc.net.model.PushMsg;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.BannerIntentActivity;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MessageRemindActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.adapter.MessageAdapter;
import com.bravero.ymctoc.utility.PushUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.Utils;
import com.bravero.ymsdk.utility.YmActivityManager;
import com.bravero.ymsdk.utility.YmLog;

public class PushProcess {

    private static Intent buildIntentForType(MessageAdapter.MyMessageType remindType) {
        Intent intent = null;
        if(!LoginUserManager.getInstance().isLogin()){
            intent = new Intent(YmApp.getInstance(), LaunchActivity.class);
        }else if(YmApp.getInstance().isAppAlive()){
            intent = new Intent(YmApp.getInstance(), MessageRemindActivity.class);
            intent.putExtra("remindType", remindType);
        }else{ //进程被杀情况,记录状态
            intent = new Intent(YmApp.getInstance(), LaunchActivity.class);
            intent.putExtra("push_uri", remindType.getSchemaUri());
        }
        return intent;
    }

    private static void showDiscountRemind(final PushMsg pushMsg){
        Activity topActivity = YmActivityManager.getInstance().getCurrentActivity();
        if(topActivity != null && topActivity instanceof BaseActivity){
            ((BaseActivity)topActivity).showDiscountRemindDialog(pushMsg);
        }
    }

    public static void onMessage(Context context, String loggerTag, String message){
        YmLog.d(loggerTag, message);
        try {
            PushMsg pushMsg = GsonManager.getGson().fromJson(message, PushMsg.class);
            if(pushMsg != null) {
                if(pushMsg.getCmd() == 11             //折扣提醒
                        && !Utils.isApplicationBroughtToBackground(context)) { // && 在前台
                    showDiscountRemind(pushMsg);
                }
                if(pushMsg.getUnRead() != null) {
                    if(pushMsg.getCmd() == 2){
                        pushMsg.getUnRead().setTradeWithoutBargain((YmApp.getInstance().getUnReadMsgCount() == null)?0:YmApp.getInstance().getUnReadMsgCount().getTradeWithoutBargain());
                        pushMsg.getUnRead().setNotiWithoutComment((YmApp.getInstance().getUnReadMsgCount() != null)? YmApp.getInstance().getUnReadMsgCount().getNotiWithoutComment() : 0);
                    }
                    YmApp.getInstance().setUnReadMsgCount(pushMsg.getUnRead());
                    LocalBcManager.sendUnReadBroadcase(pushMsg.getUnRead(), true);
                }
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    public static Intent makeIntent(String loggerTag, PushMsg pushMsg){
        if(pushMsg != null){
            switch (pushMsg.getCmd()){
                case 2://new message
                    User user = new User();
                    user.setId(pushMsg.getFriendId());
                    user.setNickname(pushMsg.getFriendName());
                    PrivateMessage msg = new PrivateMessage();
                    msg.setUser(user);
                    msg.setId(pushMsg.getMessageId());
                    Intent talkIntent = new Intent(YmApp.getInstance(), PrivateMsgTalkingActivity.class);
                    talkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    talkIntent.putExtra("msgtype", msg);
                    return talkIntent;
                case 1://交易提醒
                    return buildIntentForType(MessageAdapter.MyMessageType.MY_TRANSACTION_REMIND);
                case 3: // 系统消息
                    return buildIntentForType(MessageAdapter.MyMessageType.MY_NOTIFICATION);
                case 6://订单详情
                    if(!LoginUserManager.getInstance().isLogin()){
                        return new Intent(YmApp.getInstance(), LogonActivity.class);
                    }else if(!TextUtils.isEmpty(pushMsg.getoId())){
                        Intent intent = new Intent(YmApp.getInstance(), OrderDetailActivity.class);
                        Order order = new Order();
                        order.setId(pushMsg.getoId());
                        intent.putExtra("order", order);
                        intent.putExtra("buy_order", true);
                        return intent;
                    }
                    break;
                case 8: // Banner
                    if(pushMsg.getBanner() != null) {
                        Intent intent = new Intent(YmApp.getInstance(), BannerIntentActivity.class);
                        intent.putExtra("activity_id", pushMsg.getBanner().bannerId);
                        return intent;
                    }
                    break;
                case 7: // 换物失败
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(YmApp.getInstance(), R.string.permute_cancel, Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                case 9: // H5
                    if(!TextUtils.isEmpty(pushMsg.getH5Url())) {
                        Intent intent = new Intent(YmApp.getInstance(), WebViewActivity.class);
                        intent.putExtra("url", pushMsg.getH5Url());
                        return intent;
                    }
                    break;
                case 0:
                default:
                    Intent mainIntent = new Intent(YmApp.getInstance(), MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    return mainIntent;
            }
        }
        return null;
    }

    public static void onNotificationMessageClicked(Context context, String loggerTag, String message){
        try {
            PushMsg pushMsg = GsonManager.getGson().fromJson(message, PushMsg.class);
            if(pushMsg != null && pushMsg.getCmd() != -1 ){
                if( !UiNavigation.handlUri(context, pushMsg.getTarget()) ) {
                    Intent intent = PushProcess.makeIntent(loggerTag, pushMsg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void postRegId(final String regId) {
        if (!TextUtils.isEmpty(regId)) {
            YmApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    UpdatePushIdApis.updatePushId(regId, new ResponseCallbackImpl() {
                        @Override
                        public void onSuccess(Object baseResponse) {
                            handleResponse((BaseResponse) baseResponse);
                        }

                        public void handleResponse(BaseResponse base) {
                            if (base != null && base.isSucceeded()) {
                                PushUtils.savePushRegId(regId, true);
                            }else{
                                PushUtils.savePushRegId(regId, false);
                            }
                        }

                        @Override
                        public void onFailed(Throwable e, int requestCode) {
                            PushUtils.savePushRegId(regId, false);
                        }

                        @Override
                        public Object getContextOrFragment() {
                            return null;
                        }
                    });
                }
            });
        }
    }

    public static void setMiPushUserAccount(){
        String account = PushUtils.getPushUserAccount();
        if(TextUtils.isEmpty(account)) {
            String userId = LoginUserManager.getInstance().getCurrentUserId();
            if (!TextUtils.isEmpty(userId)) {
                MiPushClient.setUserAccount(YmApp.getInstance().getApplicationContext(), userId, null);
            }
        }
    }

    public static void unSetMiPushUserAccount(){
        String userId = LoginUserManager.getInstance().getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            MiPushClient.unsetUserAccount(YmApp.getInstance().getApplicationContext(), userId, null);
        }
    }

}
