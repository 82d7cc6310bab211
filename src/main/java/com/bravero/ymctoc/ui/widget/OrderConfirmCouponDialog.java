/*
 * The whole sheet is built in code: a title row above a ListView whose adapter reads the dialog's
 * coupons list and selectedCoupon field directly, so changing either and calling
 * notifyDataSetChanged is what redraws the rows. setCouponsData fills the list and the selection;
 * a row tap, or setSelectedCoupon, replaces the selection. The window is pinned to the bottom and
 * stretched to the display width.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the coupons an order may use, plus a last row for using none. Tapping a
 * row selects it and dismisses the sheet; getSelectedCoupon then gives the choice. The "none" row
 * is a Coupon whose id and name are the coupon_empty string.
 */
public class OrderConfirmCouponDialog extends Dialog {

    /**
     * Until setCouponsData runs the list is empty and the sheet shows only its title.
     */
    private final ArrayList<Coupon> coupons = new ArrayList<Coupon>();
    /**
     * This one instance is added after every refill; clear() runs first, so the none row never
     * appears twice.
     */
    private final Coupon emptyCoupon = new Coupon();
    private final CouponAdapter adapter = new CouponAdapter();
    /**
     * Null means no row is checked; after the none row is tapped it holds emptyCoupon, not null.
     */
    private Coupon selectedCoupon;

    public OrderConfirmCouponDialog(Context context, String title) {
        super(context, R.style.CommonDialog);
        emptyCoupon.setId(context.getString(R.string.coupon_empty));
        emptyCoupon.setDisplayShortName(context.getString(R.string.coupon_empty));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(context.getResources().getColor(R.color.c_33));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp32));
        titleView.setText(title);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.px88)));

        ListView listView = new ListView(context);
        // The colour resource drawn as the divider, px1 high, gives thin lines between rows.
        listView.setDivider(context.getResources().getDrawable(R.color.c_f2));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.px1));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so position indexes coupons directly.
                selectedCoupon = adapter.getItem(position);
                adapter.notifyDataSetChanged();
                // The dialog reports nothing on a tap; callers read the choice back with
                // getSelectedCoupon.
                dismiss();
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window width to the full display width, so the sheet spans the screen.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CommonDialog_Animation);
    }

    /**
     * Lists coupons followed by the "none" row and checks selected. The selection stays selected
     * until a row is tapped.
     */
    public void setCouponsData(List<Coupon> coupons, Coupon selected) {
        this.coupons.clear();
        // A null list still yields the single none row.
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        this.coupons.add(emptyCoupon);
        setSelectedCoupon(selected);
    }

    public void setSelectedCoupon(Coupon selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
        adapter.notifyDataSetChanged();
    }

    public Coupon getSelectedCoupon() {
        return selectedCoupon;
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Coupon getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a TextView made below, so the cast holds for recycled rows; they keep
            // their styling, and only text and icon are set again.
            TextView row = (TextView) convertView;
            if (row == null) {
                Context context = parent.getContext();
                row = new TextView(context);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.px30);
                row.setPadding(padding, 0, padding, 0);
                row.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.px100));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTextColor(context.getResources().getColor(R.color.c_33));
                row.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp28));
            }
            Coupon coupon = getItem(position);
            row.setText(coupon.getDisplayShortName());
            // Coupon equality is by id, so the caller's copy of a coupon matches the listed one.
            boolean checked = coupon.equals(selectedCoupon);
            // The icon is set for every row each time, so a recycled row never keeps the check
            // mark of the coupon it showed before.
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    checked ? R.drawable.coupon_selected_icon : R.drawable.coupon_select_icon, 0);
            return row;
        }
    }
}
