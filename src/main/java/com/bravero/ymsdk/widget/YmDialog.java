/*
 * Builds a custom Android dialog in one of two modes: a message dialog with an optional title,
 * text body and up to two buttons, or a list dialog whose rows are drawn by a
 * YmListDialogInterface. Builder collects settings through chained setters. createYmDialog then
 * inflates one layout, hides each part whose setting is empty and wires click handlers that call
 * the caller's listener and then dismiss the dialog. In list mode the bottom button bar is hidden,
 * and YmListAdapter passes each row's item, icon and refund text to the interface's getView.
 * Settings must be made before createYmDialog, because it reads them only once.
 */
package com.bravero.ymsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.ymsdk.R;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

public class YmDialog extends Dialog {

    /**
     * Protected, so outside this package and its subclasses, instances come from
     * Builder.createYmDialog.
     */
    protected YmDialog(Context context) {
        super(context);
    }

    protected YmDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * Collects dialog settings; each field stays null, false or 0 until its setter runs, and
     * createYmDialog treats null or empty text as "hide this part".
     */
    public static class Builder {

        /**
         * Context
         */
        private Context context;
        /**
         * title
         */
        private String title;
        /**
         * content
         */
        private String content;

        /**
         * 左侧按钮text
         */
        private String leftText;
        /**
         * 右侧按钮text
         */
        private String rightText;

        /**
         * 左侧按钮监听
         */
        private DialogInterface.OnClickListener leftListener;
        /**
         * 右侧按钮监听
         */
        private DialogInterface.OnClickListener rightListener;
        /**
         * ListItems订制接口
         */
        private YmListDialogInterface listItems;
        /**
         * 设置文字对齐方式
         */
        private int gravity;

        /**
         * When true, createYmDialog parses content as HTML instead of showing it as plain text;
         * only the setHtmlContent overloads set it.
         */
        private boolean htmlContent = false;

        /**
         * Read by the row views built in the string-array setItems overload; when true, row text
         * gets the two-size span from setItemTextSize, otherwise a fixed 15sp size.
         */
        private boolean itemTextSizeEnabled;

        /**
         * Row to scroll to and highlight; the default of 0 means the first row unless setItems
         * supplies another index.
         */
        private int selectedIndex;

        public Builder(Context context) {
            this.context = context;
        }

