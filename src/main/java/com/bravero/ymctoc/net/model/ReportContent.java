/*
 * Collects one report: a type, description, content text, contact info, and certificate images
 * given as a ProductPicTokens list.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class ReportContent extends BaseObject {
    private static final long serialVersionUID = 1124768793623462415L;
    /**
     * Null until set. Even when present, the token list inside it can still be null, so callers
     * check both levels.
     */
    public ProductPicTokens certificates;
    public String contactInfo;
    public String content;
    public String reportDes;
    /**
     * The type is a free string; no enum or check limits its values here.
     */
    public String type;

    public ProductPicTokens getCertificates() {
        return certificates;
    }

    public String getContactInfo() {
        return this.contactInfo;
    }

    public String getContent() {
        return this.content;
    }

    public String getReportDes() {
        return this.reportDes;
    }

    public String getType() {
        return this.type;
    }

    public void setCertificates(ProductPicTokens certificates) {
        this.certificates = certificates;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReportDes(String reportDes) {
        this.reportDes = reportDes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
