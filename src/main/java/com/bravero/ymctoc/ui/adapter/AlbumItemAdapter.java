/*
 * Feeds a four-column photo grid. The first numColumns positions are empty zero-height spacer
 * views, and each later position shows one picture, so getCount, getItem and getItemId all shift
 * by numColumns. A picture cell is a square, a quarter of the parent's width. It shows
 * compressPath when that is set and filePath otherwise, and a checkable frame shows the item's
 * iSelected flag.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.PicFileInfo;
import com.bravero.ymctoc.ui.widget.CheckableLinearLayout;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumItemAdapter extends ArrayAdapter<PicFileInfo>{

    private LayoutInflater inflater;
    private Context context;
    private  List<PicFileInfo> pics= new ArrayList<PicFileInfo>();
    private int columnWidth = 0;
    private int columnHeight = 0;
    /**
     * Public and read on every call, so changing it shifts every position. The cell width in
     * getView still divides by 4 whatever this is.
     */
    public int numColumns = 4;

    public AlbumItemAdapter(Context context, int textViewResourceId, List<PicFileInfo> data) {
        super(context,textViewResourceId,data);
        inflater = LayoutInflater.from(context);
        this.pics=data;
        this.context=context;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Two view types keep spacers and picture cells in separate recycling pools, so getView never
     * gets a spacer as convertView for a picture, or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 设置当前item的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the spacer positions 0 to numColumns-1, and type 0 marks the pictures.
        if (position < numColumns) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getCount() {
        // Null or empty data gives 0, so spacers never appear alone. For example, 10 pictures with
        // 4 columns gives 14 positions.
        return pics!=null&&pics.size()>0?pics.size()+numColumns:0;
    }

    @Override
    public PicFileInfo getItem(int position) {
        if(position<numColumns){
            return  null;
        }else{
            // With the default of 4, position 4 maps to pics[0] and position 13 to pics[9].
            return pics.get(position-numColumns);
        }
    }

    @Override
    public long getItemId(int position) {
        // Spacers report id 0, and each picture reports its index in pics.
        return position<numColumns ? 0 : position - numColumns;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(position<numColumns){
            if(null==convertView){
                convertView = new View(context);
            }
            // Full width and zero height, so the spacer takes up a cell but draws nothing.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
            convertView.setLayoutParams(params);
        }else{
            // Before layout the parent's width can be 0. The square size is then 0, and no layout
            // params are set, so the inflated layout keeps its own size.
            int width = parent.getWidth();
            PicFileInfo item =null;
            if(null==convertView) {
                // The size is computed only when a cell is inflated, and recycled cells keep that
                // size. For example, a 1080-pixel parent gives 270x270 cells.
                columnWidth = width/4;
                columnHeight = columnWidth;
                convertView = inflater.inflate(R.layout.album_pic_item, null);
                AlbumItemViewHolder viewHolder = new AlbumItemViewHolder();
                viewHolder.checkBox=(CheckableLinearLayout) convertView.findViewById(R.id.pic_item_chackbox_id);
                viewHolder.picImage= (WebImageView) convertView.findViewById(R.id.pic_item_id);
                if (width > 0) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, columnHeight);
                    convertView.setLayoutParams(params);
                }
                convertView.setTag(R.id.tag_view, viewHolder);
            }
            item = getItem(position);

            if (null != item) {
                convertView.setTag(R.id.tag_info, item);
                AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) convertView
                        .getTag(R.id.tag_view);
                // 显示图片
                if(!TextUtils.isEmpty(item.compressPath)){
                    viewHolder.picImage.setImageUrl(item.compressPath,true);
                }else{
                    viewHolder.picImage.setImageUrl(item.filePath,true);
                }
                // The checked state comes from the item on every bind, so a recycled cell never
                // keeps another item's selection.
                viewHolder.checkBox.setChecked(item.iSelected);
            }
        }

        return convertView;
    }

    public static class AlbumItemViewHolder {
        public CheckableLinearLayout checkBox;
        public WebImageView picImage; // 图片
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