        public YmDialog createYmDialog() {
            // requestWindowFeature must run before setContentView, because Android rejects window
            // features once content has been added.
            final YmDialog dialog = new YmDialog(context, android.R.style.Theme_Dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final View layout = LayoutInflater.from(context).inflate(R.layout.ymsdk_widget_ymdialog, null);
            dialog.setContentView(layout);

            if (listItems != null && listItems.getData().length > 5) {
            }
            // Only the dialog's own buttons or rows close it, since touches outside are ignored.
            dialog.setCanceledOnTouchOutside(false);

            final TextView titleView = (TextView) layout.findViewById(R.id.ymdialog_title);
            final TextView contentView = (TextView) layout.findViewById(R.id.ymdialog_content);
            final ListView list = (ListView) layout.findViewById(R.id.ymdialog_listview);
            final Button leftButton = (Button) layout.findViewById(R.id.ymdialog_left_button);
            final Button rightButton = (Button) layout.findViewById(R.id.ymdialog_right_button);
            final LinearLayout bottomLayout = (LinearLayout) layout.findViewById(R.id.ymdialog_bottom_btn_layout);
            View titleSperator = layout.findViewById(R.id.ymdialog_title_seperator);
            View contentSperator = layout.findViewById(R.id.ymdialog_content_seperator);
            View btnSperator = layout.findViewById(R.id.ymdialog_button_seperator);

            // Title text is always parsed as HTML, unlike content, and is centered vertically with
            // 15dp side margins.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(Html.fromHtml(title));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView
                        .getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;//居中显示
                layoutParams.leftMargin = DeviceInfoUtils.dip2px(context,15);
                layoutParams.rightMargin =  DeviceInfoUtils.dip2px(context,15);
                titleView.setLayoutParams(layoutParams);
            } else {
                // 如果没有title则隐藏标题栏
                titleView.setVisibility(View.GONE);
                // 去除title与content中间的分割线
                titleSperator.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(content)) {
                if (htmlContent) {
                    contentView.setText(Html.fromHtml(content));
                } else {
                    contentView.setText(content);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                // gravity is 0 unless setContentGravity was called; any value other than
                // Gravity.LEFT takes the else branch, which centers the text with 28dp on both
                // sides.
                layoutParams.gravity = gravity;
                if (gravity == Gravity.LEFT) {
                    contentView.setPadding(DeviceInfoUtils.dip2px(context,15), DeviceInfoUtils.dip2px(context,5), DeviceInfoUtils.dip2px(context,28), DeviceInfoUtils.dip2px(context,5));
                } else {
                    contentView.setPadding(DeviceInfoUtils.dip2px(context,28), DeviceInfoUtils.dip2px(context,5), DeviceInfoUtils.dip2px(context,28), DeviceInfoUtils.dip2px(context,5));
                    contentView.setGravity(Gravity.CENTER);
                }
                contentView.setLayoutParams(layoutParams);

            } else {
                // 如果没有content则隐藏内容
                contentView.setVisibility(View.GONE);
                // 去除content下方的分割线
                contentSperator.setVisibility(View.GONE);
            }

            // List mode: the button bar is hidden even if button texts were set, so rows are the
            // only way to close the dialog.
            if (listItems != null) {
                // listItems模式
                bottomLayout.setVisibility(View.GONE);

                final Object[] data = listItems.getData();
                final int[] icons = listItems.getIcons();
                final Object[] refunds = listItems.getRefundDes();
                list.setAdapter(new YmListAdapter(data, icons, refunds, listItems));
                // setSelection is skipped for an index outside the data, for example -1, or 5 with
                // three items.
                if (selectedIndex >= 0 && selectedIndex < data.length) {
                    list.setSelection(selectedIndex);
                }

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The clicked row's object is taken from the same data array given to the
                        // adapter, so positions line up with getData.
                        listItems.onItemClicked(parent, view, position, id, data[position]);
                        dialog.dismiss();
                    }
                });
            } else {
                list.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // 处理左侧按钮
            if (!TextUtils.isEmpty(this.leftText)) {
                leftButton.setText(Html.fromHtml(this.leftText));
                leftButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (leftListener != null) {
                            // The left button reports BUTTON_POSITIVE to its listener, and the
                            // right button reports BUTTON_NEGATIVE.
                            leftListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                // 去除左侧按钮时，同时要去除按钮间的分割线
                leftButton.setVisibility(View.GONE);
                // With only one button left, the divider between the buttons is hidden and the
                // remaining button takes the rounded background.
                btnSperator.setVisibility(View.GONE);

                // 如果右侧按钮存在，为它添加背景
                if (!TextUtils.isEmpty(this.rightText)) {
                    rightButton.setBackgroundResource(R.drawable.ymsdk_widget_ymdialog_btn_bg);
                }
            }

            // 处理右侧按钮
            if (!TextUtils.isEmpty(this.rightText)) {
                rightButton.setText(Html.fromHtml(this.rightText));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (rightListener != null) {
                            rightListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });

            } else {
                // 去除右侧按钮时，同时要去除按钮间的分割线
                rightButton.setVisibility(View.GONE);
                btnSperator.setVisibility(View.GONE);

                // 如果左侧按钮存在，为它添加背景
                if (!TextUtils.isEmpty(this.leftText)) {
                    leftButton.setBackgroundResource(R.drawable.ymsdk_widget_ymdialog_btn_bg);
                }
            }
            return dialog;
        }

        /**
         * 设置列表项是否使用分段文字大小
         */
        public void setItemTextSizeEnabled(boolean enabled) {
            // Must be called before the list rows are first drawn, because createItemView reads
            // the flag each time it builds a row.
            this.itemTextSizeEnabled = enabled;
        }

        public Builder setContent(int id) {
            content = context.getString(id);
            return this;
        }

        public Builder setContent(String value) {
            this.content = value;
            return this;
        }

        /**
         * Sets the same content field as setContent but also turns on HTML parsing; a later plain
         * setContent call does not turn it off again.
         */
        public Builder setHtmlContent(int id) {
            this.content = context.getString(id);
            this.htmlContent = true;
            return this;
        }

        public Builder setHtmlContent(String value) {
            this.content = value;
            this.htmlContent = true;
            return this;
        }

        /**
         * Use Gravity.LEFT for left-aligned content with a narrower left padding; createYmDialog
         * centers every other value.
         */
        public void setContentGravity(int gravity) {
            this.gravity = gravity;
        }

