/*
 * Holds a user's identity certification: name, ID number, a date string, supporting images, the
 * owning userId, the review status and a reason. Callers set the status from AuthStatus. This
 * class stores whatever value is set and enforces no order of states.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 身份认证信息实体
 */
public class IDCertInfo extends BaseObject {

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setImages(ArrayList<BaseImage> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(AuthStatus status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Four review states in declaration order, which ordinal() follows: not applied, submitted and
     * awaiting review, rejected, and approved.
     */
    public static enum AuthStatus {
        /**
         * 审核状态:未申请
         */
        UNSUBMIT,
        /**
         * 审核状态:已提交待审核
         */
        SUBMITED,
        /**
         * 不通过
         */
        UNPASSED,
        /**
         * 已通过
         */
        AUTHED,
    }

    public String name;
    public String idNumber;
    public String date;
    /**
     * Null until setStatus is called, which is a state separate from UNSUBMIT.
     */
    public AuthStatus status;
    /**
     * Held by reference: setImages stores the caller's list itself, so later edits to that list
     * appear here.
     */
    public ArrayList<BaseImage> images;
    public String userId;
    /**
     * Free text stored as given; the class does not tie it to any status.
     */
    public String reason;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getDate() {
        return date;
    }

    public AuthStatus getStatus() {
        return status;
    }

    public ArrayList<BaseImage> getImages() {
        return images;
    }

    public String getUserId() {
        return userId;
    }

    public String getReason() {
        return reason;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
