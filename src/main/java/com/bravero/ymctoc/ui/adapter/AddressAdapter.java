/*
 * Backs a ListView of shipping addresses in one of two modes. With modifyFlag set, each row shows
 * edit and delete actions. Otherwise each row shows a selection checkbox, and whether that
 * checkbox is visible depends on the fromActivity string. The selection is stored on each
 * address's displaySectedFlag, not in the adapter: setSelectedPosition sets one flag, clears the
 * others and redraws. Row actions are passed on: edit opens the editor through UiNavigation,
 * delete calls DelAddressListener, and ticking a row calls SetAddressId with that address.
 */
package com.bravero.ymctoc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.UiNavigation;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<YMCtoCAddress> addresses = new ArrayList<YMCtoCAddress>();
    private int selectedPosition;
    private boolean modifyFlag = false;// 是否将该界面作为修改界面。
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used by getView only when the list is null, to open the address editor.
     */
    public Activity addressesActivity;
    /**
     * Compared against settingActivity, orderDetail and refundDetail when modifyFlag is false. Any
     * other value leaves the checkbox visibility as the recycled row last had it.
     */
    private String fromActivity;
    private DelAddressListener delListener;
    private SetAddressId setIdListener;

    /**
     * Leaves the listeners, addressesActivity and fromActivity null. getView calls
     * fromActivity.equals when modifyFlag is false, so that mode needs the full constructor.
     */
    public AddressAdapter(Context context, List<YMCtoCAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * modifyType sets modifyFlag, which picks between the edit/delete row and the checkbox row in
     * getView.
     */
    public AddressAdapter(Context context, List<YMCtoCAddress> addresses, boolean modifyType, Activity addressesActivity, DelAddressListener delListener, SetAddressId setIdListener, String fromActivity) {
        this.context = context;
        this.addresses = addresses;
        this.addressesActivity = addressesActivity;
        this.modifyFlag = modifyType;
        this.fromActivity = fromActivity;
        this.delListener = delListener;
        this.setIdListener = setIdListener;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressViewHolder holder;

        // With no list, the address editor is opened instead of a row being drawn, and no view is
        // returned.
        if (addresses == null) {
            UiNavigation.startAddressEdtorActivity(addressesActivity);
            return null;
        } else {
            // Rows are recycled: the holder is built once per inflated view and kept as that
            // view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.addresses_item, null);
                convertView.setTag(new AddressViewHolder(convertView));
            }

            holder = (AddressViewHolder) convertView.getTag();
            // The holder's address is rebound on every call, so the delete and checkbox listeners
            // below act on the current row and not on the row the view was first built for.
            holder.address = addresses.get(position);
            // Name and phone are trimmed and joined with two spaces. A null name or phone throws
            // here.
            holder.receiptName.setText(holder.address.name.trim() + "  " + holder.address.phoneNumber.trim());
            holder.receiptAddress.setText(holder.address.getIntactAddress());
            if (modifyFlag) {
                holder.addressRadio.setVisibility(View.GONE);
                holder.modifyLayout.setVisibility(View.VISIBLE);
            } else {
                if (fromActivity.equals("settingActivity")) {
                    holder.addressRadio.setVisibility(View.GONE);
                } else if (fromActivity.equals("orderDetail")) {
                    holder.addressRadio.setVisibility(View.VISIBLE);
                } else if (fromActivity.equals("refundDetail")) {
                    holder.addressRadio.setVisibility(View.VISIBLE);
                }
                holder.modifyLayout.setVisibility(View.GONE);
            }
            // The checked state is set both ways because a recycled row would otherwise keep the
            // previous row's state.
            if (holder.address.displaySectedFlag) {
                holder.addressRadio.setChecked(true);
            } else {
                holder.addressRadio.setChecked(false);
            }
            holder.defaultView.setVisibility(holder.address.isDefault ? View.VISIBLE : View.GONE);

            // Listeners are replaced on every bind. The modify action reads
            // addresses.get(position), while the others use holder.address; after the rebind
            // above, these are the same object.
            holder.modifyView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UiNavigation.startAddressEdtorActivityWithAddress(context, addresses.get(position));
                }
            });
            holder.deleteView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    delListener.del(holder.address);
                }
            });
            holder.addressRadio.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Marks this row, clears every other row and triggers a redraw, then tells the
                    // listener which address was chosen.
                    setSelectedPosition(position);
                    setIdListener.setId(holder.address);
                }
            });

        }

        return convertView;
    }

    private class AddressViewHolder implements View.OnClickListener {

        TextView receiptName;
        TextView receiptAddress;
        TextView modifyView;
        TextView deleteView;
        CheckBox addressRadio;
        View modifyLayout;
        TextView defaultView;

        YMCtoCAddress address;

        public AddressViewHolder(View convertView) {
            receiptName = (TextView) convertView.findViewById(R.id.receipt_name);
            receiptAddress = (TextView) convertView.findViewById(R.id.receipt_address);
            modifyView = (TextView) convertView.findViewById(R.id.modify);
            deleteView = (TextView) convertView.findViewById(R.id.delete);
            addressRadio = (CheckBox) convertView.findViewById(R.id.address_radio);
            modifyLayout = convertView.findViewById(R.id.address_modify_layout);
            defaultView = (TextView) convertView.findViewById(R.id.address_is_default);
            initViews();
        }

        private void initViews() {

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setAddress(List<YMCtoCAddress> addresses) {
        this.addresses = addresses;
    }

    public void setModifyFlag(boolean modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    /**
     * A position outside 0 to size-1 matches no row, so every flag is cleared. For example, -1
     * deselects all.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        for (int x = 0; x < addresses.size(); x++) {
            if (position == x) {
                addresses.get(x).displaySectedFlag = true;
            } else {
                addresses.get(x).displaySectedFlag = false;
            }
        }
        notifyDataSetChanged();
    }

    public interface SetAddressId {
        public void setId(YMCtoCAddress address);
    }

    public interface DelAddressListener {
        public void del(YMCtoCAddress address);
    }
}
