/*
 * A bottom-anchored, full-width dialog lets the shopper pick one value per product attribute,
 * matches those picks against the product's SKU specs, and shows the matching price, stock and a
 * quantity editor capped by stock and any purchase limit. setData must run before the getters,
 * because it stores the product and builds one radio group per attribute. Every check change
 * writes into selectedAttrValues and then calls updateSelectionInfo and refreshAttrGroups, which
 * recompute the chosen spec, the labels and which options still have stock. Callers attach button
 * listeners through the setters, read results through the getters, and call validateSelected
 * before acting on the selection.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Attribute;
import com.bravero.ymctoc.net.model.AttributeValue;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.Spec;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.PicViewPagerActivity;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.ccflying.MultiLineRadioGroup;

public class ProductSelectDialog extends Dialog {
    // 最小购买数量
    private int minNumber = 1;
    /**
     * Holds the chosen quantity. Its maximum is rewritten by updateMaxNumber and updateStockInfo
     * whenever the stock source changes.
     */
    private NumberEditorView numberEditor;
    private TextView sureButton, addCartButton, buyNowButton;
    private Product product;
    private String skuImageUrl;
    /**
     * Maps attribute id to the chosen value id, with at most one entry per attribute. Its values
     * are what countStock and the spec matching test against.
     */
    private HashMap<String, String> selectedAttrValues = new HashMap<>();
    /**
     * Radio groups in the same order as product.getAttributes(), so refreshAttrGroups can pair
     * them by index.
     */
    private ArrayList<MultiLineRadioGroup> attrGroups = new ArrayList<>();
    private LinearLayout skuContainer;
    private WebImageView mainImageView;
    private ImageView closeButton;
    private ScrollView skuScrollView;
    private Context context;
    private TextView priceText;
    private TextView stockCountText;
    private TextView selectHintText;
    private TextView limitBuyText;
    /**
     * The first spec whose attribute ids contain every picked value, set once all attributes are
     * picked. It is null while any attribute is unpicked.
     */
    private Spec selectedSpec;
    /**
     * Sum of every spec's stock, written as a side effect of countStock.
     */
    private int totalStock;
    private View vipProductView;

    public ProductSelectDialog(Context context) {
        this(context, 0);
    }

    /**
     * defStyle is not passed on; the dialog always uses the CommonDialog style. initViews runs
     * before the window is adjusted, so the content view exists first.
     */
    public ProductSelectDialog(final Context context, int defStyle)
    {
        super(context, R.style.CommonDialog);
        this.context = context;
        initViews();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 以下这两行是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = window.getAttributes();
        // Using the display width in pixels makes the bottom-gravity window span the whole screen.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // 设置显示动画
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CommonDialog_Animation);
    }

    /**
     * Returns the summed stock of the specs whose attribute ids include every given id. Example:
     * specs {red,S}:3, {red,M}:0 and {blue,S}:5 with ids [red] give 3 and set totalStock to 8. An
     * empty collection matches every spec and so returns the total. product and its SKU list must
     * be non-null.
     */
    private int countStock(Collection<String> skuIds) {
        int skuStock = 0;
        int attrStock = 0;
        for (Spec spec : product.getSkuInfo()) {
            if (spec.attributeIds.containsAll(skuIds)) {
                attrStock += spec.getStockCount();
            }

            skuStock += spec.getStockCount();
        }

        totalStock = skuStock;

        return attrStock;
    }

    /**
     * Keeps the attribute's value order, so radio index i corresponds to
     * attribute.getValues().get(i). The check listener and updateOptionEnabled rely on this.
     */
    private ArrayList<String> getValueStrings(Attribute attribute) {
        ArrayList<String> valueStrings = new ArrayList<>();
        for (AttributeValue value : attribute.getValues()) {
            valueStrings.add(value.getValue());
        }
        return valueStrings;
    }

    /**
     * Uses the first spec of the cart item's product as the selection to restore. Returns null
     * when the item, its product or its spec list is missing or empty.
     */
    private ArrayList<String> getItemAttrIds(ShoppingCartItem item) {
        if (item != null && item.getProduct() != null && item.getProduct().getSkuInfo() != null && !item.getProduct().getSkuInfo().isEmpty()) {
            return item.getProduct().getSkuInfo().get(0).getAttributeIds();
        } else {
            return null;
        }
    }

    private void initViews() {
        View contentViews = RelativeLayout.inflate(context, R.layout.detail_select_count, null);
        setContentView(contentViews);
        setCanceledOnTouchOutside(true);

        mainImageView = (WebImageView) contentViews.findViewById(R.id.detail_main_image);
        // Opens a gallery made of the main image followed by every attribute value that has an
        // icon, starting at the image currently shown.
        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageInfo> images = new ArrayList<>();
                int w = v.getWidth();
                int h = v.getHeight();
                // Each entry carries the tapped view's size and on-screen rectangle, so the viewer
                // knows where the image came from.
                Rect screenRect = new Rect();
                int[] pos = new int[2];
                v.getLocationOnScreen(pos);
                screenRect.set(pos[0], pos[1],
                        pos[0] + w,
                        pos[1] + h);
                ImageInfo imageInfo = new ImageInfo();
                BaseImage baseImage = product.getMainImage();
                baseImage.setWidth(w);
                baseImage.setHeight(h);
                imageInfo.setImage(baseImage);

                imageInfo.setType(ImageView.ScaleType.CENTER_CROP);
                imageInfo.setRect(screenRect);
                images.add(imageInfo);

                // The main image sits at index 0, so a matching value image gets the list size
                // just before it is added. Example: with the main image and two value images, a
                // match on the second value image gives 2.
                int defaultIndex = 0;
                if (product.getAttributes() != null && !product.getAttributes().isEmpty()) {
                    for (int i = 0; i < product.getAttributes().size(); i++) {
                        for (int j = 0; j < product.getAttributes().get(i).getValues().size(); j++) {
                            String iconUrl = product.getAttributes().get(i).getValues().get(j).getImgUrl();
                            if (!TextUtils.isEmpty(iconUrl)) {
                                // Matching is done on the icon URL, but the gallery entry uses the
                                // value's HD image.
                                if (skuImageUrl.equals(iconUrl)) {
                                    defaultIndex = images.size();
                                }
                                ImageInfo otherImageInfo = new ImageInfo();
                                BaseImage valueImage = product.getAttributes().get(i).getValues().get(j).getHdImage();
                                valueImage.setWidth(w);
                                valueImage.setHeight(h);
                                otherImageInfo.setImage(valueImage);
                                otherImageInfo.setType(ImageView.ScaleType.CENTER_CROP);
                                otherImageInfo.setRect(screenRect);
                                images.add(otherImageInfo);
                            }
                        }
                    }
                }


                // The context is cast to BaseActivity, so the dialog must be created with one.
                PicViewPagerActivity.start((BaseActivity) context, images, defaultIndex, 30006);
            }
        });

        closeButton = (ImageView) contentViews.findViewById(R.id.detail_select_close);
        priceText = (TextView) findViewById(R.id.select_detail_price);
        stockCountText = (TextView) findViewById(R.id.product_stock_count);
        selectHintText = (TextView) findViewById(R.id.product_select_hint);
        numberEditor = (NumberEditorView) contentViews.findViewById(R.id.detail_number_edit);
        limitBuyText = (TextView) contentViews.findViewById(R.id.limit_buy_num_tx);
        numberEditor.setEditTextDisable();
        sureButton = (TextView) contentViews.findViewById(R.id.select_detail_sure_btn);
        addCartButton = (TextView) contentViews.findViewById(R.id.tv_add_shopping_cart);
        buyNowButton = (TextView) contentViews.findViewById(R.id.tv_immediate);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);
        vipProductView = findViewById(R.id.ll_vip_product_show);
        skuScrollView = (ScrollView) findViewById(R.id.sku_select_scrollview);

        // Caps the attribute list at 300dp. Whenever a layout is taller than that, the height in
        // the scroll view's layout params is set to the 300dp pixel value.
        skuScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top > DeviceInfoUtils.dip2px(getContext(), 300.0F)) {
                    skuScrollView.getLayoutParams().height = DeviceInfoUtils.dip2px(getContext(), 300.0F);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置最大限购数
     */
    private void updateMaxNumber(int maxNumber) {
         // With a positive purchase limit the cap is min(maxNumber, limit); otherwise it is
         // maxNumber. Example: stock 10 with limit 3 gives 3, and stock 2 with limit 3 gives 2.
         if(product.getProductDiscountInfo() != null && product.getProductDiscountInfo().getLitimedCount() > 0){
             if(maxNumber < product.getProductDiscountInfo().getLitimedCount()&& product.getProductDiscountInfo().getLitimedCount() > 0){
                 numberEditor.setMaxNumber(maxNumber);
             }else{
                 numberEditor.setMaxNumber(product.getProductDiscountInfo().getLitimedCount());
             }
         }else{
            numberEditor.setMaxNumber(maxNumber);
        }
    }

    private void updateActionButtons(Product product, ShoppingCartItem shoppingCartItem)
    {
        // 分销商品且不是购物车数据时，显示分销视图并隐藏确定按钮
         if (product.getProductDistributionInfo() != null && shoppingCartItem == null) {
             vipProductView.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.GONE);
        } else {
            vipProductView.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the stock source. A product without SKUs uses its own count. A null spec uses
     * countStock over the current picks, which is the sum of all specs when nothing is picked.
     * Otherwise the spec's own count is used.
     */
    private void updateStockInfo(Spec spec) {
        int stock;

        if (product.getSkuInfo() == null || product.getSkuInfo().size() == 0) {
            stock = product.getStockCount();
        } else if (spec == null) {
            stock = countStock(selectedAttrValues.values());
        } else {
            stock = spec.getStockCount();
        }

        stockCountText.setVisibility(View.VISIBLE);


        Resources res = stockCountText.getResources();
        String stockText = res.getString(R.string.detail_sku_stock_count, stock);
        stockCountText.setText(stockText);
        //如果限购数 < 当前库存 显示限购数，否则显示库存数
        if(product.getProductDiscountInfo() != null && product.getProductDiscountInfo().getLitimedCount() < stock && product.getProductDiscountInfo().getLitimedCount() > 0 ){
            numberEditor.setMaxNumber(product.getProductDiscountInfo().getLitimedCount());
        }else{
            numberEditor.setMaxNumber(stock);
        }
    }

    /**
     * Stores the URL so getSkuImageUrl and the gallery's starting index can use it.
     */
    private void setSkuImage(String skuImageUrl) {
        this.skuImageUrl = skuImageUrl;
        mainImageView.setImageUrl(skuImageUrl);
    }

    /**
     * Enables each option only if some spec with that option still has stock. The option is tested
     * together with the other attributes' picks, not the pick already made in this attribute.
     * Example: with red and S picked, the size group tests red+S, red+M and so on in turn. Assumes
     * the group has as many tags as the attribute has values.
     */
    private void updateOptionEnabled(MultiLineRadioGroup group, Attribute attribute) {
        int itemCount = group.getTags().size();
        ArrayList<String> skuIds = new ArrayList<>();
        skuIds.addAll(selectedAttrValues.values());
        // Drops this attribute's own pick so that every one of its options is tested against the
        // other attributes only.
        if (selectedAttrValues.keySet().contains(attribute.getId())) {
            skuIds.remove(selectedAttrValues.get(attribute.getId()));
        }

        for (int i = 0; i < itemCount; ++i) {
            skuIds.add(attribute.getValues().get(i).id);
            int count = countStock(skuIds);
            group.getChildAt(i).setEnabled(count > 0);
            skuIds.remove(attribute.getValues().get(i).id);
        }

    }

    /**
     * Checks the first value whose id appears in selectedIds and records it in the map. If no
     * value matches, the group is left unchecked and unrecorded.
     */
    private void restoreSelection(MultiLineRadioGroup group, Attribute attribute, ArrayList<String> selectedIds) {
        int i = 0;
        for (AttributeValue value : attribute.getValues()) {
            if (selectedIds.contains(value.getId())) {
                selectedAttrValues.put(attribute.getId(), value.getId());
                group.setItemChecked(i);
                return;
            }

            ++i;
        }
    }

    /**
     * Builds the names of unpicked attributes and the text of picked values. When every attribute
     * is picked, it applies the first matching spec's stock, price and cap. Otherwise it shows the
     * price range and aggregate stock and clears selectedSpec.
     */
    private void updateSelectionInfo() {
        StringBuffer unselectedAttrNames = new StringBuffer();
        StringBuffer selectedValues = new StringBuffer();

        for (int i = 0; i < product.getAttributes().size(); ++i) {
            Attribute attribute = product.getAttributes().get(i);
            String selectedValue = selectedAttrValues.get(attribute.getId());
            if(selectedValue == null) {
                unselectedAttrNames.append(attribute.getName())
                        .append(" ");
                stockCountText.setVisibility(View.GONE);
            } else {
                selectedValues.append(attribute.getValueByAvId(selectedValue))
                        .append(" ");
            }
        }

        // Also true when the product has no attributes; then the picks are empty, every spec
        // matches and the first one is chosen.
        if (unselectedAttrNames.length() == 0) {
            for (Spec spec : product.getSkuInfo()) {
                if (!spec.getAttributeIds().containsAll(selectedAttrValues.values())) {
                    continue;
                }
                selectedSpec = spec;
                Resources res = selectHintText.getResources();
                selectHintText.setText(res.getString(R.string.detail_sku_selected_info, selectedValues));
                stockCountText.setVisibility(View.VISIBLE);
                updateStockInfo(spec);
                priceText.setText(CTOCUtils.formatPrice(spec.getPrice()));
                // 设置最大限制数量
                updateMaxNumber(selectedSpec.getStockCount());
                return;
            }
        } else {
            // Hint names the attributes still missing, and the stock shown is the sum across the
            // specs matching the partial picks.
            priceText.setText((getPriceString(product)));
            updateStockInfo(null);
            stockCountText.setVisibility(View.VISIBLE);
            Resources res = selectHintText.getResources();
            selectHintText.setText(res.getString(R.string.detail_sku_select_info1, unselectedAttrNames.toString()));
            selectedSpec = null;
        }
    }

    /**
     * Relies on attrGroups having been built in attribute order by setData.
     */
    private void refreshAttrGroups() {
        int i = 0;
        for (MultiLineRadioGroup attrGroup : attrGroups) {
            updateOptionEnabled(attrGroup, product.getAttributes().get(i));
            ++i;
        }
    }

    /**
     * 获取商品原价范围
     */
    public static double[] getOriPriceRange(Product product) {
        double[] range = new double[2];
        if (product.getSkuInfo() == null || product.getSkuInfo().size() == 0) {
            range[0] = product.getOriPrice();
            range[1] = 0;
        } else {
            double maxPrice = 0;
            double lowestPrice = 0;
            int i = 0;
            for (Spec spec : product.getSkuInfo()) {
                if (i == 0) {
                    maxPrice = spec.getOriPrice();
                    lowestPrice = maxPrice;
                }
                if (maxPrice < spec.getOriPrice())
                    maxPrice = spec.getOriPrice();
                if (lowestPrice > spec.getOriPrice())
                    lowestPrice = spec.getOriPrice();

                ++i;
            }
            range[0] = lowestPrice;
            range[1] = maxPrice;
        }
        return range;
    }

    /**
     * 获取商品现价范围
     */
    public static double[] getPriceRange(Product product) {
        double[] range = new double[2];
        if (product.getSkuInfo() == null || product.getSkuInfo().size() == 0) {
            range[0] = product.getPrice();
            range[1] = 0;
        } else {
            double maxPrice = 0;
            double lowestPrice = 0;
            int i = 0;
            for (Spec spec : product.getSkuInfo()) {
                if (i == 0) {
                    maxPrice = spec.getPrice();
                    lowestPrice = maxPrice;
                }
                if (maxPrice < spec.getPrice())
                    maxPrice = spec.getPrice();
                if (lowestPrice > spec.getPrice())
                    lowestPrice = spec.getPrice();

                ++i;
            }
            range[0] = lowestPrice;
            range[1] = maxPrice;
        }
        return range;
    }

    /**
     * Shows one price when max <= min, which includes the no-SKU case where max is 0. Otherwise it
     * shows low-high, for example 10 and 25 joined by a hyphen, with the upper value formatted by
     * PriceUtils.
     */
    public String getPriceString(Product product) {
        double[] priceRange = getPriceRange(product);
        double lowestPrice = priceRange[0];
        double maxPrice = priceRange[1];
        String priceStr;
        if (maxPrice <= lowestPrice) {
            priceStr = CTOCUtils.formatPrice(lowestPrice);
        } else {
            priceStr = CTOCUtils.formatPrice(lowestPrice) + "-" + PriceUtils.formatPrice(maxPrice);
        }
        return priceStr;
    }

    public int getSelectNumber() {
        return numberEditor.getEditTextNumber();
    }

    /**
     * Returns null rather than an empty list when nothing is picked. Otherwise it returns a new
     * list of picked value ids in HashMap iteration order, which is unspecified.
     */
    public ArrayList<String> getSelectedAttrIds() {
        return selectedAttrValues.values() == null || selectedAttrValues.values().isEmpty() ? null : new ArrayList<>(selectedAttrValues.values());
    }

    public Spec getSelectedSpec() {
        return selectedSpec;
    }

    public String getSelectedSpecId() {
        return selectedSpec == null ? null : selectedSpec.getId();
    }

    /**
     * Produces "name:value " for each picked attribute in attribute order, with a trailing space.
     * Unpicked attributes are skipped.
     */
    public String getSelectedSpecStr() {
        StringBuilder specInfo = new StringBuilder("");
        for (Attribute attr : product.getAttributes()) {
            String attrValueId = selectedAttrValues.get(attr.getId());
            if (!TextUtils.isEmpty(attrValueId)) {
                specInfo.append(attr.getName() + ":" + attr.getValueByAvId(attrValueId)).append(" ");
            }
        }

        return specInfo.toString();
    }

    /**
     * Falls back to the main image's full URL and caches it in skuImageUrl for later calls.
     */
    public String getSkuImageUrl()
    {
        if (TextUtils.isEmpty(skuImageUrl))
        {
            skuImageUrl = product.mainImage.getImageUrl();
        }
        return skuImageUrl;
    }

    /**
     * Returns the editor's current maximum, which is the stock or purchase-limit cap last applied.
     */
    public int getStackCount()
    {
        return numberEditor.getMaxNumber();
    }

    public void setAddShoppingCartListener(View.OnClickListener listener) {
        addCartButton.setOnClickListener(listener);
    }

    public void setBuyImmediateListener(View.OnClickListener listener) {
        buyNowButton.setOnClickListener(listener);
    }

    public void setData(Product product) {
        setData(product, null);
    }

    /**
     * Calling this again appends a second set of rows and groups, since nothing is cleared first.
     * The cart item, when given, supplies the quantity, the image and the selection to restore.
     */
    public void setData(Product product, ShoppingCartItem shoppingCartItem) {
        this.product = product;
        ArrayList<String> attrIds = getItemAttrIds(shoppingCartItem);

        // Provisional cap from total product stock; updateStockInfo and updateSelectionInfo
        // replace it later in this method.
        updateMaxNumber(product.getStockCount());

        numberEditor.setMinNumber(minNumber);
        if (shoppingCartItem != null) {
            numberEditor.setText(shoppingCartItem.getCount());
            // The minimum is 1, so decrement is enabled only when the restored count is above it.
            if(shoppingCartItem.getCount() > 1){
                numberEditor.setLeftEnable(true);
            }
            setSkuImage(shoppingCartItem.getProduct().getMainImage().getThumb_url());
        } else {
            setSkuImage(product.getMainImage().getThumb_url());
        }

        if(product.getProductDiscountInfo() != null && product.getProductDiscountInfo().getLitimedCount() > 0){
            limitBuyText.setVisibility(View.VISIBLE);
            limitBuyText.setText(limitBuyText.getResources().getString(R.string.limited_num, product.getProductDiscountInfo().getLitimedCount()));
        }else{
            limitBuyText.setVisibility(View.GONE);
        }

        updateActionButtons(product,shoppingCartItem);
        priceText.setText(getPriceString(this.product));
        updateStockInfo(null);

        // 没有属性
        if (this.product.getAttributes() == null) {
            selectHintText.setVisibility(View.GONE);
            return;
        }


        for (final Attribute attribute : this.product.getAttributes()) {
            View itemLayout = LinearLayout.inflate(this.context, R.layout.product_attr_item, null);
            TextView attrNameView = (TextView) itemLayout.findViewById(R.id.attribut_name);
            attrNameView.setText(attribute.getName());
            MultiLineRadioGroup group = (MultiLineRadioGroup) itemLayout.findViewById(R.id.tagview);
            // Each group is tagged with its attribute id, and the group order is appended to
            // attrGroups to match the attribute order.
            group.setTag(attribute.id);
            group.addAll(getValueStrings(attribute));
            attrGroups.add(group);
            group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
                @Override
                public void onItemChecked(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                    String iconUrl = attribute.getValues().get(checkedId).getImgUrl();
                    if (isChecked) {
                        selectedAttrValues.put(attribute.getId(), attribute.getValues().get(checkedId).id);
                        // Tagging the main image with the attribute id records which attribute set
                        // the icon. A later pick without an icon in that same attribute then
                        // reverts to the main image.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            setSkuImage(iconUrl);
                            mainImageView.setTag(attribute.id);
                        } else {
                            String imgAttrId = (String) mainImageView.getTag();
                            if (attribute.getId().equals(imgAttrId)) {
                                setSkuImage(ProductSelectDialog.this.product.mainImage.getImageUrl());
                            }
                        }
                    } else {
                        // Unchecking a value that had an icon reverts to the main image before its
                        // pick is removed.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            setSkuImage(ProductSelectDialog.this.product.mainImage.getImageUrl());
                        }
                        selectedAttrValues.remove(attribute.getId());
                    }


                    // Spec info must be recomputed before the groups are refreshed, so both
                    // reflect the updated map.
                    updateSelectionInfo();
                    refreshAttrGroups();
                }
            });

            skuContainer.addView(itemLayout);

            if (attrIds != null && !attrIds.isEmpty()) {
                restoreSelection(group, attribute, attrIds);
            } else if (group.getTags().size() == 1) {
                // An attribute with a single option is preselected. The pick is written to the map
                // directly as well as checking the radio.
                selectedAttrValues.put(attribute.getId(), attribute.getValues().get(0).id);
                group.setItemChecked(0);
            }
        }

        // Once all rows exist, the spec, labels and enabled options are computed once for the
        // initial picks.
        updateSelectionInfo();
        refreshAttrGroups();
    }

    public void setOkListener(View.OnClickListener okListener)
    {
        sureButton.setOnClickListener(okListener);
    }

    /**
     * Products with SKUs need a matched spec; products without SKUs always pass. The toast reuses
     * the current hint, which names the attributes still missing.
     */
    public boolean validateSelected() {
        if (product.getSkuInfo() != null && product.getSkuInfo().size() > 0 && getSelectedSpecId() == null) {
            YmToastUtils.showToast(getContext(), selectHintText.getText().toString());
            return false;
        } else {
            return true;
        }
    }



}
