/*
 * Binds area entries into dropdown rows and highlights the checked row with colors chosen by the
 * current AreaType. The owner sets the area type and the checked or located position. setCheckItem
 * and setLocationItem call notifyDataSetChanged, so getMyView re-binds each visible row through
 * bindItem, which reads the shared checkItem and areaType fields. Rows are recycled, and each row
 * keeps its ViewHolder in the view tag.
 */
package com.bravero.ymctoc.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.activity.BaseActivity;

public class DropDownAreaAdapter extends YMBaseAdapter<YMCtoCArea> {
    /**
     * -1 means no row is checked; any other value is compared with adapter positions in bindItem.
     */
    private int checkItem = -1;
    /**
     * Defaults to province, so bindItem has a style even before setAreaType is called.
     */
    private AreaType areaType= AreaType.province;
    private int locationItem = -1;

    /**
     * Each constant supplies the text and background colors for a checked row that has sub-areas,
     * and whether rows show the divider line. The two district constants style rows identically
     * and show the divider. Province and city hide it and differ only in background (c_ee versus
     * white).
     */
    public static enum AreaType {
        province {
            @Override
            int getTextColorRes() {
                return R.color.c_66;
            }

            @Override
            int getBackgroundColorRes() {
                return R.color.c_ee;
            }

            @Override
            boolean isDistrict() {
                return false;
            }
        },

        city {
            @Override
            int getTextColorRes() {
                return R.color.c_66;
            }

            @Override
            int getBackgroundColorRes() {
                return R.color.white;
            }

            @Override
            boolean isDistrict() {
                return false;
            }
        },

        district_province {
            @Override
            int getTextColorRes() {
                return R.color.common_topic;
            }

            @Override
            int getBackgroundColorRes() {
                return R.color.transparent;
            }

            @Override
            boolean isDistrict() {
                return true;
            }
        },

        district_ProvinceLevelMunicipality {
            @Override
            int getTextColorRes() {
                return R.color.common_topic;
            }

            @Override
            int getBackgroundColorRes() {
                return R.color.transparent;
            }

            @Override
            boolean isDistrict() {
                return true;
            }
        };

        abstract int getTextColorRes();
        abstract int getBackgroundColorRes();
        abstract boolean isDistrict();
    }

    public DropDownAreaAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
        // its tag, which bindItem depends on.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_default_drop_down, null);
            ViewHolder holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }
        bindItem(position, convertView);
        return convertView;
    }


    static class ViewHolder {

        TextView text;
        View line;
    }

    private void bindItem(int position, View convertView) {
        YMCtoCArea item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null item leaves the row's views untouched, so a recycled row keeps whatever it showed
        // before.
        if (item != null) {
            holder.text.setText(item.getDisplayName());
            // The divider is visible only for the district area types.
            holder.line.setVisibility(areaType.isDistrict()?View.VISIBLE:View.GONE);
            if (locationItem != -1 && locationItem == position) {
            }
            // Reset text and background to the defaults before styling the checked row, because
            // convertView may be recycled from a row that was checked.
            holder.text.setTextColor(mContext.getResources().getColor(R.color.c_66));
            convertView.setBackgroundColor(Color.TRANSPARENT);
            // A checked row with a non-empty sub-area list takes the area type's colors, e.g.
            // province gives c_66 text on a c_ee background. A checked row whose list is null or
            // empty gets common_topic text on a transparent background, whatever the type.
            if (checkItem != -1 && checkItem == position) {
                if (item.getSubAreaList()!=null && !item.getSubAreaList().isEmpty()) {
                    holder.text.setTextColor(mContext.getResources().getColor(areaType.getTextColorRes()));
                    convertView.setBackgroundColor(mContext.getResources().
                            getColor(areaType.getBackgroundColorRes()));
                } else {
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.common_topic));
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            }
        }
    }

    public void setAreaType(AreaType areaType) {
        this.areaType=areaType;
    }

    public int getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(int position) {
        setCheckItem(position, true);
    }

    /**
     * Passing false updates the selection without a redraw; the new value shows on the next bind.
     */
    public void setCheckItem(int position, boolean notifyChange) {
        checkItem = position;
        if (notifyChange)
        notifyDataSetChanged();
    }

    public int getlocationItem() {
        return locationItem;
    }

    public void setLocationItem(int position) {
        this.locationItem = position;
        notifyDataSetChanged();
    }
}
