/*
 * Represents one node of a category tree whose type marks it as a category, brand or product
 * model. Each node keeps its parent's id and name, a level, and child nodes in subCategory, plus
 * icons, commission text, fit-people entries and flags for brands, distribution VIP and
 * check-service support. The five-argument constructor fills the identifying fields including the
 * inherited id; the empty constructor leaves every field at its default for code that fills them
 * afterwards.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Category extends BaseObject{
    private static final long serialVersionUID = 1L;

    public enum CategoryType{
    	CATEGORY, //分类
    	BRAND, //品牌
    	PRODUCT_MODEL, //商品型号
    }
    
    public CategoryType type;
    /**
     * Public selection flag with no accessor, so it changes only through direct assignment.
     */
    public boolean isChecked;
    public String name;
    public String displayName;
    /**
     * Stored as given; the class does not check it against the parent's level or against
     * subCategory.
     */
    public int level;
    public boolean hasBrand;  //该分类是否有品牌
    public String parentId;
    public String parentName;
    public boolean distributionVIP;
    public boolean supportCheckService; //是否支持检测服务
    /**
     * Kept as text and never parsed here, so callers must convert it before any arithmetic.
     */
    public String commission;
    public BaseImage normalIcon;
    public BaseImage selectIcon;
    /**
     * Holds child Category nodes of the same class, forming the tree; getSubCategory returns this
     * list itself, so changes by callers alter the tree.
     */
    public ArrayList<Category> subCategory;
    public ArrayList<FitPeople> fitPeoples;
    
    /**
     * Sets the inherited id to categoryId; for example new Category("12", "3", "X", 2, false)
     * gives id "12", parentId "3" and level 2, while type stays null, both flags stay false and
     * the lists stay null.
     */
    public Category(String categoryId, String parentId, String name, int level, boolean isDistributionVIP){
    	this.id = categoryId;
    	this.parentId = parentId;
    	this.name = name;
    	this.level = level;
    	this.distributionVIP = isDistributionVIP;
    }
    
    public Category(){
    	
    }
    
    /* Setter&getter方法*/
    
	public String getCommission() {
		return commission;
	}

	public boolean isSupportCheckService() {
        return supportCheckService;
    }

    public void setSupportCheckService(boolean supportCheckService) {
        this.supportCheckService = supportCheckService;
    }

    public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public ArrayList<FitPeople> getFitPeoples() {
		return fitPeoples;
	}
	public void setFitPeoples(ArrayList<FitPeople> fitPeoples) {
		this.fitPeoples = fitPeoples;
	}
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isHasBrand() {
        return hasBrand;
    }
    public void setHasBrand(boolean hasBrand) {
        this.hasBrand = hasBrand;
    }
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

	public ArrayList<Category> getSubCategory() {
        return subCategory;
    }
    public void setSubCategory(ArrayList<Category> subCategory) {
        this.subCategory = subCategory;
    }
	public boolean isDistributionVIP() {
		return distributionVIP;
	}
	public void setDistributionVIP(boolean distributionVIP) {
		this.distributionVIP = distributionVIP;
	}
	public BaseImage getNormalIcon() {
        return normalIcon;
    }
    public void setNormalIcon(BaseImage normalIcon) {
        this.normalIcon = normalIcon;
    }
    public BaseImage getSelectIcon() {
        return selectIcon;
    }
    public void setSelectIcon(BaseImage selectIcon) {
        this.selectIcon = selectIcon;
    }

    
}
