/*
 * Shows PicFileInfo entries in a plain list. Each row has a WebImageView loaded from the entry's
 * filePath, with a default head image as placeholder, and a title made of the name followed by the
 * size in parentheses. Views are recycled: the holder is stored under the R.id.tag_view key and
 * the bound entry under R.id.tag_info.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.PicFileInfo;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter  extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private  List<PicFileInfo> pics= new ArrayList<PicFileInfo>();

    public AlbumAdapter(Context context, List<PicFileInfo> data) {
        inflater = LayoutInflater.from(context);
        this.pics=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return pics!=null?pics.size():0;
    }

    @Override
    public Object getItem(int position) {
        return pics!=null?pics.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PicFileInfo item =null;
        if(null==convertView) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            GalleryItemViewHolder viewHolder = new GalleryItemViewHolder();
            viewHolder.galleryTitle=(TextView) convertView.findViewById(R.id.gallery_item_title);
            viewHolder.galleryItemView= (WebImageView) convertView.findViewById(R.id.gallery_item_image_id);
            // Keyed tags let the same view carry both the holder and, further down, the bound
            // entry.
            convertView.setTag(R.id.tag_view, viewHolder);
        }
        // A null entry leaves the recycled row showing its previous contents.
        item = pics.get(position);

        if (null != item) {
            convertView.setTag(R.id.tag_info, item);
            GalleryItemViewHolder viewHolder = (GalleryItemViewHolder) convertView
                    .getTag(R.id.tag_view);
            viewHolder.galleryItemView.setImageUrl(item.filePath,
                    R.drawable.head_default_150, true,true); // 显示图片
            // For example, name a.jpg with size 2MB shows as a.jpg(2MB).
            viewHolder.galleryTitle.setText(item.fileName+"("+item.fileSize+")");
        }
        return convertView;
    }

    public static class GalleryItemViewHolder {
        public WebImageView galleryItemView; // 图片
        public TextView galleryTitle; // 文字
    }

}
