/*
 * Product model carrying identity and display text, prices, main image, brand, seller, stock,
 * location, state enums and several flags, nearly all behind getter/setter pairs. Prices are
 * stored as doubles and formatted only on read, through PriceUtils.formatPrice. Status is kept
 * twice, as the raw status string and as the ProductState enum. The two are set separately, and
 * nothing here keeps them in step.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;
import com.bravero.ymsdk.net.utils.PriceUtils;

/**
 * 商品基类，对应混合调用接口的数据Product模型
 * 
 */
public class BaseProduct extends BaseObject {

    private static final long serialVersionUID = 8245321535448504590L;
    
    /**
     * The comment lists numeric codes, but the constants carry none, so ordinal() follows
     * declaration order. ON_SELL is 0 and OFF_THE_SHELF is 1, while WAIT_CHECK is 5 rather than 2.
     */
    public enum ProductState { // 商品状态 2:待审核,3:已下架,4:缺货,5:删除,7:审核失败(待修改),8:推荐,0:入库成功
        ON_SELL,//0:入库成功
        OFF_THE_SHELF,//3:已下架
        SHORT_OF_STOCK,//4:缺货
        DELETE,//5:删除
        ON_RECOMMEND,//8:推荐
        WAIT_CHECK,//2:待审核
        WAIT_MODIFY,//7:待修改
        ENROLL//自营商品报名
    }

    public enum Ownership{
    	PLATFORM, // 平台自营
    	MERCHANT // 商户自营
    }
    //商品标题
    public String title;
    /** 自定义信息 */
	public String tracking;
	public String tracing;
    //商品名
    public String name;
    //商品的相于详情页面的URL地址
    public String url;
    //商品更新时间
    public String updateTime;
    // 商品主图，匹配不同页面的尺寸
    public BaseImage mainImage;
    // 商品品牌
    public Brand brand;
    //商品状态：2:待审核 3:已下架 4:缺货 5:删除 7:审核失败(待修改) 8:推荐 0:入库成功
    public String status;
    //商品的流行数（0为不流行）
    public int browNum;
    //商品原价
    private double oriPrice;

	/**
	 * productIntroduction, favNum, fav, outProductTime and canRefund are protected, so subclasses
	 * read them directly; the other fields are public or private.
	 */
	protected String  productIntroduction; // 商品简介  
    //商品折后价，没有折扣的话也是此价格
    private double price;
    //卖家
    public BaseUser seller;

	protected int favNum; // 收藏数
	public int commentNum; // 评论数

	/**
	 * fav and favNum are set independently, so setFav does not change favNum.
	 */
	protected boolean fav; // 是否收藏
    
    //商品库存量,精品商品此值只能为0和1，0无货，1有货
    public int stockCount;
    //距离属性
    public double longitude;
    /**
     * latitude and longitude default to 0.0 and are kept apart from poi, which holds its own
     * coordinates. Setting one does not update the other.
     */
    public double latitude;

	private BasePoi poi; // 商品地址 带坐标
	public String location; // 商品所在城市

	protected String outProductTime; // 商品出库时间

	// 推荐理由
	public String recommendReason;
	// 广告条支持(非必返字段)商品点击搜索页面时:hotPage 首页:indexPager 推荐页,商品点击须生成活动广告条:recPager 活动页:actPager
	public String usePage = "hotPage";
	public boolean isRefresh;
	public boolean isLastProduct; // 列表最后一行（TodayRecommendAdapter 设置），TodayRecommendView 据此隐藏分割线
	//打折信息
	public String discountDesc;
	//用来标示打折活动的进行状态，状态有：满折信息、加价购、满赠、满减、折扣
	private ProductDiscountInfo productDiscountInfo;

    public ProductState productState;

	// 是否允许申请退货退款     标志判断：canRefund
	protected boolean canRefund;

	// 是否允许换货                                 标志判断：isCanPermute
	public boolean isCanPermute;

	public ProductDistributionInfo productDistributionInfo; //分享赚信息
	public Brand getBrand() {
		return brand;
	}

	public int getBrowNum() {
		return browNum;
	}
	
	public int getCommentNum() {
		return this.commentNum;
	}
	
	/**
	 * 返回折扣描述
	 *
	 */
	public String getDiscountDesc() {
		return discountDesc;
	}
	
	public int getFavNum() {
		return this.favNum;
	}
	
	public String getFormatOriPrice() {
		// Formats the stored double on every call; an unset oriPrice is 0.0 and is formatted like
		// any other value.
		return PriceUtils.formatPrice(this.oriPrice);
	}

