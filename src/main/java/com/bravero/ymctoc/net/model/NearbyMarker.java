/*
 * Represents one map marker for nearby items: a product count, a product id, a thumbnail image, a
 * point, a location model and two display flags. Equality and hashing use only the inherited id.
 * So markers with the same id count as one in hash-based sets and maps even when their other
 * fields differ.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 地图标注点
 */
public class NearbyMarker extends BaseObject {

    private static final long serialVersionUID = 5873840836450437506L;

    private int productCount; // 商品数量

    /**
     * Starts as an empty string rather than null, so getProductId returns non-null unless a caller
     * sets null.
     */
    private String productId = "";

    private BaseImage image; // 标注点上方小图，为物品照片

    private BasePoi poi; // 地理位置,包括纬度、经度。第一个为纬度，第二个为经度

    private NearbyLocationModel location;

    /**
     * A boxed Boolean, so it is null when never set; unboxing that null throws
     * NullPointerException.
     */
    private Boolean isShowPicture;

    /**
     * A plain flag for callers; it starts false and changes only through setPictureLoaded.
     */
    private boolean pictureLoaded = false;

    public int getProductCount() {
        return productCount;
    }

    public BaseImage getImage() {
        return image;
    }

    public BasePoi getPoi() {
        return poi;
    }

    public void setPoi(BasePoi poi) {
        this.poi = poi;
    }


    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }


    public void setImage(BaseImage image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean getPictureLoaded() {
        return pictureLoaded;
    }

    public void setPictureLoaded(boolean pictureLoaded) {
        this.pictureLoaded = pictureLoaded;
    }

    /**
     * Hashes id alone, using 0 for a null id, to match equals so that equal markers share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class check, so a subclass instance never equals a NearbyMarker even when the
        // ids match.
        if (getClass() != obj.getClass())
            return false;
        NearbyMarker other = (NearbyMarker) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public Boolean getIsShowPicture() {
        return isShowPicture;
    }

    public void setIsShowPicture(Boolean isShowPicture) {
        this.isShowPicture = isShowPicture;
    }

    public void setLocation(NearbyLocationModel location) {
        this.location = location;
    }


    public NearbyLocationModel getLocation() {
        return location;
    }

}
