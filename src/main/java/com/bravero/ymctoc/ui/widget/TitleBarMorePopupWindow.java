package com.bravero.ymctoc.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.MoreItem;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown menu for the title bar. Its rows come from the ShowMoreType set on the Builder, which
 * defaults to common.
 */
public class TitleBarMorePopupWindow extends PopupWindow {
    private final Activity activity;

    private List<MoreItem> items;

    private ListView listView;

    private View contentView;

    public MoreItemAdapter adapter;

    private OnClickMoreItemListener clickListener;

    private ShowMoreType showMoreType;

    /**
     * Each type returns two parallel arrays: the icon at index i goes with the name at index i.
     * buildItems loops over the names, so the icon array must be at least as long.
     */
    public enum ShowMoreType implements OnGetMoreItem{
        common {
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.titlebar_more_message, R.drawable.title_home};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.messages, R.string.tab_hot};
            }
        },
        productDetail {
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.titlebar_more_message, R.drawable.title_home};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.messages, R.string.tab_hot};
            }
        },
        distributeProductDetail {
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.titlebar_more_message, R.drawable.title_home, R.drawable.title_my_store};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.messages, R.string.tab_hot, R.string.shop_mine};
            }
        },
        userProfileBlock {
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.titlebar_more_message, R.drawable.title_home};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.messages, R.string.tab_hot};
            }
        },
        userProfileUnBlock{
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.titlebar_more_message, R.drawable.title_home};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.messages, R.string.tab_hot};
            }
        },
        privateTalk {
            @Override
            public int[] getMoreItemImage() {
                return new int[]{R.drawable.title_home, R.drawable.title_my_lc};
            }

            @Override
            public int[] getMoreItemName() {
                return new int[]{R.string.tab_hot,R.string.my_profile};
            }

            // In privateTalk, clicks skip the built-in navigation and only the click listener
            // runs. Row 0 here is home, not messages, so the unread badge is not shown.
            @Override
            boolean isNavigationBlocked() {
                return true;
            }
        };

        /**
         * All other types navigate on rows 0 and 1 before the listener is called.
         */
        boolean isNavigationBlocked() {
            return false;
        }
    }

    /**
     * The activity and type are taken from the Builder, and the rows are built right away in
     * setUp.
     */
    public TitleBarMorePopupWindow(Builder builder) {
        super(builder.activity);

        this.activity = builder.activity;

        this.showMoreType = builder.showMoreType;

        setUp();
    }

    public static class Builder {

        private Activity activity;
        private ShowMoreType showMoreType = ShowMoreType.common;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TitleBarMorePopupWindow build() {
            return new TitleBarMorePopupWindow(this);
        }

        public Builder setShowMoreType(ShowMoreType showMoreType) {
            this.showMoreType = showMoreType;
            return this;
        }
    }

    private void setUp() {
        this.setAnimationStyle(R.style.popWindow_animation);
        contentView = LayoutInflater.from(activity).inflate(R.layout.titlebar_more_pop,null);
        setContentView(contentView);
        // Fixed width of 136dp; the height wraps the list.
        setWidth(DeviceInfoUtils.dip2px(activity, 136));
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // With focus, outside touches and a background all set, a touch outside the popup
        // dismisses it.
        setOutsideTouchable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_more_bg));

        listView = (ListView) contentView.findViewById(R.id.titlebar_more_listView);
        items = buildItems();
        adapter = new MoreItemAdapter();
        listView.setAdapter(adapter);


    }

    /**
     * Rebuilds the rows so a changed unread count shows up. The adapter reads the items field on
     * every call, so replacing the list is enough.
     */
    public void refreshData(){
        items = buildItems();
        adapter.notifyDataSetChanged();
    }

    private class MoreItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            MoreItemViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MoreItemViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.titlebar_more_item, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.titlebar_more_message_txt);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.titlebar_more_message_img);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.titlebar_more_message_count);
                viewHolder.divider = (View) convertView.findViewById(R.id.titlebar_more_line);
                viewHolder.messageLayout = (LinearLayout) convertView.findViewById(R.id.titlebar_message_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MoreItemViewHolder) convertView.getTag();
            }
            // The listener is set on every bind because a recycled row may now sit at a different
            // position. Each closure captures the current position.
            viewHolder.messageLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Calls PopupWindow.dismiss directly before any navigation starts.
                    TitleBarMorePopupWindow.super.dismiss();
                    // A null type counts as not blocked. Row 0 opens messages and row 1 opens
                    // home. Row 2 (my store) has no built-in action and relies on the listener.
                    if(showMoreType == null || !showMoreType.isNavigationBlocked()) {
                        switch (position) {
                            case 0:
                                if (!LoginUserManager.getInstance().isLogin()) {
                                    Intent intent = new Intent(activity, LogonActivity.class);
                                    // Users who are not logged in go to the login screen with
                                    // request code 10010. Messages open only when logged in.
                                    activity.startActivityForResult(intent, 10010);
                                } else {
                                    MessageActivity.startActivity(activity);
                                }
                                YmAnalysisUtils.customEventWithLable(activity, "107", "消息");
                                TitleBarMorePopupWindow.super.dismiss();
                                break;
                            case 1:
                                // LogonActivity.from is reset before opening main tab 0.
                                LogonActivity.from = 0;
                                MainActivity.startActivity(activity,0);
                                YmAnalysisUtils.customEventWithLable(activity, "107", "首页");
                                break;
                            default:
                                break;
                        }
                    }
                    // The listener runs for every row after the built-in action, including when
                    // navigation is blocked.
                    if(clickListener != null)
                        clickListener.onClick(position);
                }
            });

            viewHolder.titleView.setText(items.get(position).getItemName());
            viewHolder.iconView.setBackgroundResource(items.get(position).getItemImag());


            // The badge is drawn only on row 0, and only for types whose row 0 is messages.
            if (position == 0 &&  (showMoreType == null || showMoreType != ShowMoreType.privateTalk)) {
                if (items.get(position).getItemNotifyCount() > 0) {
                    // 消息数量显示
                    viewHolder.countView.setVisibility(View.VISIBLE);
                    // Counts from 1 to 9 show a 20x20dp round badge. From 10 up the badge is
                    // 24x20dp, and anything above 99 is shown as "99+".
                    if (items.get(position).getItemNotifyCount() <= 9) {
                        viewHolder.countView.setText(items.get(position).getItemNotifyCount()+"");
                        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) viewHolder.countView.getLayoutParams();
                        lay.width = DeviceInfoUtils.dip2px(activity, 20);
                        lay.height = DeviceInfoUtils.dip2px(activity, 20);
                        viewHolder.countView.setLayoutParams(lay);
                        viewHolder.countView.setBackgroundResource(R.drawable.msgcount_bg);// 设置消息数量背景
                    } else {
                        if (items.get(position).getItemNotifyCount() > 99)
                            viewHolder.countView.setText("99+");
                        else
                            viewHolder.countView.setText(items.get(position).getItemNotifyCount()+"");
                        viewHolder.countView.setBackgroundResource(R.drawable.view_button_tab_bg);// 设置消息数量背景
                        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) viewHolder.countView.getLayoutParams();
                        lay.width = DeviceInfoUtils.dip2px(activity, 24);
                        lay.height = DeviceInfoUtils.dip2px(activity, 20);
                        viewHolder.countView.setLayoutParams(lay);
                    }
                } else {
                    viewHolder.countView.setVisibility(View.INVISIBLE);
                }
            }

            // The last row hides its divider. Both branches set visibility because rows are
            // recycled.
            if (position == items.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private class MoreItemViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView countView;
        View divider;
        LinearLayout messageLayout;
    }

    /**
     * item点击事件
     */
    public interface OnClickMoreItemListener {
        void onClick(int position);
    }

    /**
     * 显示更多item
     */
    public interface OnGetMoreItem {
        /**
         * item icon
         */
        int[] getMoreItemImage();

        /**
         * item 文字
         */
        int[] getMoreItemName();
    }

    /**
     * Every row gets the same total unread count, but only row 0 displays it. If there is no
     * unread data, the item keeps its default count.
     */
    private List<MoreItem> buildItems() {
        List<MoreItem> listItems = new ArrayList<MoreItem>();
        int[] itemImages = showMoreType.getMoreItemImage();
        int[] itemNames = showMoreType.getMoreItemName();

        for (int i=0; i< itemNames.length; i++) {
            MoreItem item = new MoreItem();
            item.setItemImag(itemImages[i]);
            item.setItemName(activity.getResources().getString(itemNames[i]));
            if(YmApp.getInstance().getUnReadMsgCount() != null) {
                item.setItemNotifyCount(YmApp.getInstance().getUnReadMsgCount().totalCount());
            }
            listItems.add(item);
        }

        return listItems;
    }

    /**
     * item 点击事件
     */
    public void setOnClickMoreItemListener(OnClickMoreItemListener listener) {
        this.clickListener = listener;
    }

    /**
     * 显示
     */
    public void showAtLocation(View v) {
        // Anchored to the top right, 7dp in from the right edge and 48dp down. Only the window of
        // v matters, not its position.
        showAtLocation(v, Gravity.TOP | Gravity.RIGHT, DeviceInfoUtils.dip2px(activity, 7), DeviceInfoUtils.dip2px(activity, 48));
    }
}
