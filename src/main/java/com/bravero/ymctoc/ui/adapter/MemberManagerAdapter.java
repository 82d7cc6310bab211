/*
 * Shows one row per DistributionMemberInfo with a circular avatar, a nickname and a sub-member
 * count. getMyView inflates item_member_manager only when no recycled view is passed in.
 * MemberViewHolder looks up the three child views once in its constructor and rides on the view's
 * tag, so reused rows skip findViewById. bindMember then fills all three views from the item at
 * that position, overwriting whatever a recycled row showed before.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.DistributionMemberInfo;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

public class MemberManagerAdapter extends YMBaseAdapter<DistributionMemberInfo> {

    public MemberManagerAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        MemberViewHolder holder = null;

        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_member_manager, null);
            holder = new MemberViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder)convertView.getTag();
        }

        // No null checks are made, so each item must have a user with an avatar; otherwise binding
        // throws.
        bindMember(holder,getItem(position));

        return convertView;
    }

    private void bindMember(MemberViewHolder holder,DistributionMemberInfo member){
        holder.avatarView.setImageUrl(member.getUser().getAvatar().getImageUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
        holder.nicknameView.setText(member.getUser().getNickname());
        // The string concatenation converts the count to text; if the count is an int, passing it
        // directly to setText would instead look it up as a string resource id.
        holder.proxyCountView.setText(""+member.getSubMemberCount());
    }

    private static class MemberViewHolder{
        View itemView;
        WebImageView avatarView;
        TextView nicknameView;
        TextView proxyCountView;
        /**
         * The view lookups run once per inflated row, and the holder then stays attached to that
         * row through every later reuse.
         */
        public MemberViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = (WebImageView)itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView)itemView.findViewById(R.id.tv_nickname);
            proxyCountView = (TextView)itemView.findViewById(R.id.tv_proxy_count);
        }
    }

}