	public String getFormatPrice() {
		// The field comment says price equals the original price when there is no discount.
		// Nothing here enforces that, so both prices must be set.
		return PriceUtils.formatPrice(this.price);
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocation() {
		return location;
	}

	public double getLongitude() {
		return longitude;
	}
    // 商品主图，匹配不同页面的尺寸
    public BaseImage getMainImage() {
        return mainImage;
    }

    public String getName() {
        return name;
    }

    public double getOriPrice() {
        return oriPrice;
    }

	public String getOutProductTime() {
		return outProductTime;
	}

	public Ownership getOwnership() {
		return ownership;
	}
	
	public BasePoi getPoi() {
		return poi;
	}

	/**
	 * 返回商品折后价
	 * 
	 * @return 商品折后价
	 */
	public double getPrice() {
		return price;
	}

	public ProductDiscountInfo getProductDiscountInfo() {
		return productDiscountInfo;
	}

	public ProductDistributionInfo getProductDistributionInfo() {
		return productDistributionInfo;
	}

	public String getProductIntroduction() {
		return productIntroduction;
	}

    public ProductState getProductState() {
        return productState;
    }

    /** 获取推荐理由 */
	public String getRecommendReason() {
		return this.recommendReason;
	}

    public BaseUser getSeller() {
        return seller;
    }

	public String getSpecId() {
		return this.specId;
	}

	public String getSpecStr() {
		return this.specStr;
	}

	/**
	 * 获取商品的状态
	 */
	public String getStatus() {
		return status;
	}
    
    public int getStockCount() {
        // The field comment says premium products store only 0 (none) or 1 (in stock); other
        // products hold a plain count. The setter does not limit the value.
        return stockCount;
    }
    
    public String getTitle() {
		return title;
    }

	public String getTracing() {
		return tracing;
	}

	public String getTracking() {
		return tracking;
	}

	public String getUpdateTime() {
        return updateTime;
    }
	
	public String getUrl() {
		return url;
	}

	/**
	 * Returns "hotPage" unless setUsePage has been called.
	 */
	public String getUsePage() {
		return usePage;
	}

	public boolean isCanPermute() {
		return isCanPermute;
	}

	/**
	 * canRefund is protected and defaults to false. isCanPermute is public, so it can change with
	 * or without setCanPermute.
	 */
	public boolean isCanRefund() {
		return canRefund;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isFav() {
		return fav;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

    public void setBrand(Brand brand) {
		this.brand = brand;
	}

    public void setBrowNum(int browNum) {
        this.browNum = browNum;
    }

    public void setCanPermute(boolean isCanPermute) {
		this.isCanPermute = isCanPermute;
	}

    public void setCanRefund(boolean canRefund) {
		this.canRefund = canRefund;
	}

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
    
    public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}
    
    /**
	 * 设置商品是否可编辑
	 * 
	 * @param bEditable
	 */
	public void setEditable(boolean bEditable) {
		editable = bEditable;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
	
	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}
	

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMainImage(BaseImage mainImage) {
		this.mainImage = mainImage;
	}

	public void setName(String name) {
		this.name = name;
	}

    public void setOriPrice(double oriPrice) {
		this.oriPrice = oriPrice;
	}

	public void setOutProductTime(String outProductTime) {
		this.outProductTime = outProductTime;
	}

	public void setOwnership(Ownership ownership) {
        this.ownership = ownership;
    }
	
	public void setPoi(BasePoi poi) {
		this.poi = poi;
	}

	/**
	 * 设置商品折后价
	 */
	public void setPrice(double price) {
		// Changes only price. oriPrice, discountDesc and productDiscountInfo must be updated
		// separately.
		this.price = price;
	}

	public void setProductDiscountInfo(ProductDiscountInfo productDiscountInfo) {
		this.productDiscountInfo = productDiscountInfo;
	}

	public void setProductDistributionInfo(
			ProductDistributionInfo productDistributionInfo) {
		this.productDistributionInfo = productDistributionInfo;
	}

	public void setProductIntroduction(String productIntroduction) {
		this.productIntroduction = productIntroduction;
	}

    public void setProductState(ProductState productState) {
        this.productState = productState;
    }

    /** 设置推荐理由 */
	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason;
	}
	
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

    public void setSeller(BaseUser seller) {
		this.seller = seller;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public void setSpecStr(String specStr) {
		this.specStr = specStr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

    public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTracing(String tracing) {
		this.tracing = tracing;
	}

	public void setTracking(String tracking) {
		this.tracking = tracking;
	}

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsePage(String usePage) {
		this.usePage = usePage;
	}

	/**
	 * These four private fields are declared after the methods that use them, which Java allows.
	 * ownership, specId and specStr default to null, and editable defaults to false.
	 */
	private Ownership ownership;
	// 商品规格ID
	private String specId;
	// 规格字符串
	private String specStr;
	/** 商品是否可编辑 */
	private boolean editable;
}
