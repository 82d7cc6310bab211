/*
 * Generic base for list adapters backed by a List of T. Subclasses build rows in getMyView, which
 * getView delegates to, while this class manages the data and signals changes. addData, clearData
 * and setData each call notifyDataSetChanged. Null arguments are treated as empty lists, and the
 * list is recreated if it is found null. Subclasses use the protected mListData and mContext, and
 * report deletions through an OnClearDataListener.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravero.ymctoc.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class YMBaseAdapter<T> extends BaseAdapter {

    protected List<T> mListData = new ArrayList<T>();

    protected BaseActivity mContext;

    public YMBaseAdapter(BaseActivity context) {
        mContext = context;
    }

    public abstract View getMyView(int position, View convertView, ViewGroup parent);

    /**
     * Inserts the batch starting at location. List.addAll throws IndexOutOfBoundsException when
     * location is negative or greater than the current size.
     */
    public void addData(int location, List<T> datas) {
        if (mListData == null) mListData = new ArrayList<T>();
        if (datas == null) datas = new ArrayList<T>();
        mListData.addAll(location, datas);
        notifyDataSetChanged();
    }

    public void addData(List<T> datas) {
        if (mListData == null) mListData = new ArrayList<T>();
        if (datas == null) datas = new ArrayList<T>();
        mListData.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mListData != null) {
            mListData.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    public List<T> getData() {
        if (mListData == null) {
            mListData = new ArrayList<T>();
        }
        return mListData;
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list instead of throwing. An out-of-range position on a
        // non-empty list still throws.
        if (mListData != null && !mListData.isEmpty()) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    /**
     * Keeps the caller's list by reference, so later add and remove calls through this adapter
     * also change the caller's list.
     */
    public void setData(List<T> datas) {
        if (datas == null) {
            mListData = new ArrayList<>();
        } else {
            mListData = datas;
        }
        notifyDataSetChanged();
    };

    protected OnClearDataListener mOnClearDataListener;

    public void setOnClearDataListener(OnClearDataListener listener) {
        this.mOnClearDataListener = listener;
    }

    public interface OnClearDataListener {
        /**
         * clear is true when the list is empty after the removal just reported.
         */
        void onRemove(boolean clear);
    }
}
