/*
 * Extends BaseProduct with fields for one exercise product: a state, an edit-button visibility
 * setting, refused and uneditable reason texts, a state case text and an array of available dates.
 * All added fields are private behind plain accessors, and nothing here derives the button setting
 * from the state.
 */
package com.bravero.ymctoc.net.model;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 演练用商品
 */
public class ExerciseProduct extends BaseProduct{

    /**
     * 演练品类型
     */
    public static enum ExerciseProductState {
        /**
         * Declared without values, so the ordinals run from ON_ENROLL 0 through FIAL_EXERCISE 4 in
         * declaration order.
         */
        ON_ENROLL, ENROLL, REFUSED_BY_PRICE, SUCESS_EXERCISE, FIAL_EXERCISE
    }

    public static enum EditButtonVisible {
        /**
         * Has three values, so INVISIABLE is kept apart from DISABLE instead of folding both into
         * a boolean.
         */
        ENABLE, DISABLE, INVISIABLE
    }

    private static final long serialVersionUID = 4267893989450400514L;

    private String productRefusedReasonDetail;

    private String productUneditableReason;

    private String productStateCase;

    private String refusedReasonDetailMarkStr;

    private EditButtonVisible editButtonVisible;

    /**
     * getAvailableDate returns this same array, so a caller that writes into it changes the
     * product's dates; it is null until set.
     */
    private long[] availableDate;

    private ExerciseProductState state;

    public long[] getAvailableDate() {
        return availableDate;
    }

    public EditButtonVisible getEditButtonVisible() {
        return editButtonVisible;
    }

    public String getProductRefusedReasonDetail() {
        return productRefusedReasonDetail;
    }

    public String getProductStateCase() {
        return productStateCase;
    }

    public String getProductUneditableReason() {
        return productUneditableReason;
    }

    public String getRefusedReasonDetailMarkStr() {
        return refusedReasonDetailMarkStr;
    }

    public ExerciseProductState getState() {
        return state;
    }

    /**
     * Returns the same String as getProductUneditableReason, since both read one field.
     */
    public String isProductUneditableReason() {
        return productUneditableReason;
    }

    public void setAvailableDate(long[] availableDate) {
        this.availableDate = availableDate;
    }

    public void setEditButtonVisible(EditButtonVisible editButtonVisible) {
        this.editButtonVisible = editButtonVisible;
    }

    public void setProductRefusedReasonDetail(String productRefusedReasonDetail) {
        this.productRefusedReasonDetail = productRefusedReasonDetail;
    }

    public void setProductStateCase(String productStateCase) {
        this.productStateCase = productStateCase;
    }

    public void setProductUneditableReason(String productUneditableReason) {
        this.productUneditableReason = productUneditableReason;
    }

    public void setRefusedReasonDetailMarkStr(String refusedReasonDetailMarkStr) {
        this.refusedReasonDetailMarkStr = refusedReasonDetailMarkStr;
    }

    public void setState(ExerciseProductState state) {
        this.state = state;
    }

}
