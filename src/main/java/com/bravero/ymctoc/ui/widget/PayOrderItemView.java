/*
 * Renders one order as a card: the seller's avatar and name, the order state, the paid sum, the
 * freight, and one row per cart item. The constructor inflates the card layout into this view and
 * binds the annotated fields. bindData then fills those fields and rebuilds the item rows. Tapping
 * the seller's name or avatar opens the seller's profile. The talk icon opens a private-message
 * screen for the order.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

public class PayOrderItemView extends LinearLayout {

    @From(R.id.iv_avatar)
    WebImageView sellerAvatar;
    @From(R.id.tv_seller_name)
    TextView sellerName;
    @From(R.id.iv_talk_with_seller)
    ImageView talkButton;
    @From(R.id.tv_order_status)
    TextView orderStatus;
    @From(R.id.ll_container)
    LinearLayout container;
    @From(R.id.tv_price_sum)
    TextView priceSum;
    @From(R.id.tv_freight)
    TextView freight;

    private Order order;
    private Context context;

    public PayOrderItemView(Context context) {
        super(context);
        this.context = context;
        // Because `this` is passed as the root, the inflated layout is attached as this view's
        // child, and the returned rootView is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_order_dialog,this);
        // This must run before bindData, which uses every annotated field.
        Injector.inject(this,rootView);
    }

    public void bindData(final Order order){
        this.order = order;
        // If the seller has no avatar, the image is left untouched, so a reused card keeps its
        // previous picture.
        if (order.seller.getAvatar() != null) {
            sellerAvatar.setImageUrl(order.seller.getAvatar().getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
        }

        // The seller's nickname is shown only when name is null or empty.
        this.sellerName.setText(!TextUtils.isEmpty(order.seller.name) ? order.seller.name : order.seller.nickname);
        this.sellerName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each listener captures the final `order` parameter, so a click opens the seller
                // of the most recently bound order.
                UserProfileActivity.startActivity(context, order.seller.id);
            }
        });
        talkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateMsgTalkingActivity.startActivity(context, order);
            }
        });
        this.sellerAvatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UserProfileActivity.startActivity(context, order.seller.id);
            }
        });
        orderStatus.setText(order.getStateDescription());
        RichTextUtils.setSumTextSpannable(priceSum, order.getPaySum().doubleValue());
        // The freight is formatted by PriceUtils and inserted into the string resource's
        // placeholder.
        freight.setText(context.getString(R.string.order_list_freight_price, PriceUtils.formatPrice(order.getFreight())));

        // The container is cleared first, so calling bindData again replaces the rows instead of
        // appending to them.
        container.removeAllViews();
        int i = 0;
        for(ShoppingCartItem shoppingCartItem : order.getShoppingCartItems()){
            // Each holder gets the container and the running index i, which starts at 0, so three
            // cart items get indexes 0, 1 and 2. Nothing is added to the container in this loop.
            ProductItemViewHolder productItemViewHolder = new ProductItemViewHolder(context, container, i);
            productItemViewHolder.setData(shoppingCartItem, order, false, false);
            i++;
        }
    }
}
