/*
 * Response wrapping a list of LogisticCompany entries; companyList is public, so readers may use
 * the field or getCompanyList, and both see the same list object.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.LogisticCompany;

import java.util.ArrayList;

/**
 * 物流公司列表
 */
public class LogisticCompanyResult extends BaseResponse {
    private static final long serialVersionUID = -1955479413103950027L;

    public ArrayList<LogisticCompany> companyList;

    public ArrayList<LogisticCompany> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(ArrayList<LogisticCompany> companyList) {
        this.companyList = companyList;
    }

}