        /**
         * 设置文字大小
         *
         * @param textView
         */
        public void setItemTextSize(TextView textView) {
            // Text longer than 2 characters gets 18sp on its first four characters and 13sp from
            // index 5 onward. For "ABCDEFG" (length 7) that is 18sp on 0 to 4 and 13sp on 5 to 7,
            // so index 4 keeps the view's own size. Shorter text gets 18sp on all of it.
            SpannableString ss = new SpannableString(textView.getText().toString());
            if (textView.getText().toString().length() > 2) {
                AbsoluteSizeSpan largeSizeSpan = new AbsoluteSizeSpan(DeviceInfoUtils.sp2px(context, 18.0f));
                ss.setSpan(largeSizeSpan, 0, Math.min(4, ss.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DeviceInfoUtils.sp2px(context, 13.0f));
                ss.setSpan(smallSizeSpan, Math.min(5, ss.length()), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            } else {
                AbsoluteSizeSpan largeSizeSpan = new AbsoluteSizeSpan(DeviceInfoUtils.sp2px(context, 18.0f));
                ss.setSpan(largeSizeSpan, 0, Math.min(2, ss.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(ss);
        }

        /**
         * 支持列表项目的cell定制显示
         *
         * @param itemsId
         * @param listener
         * @return
         */
        public Builder setItems(int itemsId, int index, int itemsIcons, int refundDesArray,
                                final AdapterView.OnItemClickListener listener) {

            // A resource id of 0 or less for icons or refund texts means "none" and passes null;
            // icons are read as an int array and refund texts as a string array.
            return setItems(context.getResources().getStringArray(itemsId),
                    itemsIcons > 0 ? context.getResources().getIntArray(itemsIcons) : null,
                    refundDesArray > 0 ? context.getResources().getStringArray(refundDesArray) : null,
                    index, listener);
        }

        /**
         * 自己定制显示期望显示的内容
         *
         * @param adapter
         * @return
         */
        public Builder setItems(int index, YmListDialogInterface adapter) {
            // Replaces any previous list; setting a list switches createYmDialog to list mode.
            this.selectedIndex = index;
            this.listItems = adapter;
            return this;
        }

        /**
         * 支持列表项目的cell定制显示
         *
         * @param items
         * @param listener
         * @return
         */
        public Builder setItems(final String[] items, final int[] icons, final String[] refunds,
                                final int index, final AdapterView.OnItemClickListener listener) {
            // Adapts plain string arrays to YmListDialogInterface, sharing one row layout. Row
            // clicks are forwarded to the AdapterView listener, if one was given.
            return setItems(index, new YmListDialogInterface<String>() {
                @Override
                public String[] getData() {
                    return getItems();
                }

                public String[] getItems() {
                    return items;
                }

                @Override
                public int[] getIcons() {
                    return icons;
                }

                @Override
                public String[] getRefundDes() {
                    return getRefundDescs();
                }

                public String[] getRefundDescs() {
                    return refunds;
                }

                @Override
                public View getView(int position, int icon, String data, String refundDesc, View convertView) {
                    return createItemView(position, icon, data, refundDesc, convertView);
                }

                /**
                 * 创建列表项视图
                 *
                 * @return
                 */
                private View createItemView(int position, int icon, String data, String refundDesc,
                                            View convertView) {
                    View view = convertView;
                    if (view == null) {
                        // On first inflation, the text view's original background drawable is kept
                        // in its tag so that recycled rows can be reset to it below.
                        view = View.inflate(context, R.layout.ymsdk_widget_ymdialog_item, null);
                        View textView = view.findViewById(R.id.text);
                        textView.setTag(textView.getBackground());
                    }
                    TextView titleTextView = (TextView) view.findViewById(R.id.text);
                    // Restores the layout's original background before the position-based
                    // backgrounds are applied, because a recycled row may carry an earlier row's
                    // corner background.
                    titleTextView.setBackgroundDrawable((Drawable) titleTextView.getTag());
                    titleTextView.setText(data);
                    if (itemTextSizeEnabled) {
                        setItemTextSize(titleTextView);
                    } else {
                        titleTextView.setTextSize(15);
                    }
                    // The row's tag holds its text view so that applyBackground can restyle both
                    // the row and the text view.
                    view.setTag(titleTextView);
                    //选中的效果
                    view.setBackgroundResource((position == index) ? R.drawable.ymdialog_btn_pressed : R.drawable.ymsdk_widget_ymdialog_listview);
                    // 位置的显示
                    if (items != null && items.length == 1) {
                        applyBackground(view, R.drawable.ymsdk_widget_ymdialog_corner_btn_bg);
                    } else if (TextUtils.isEmpty(title) && position == 0) {
                        applyBackground(view, R.drawable.ymsdk_widget_ymdialog_top_btn_bg);
                    } else if (position == items.length - 1) {
                        applyBackground(view, R.drawable.ymsdk_widget_ymdialog_btn_bg);
                    }

                    return view;
                }

                /**
                 * 应用背景
                 *
                 * @param view
                 * @param resId
                 */
                private void applyBackground(View view, int resId) {
                    // Setting the same resource on the text view and its row keeps the text view's
                    // own background from covering the row's rounded corners.
                    if (view.getTag() != null) {
                        TextView tv = (TextView) view.getTag();
                        if (tv != null)
                            tv.setBackgroundResource(resId);
                    }
                    view.setBackgroundResource(resId);
                }

                @Override
                public void onItemClicked(AdapterView<?> parent, View view, int position, long id,
                                          String data) {
                    notifyItemClicked(parent, view, position, id, data);
                }

                /*
                 * 通知listener,列表项被点击
                 *
                 * @param parent
                 *
                 * @param view
                 *
                 * @param pos
                 *
                 * @param id
                 */
                private void notifyItemClicked(AdapterView<?> parent, View view, int pos, long id,
                                               String data) {
                    // A null listener is allowed; the click is then only dismissing the dialog,
                    // which createYmDialog does after this call.
                    if (listener != null) {
                        listener.onItemClick(parent, view, pos, id);
                    }
                }

            });
        }

        public Builder setLeftBtn(int id, DialogInterface.OnClickListener listener) {
            return setLeftBtn(context.getString(id), listener);
        }

        public Builder setLeftBtn(String text, DialogInterface.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightBtn(int id, DialogInterface.OnClickListener listener) {
            return setRightBtn(context.getString(id), listener);
        }

        public Builder setRightBtn(String text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setTitle(int id) {
            title = context.getString(id);
            return this;
        }

        public Builder setTitle(String value) {
            this.title = value;
            return this;
        }
    }

    /**
     * Bridges ListView to YmListDialogInterface: it holds the arrays and lets the interface build
     * each row view.
     */
    private static class YmListAdapter<T> extends BaseAdapter {
        private T[] items;
        private int[] icons;
        private T[] refundDes;
        private YmListDialogInterface<T> listener;

        public YmListAdapter(T[] items, int[] icons, T[] refundDes,
                             YmListDialogInterface<T> listener) {
            this.items = items;
            this.listener = listener;
            this.icons = icons;
            this.refundDes = refundDes;
        }

        @Override
        public int getCount() {
            // A null data array gives an empty list rather than an exception.
            return items == null ? 0 : items.length;
        }

        @Override
        public T getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Without icons, every row gets icon 0 and no refund text. With icons, a row inside
            // the icon array gets its icon plus its refund text if one exists; rows past the end
            // get 0 and null. For example, with 2 icons, row 3 gets 0 and null even if refundDes
            // has an entry for it.
            return icons == null ? listener.getView(position, 0, getItem(position), null, convertView) :
                    position <= icons.length - 1 ?
                            listener.getView(position, icons[position], getItem(position),
                                    refundDes != null && position < refundDes.length ? refundDes[position] : null, convertView)
                            : listener.getView(position, 0, getItem(position), null, convertView);
        }
    }

    /**
     * listdialog需要依赖的交互来实现cellview的定制
     *
     * @param <T>
     */
    public interface YmListDialogInterface<T> {
        /**
         * 得到数据源
         *
         * @return
         */
        T[] getData();

        /**
         * May return null, in which case rows get a null refund text.
         */
        T[] getRefundDes();

        /**
         * May return null, meaning every row gets icon 0; a non-null array also controls whether
         * refund texts are passed.
         */
        int[] getIcons();

        /**
         * 获取view<br/>
         * <b>convertView</b>: 里面可能包含了组件,或者作为一个tag(setTag(o)),而使得我们的getView方法不必去再创建
         *
         * @param position
         * @param data
         * @param convertView
         * @return
         */
        View getView(int position, int icon, T data, T refundDes, View convertView);

        /**
         * 监听
         *
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        void onItemClicked(AdapterView<?> parent, View view, int position, long id, T data);
    }
}
