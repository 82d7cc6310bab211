/*
 * Response carrying ReportContent items. The field is typed as List rather than ArrayList, so any
 * List implementation can be stored, and the getter and setter share the public field.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ReportContent;

import java.util.List;

public class ReportContentResult extends BaseResponse{
    private static final long serialVersionUID = 1L;

    public List<ReportContent> reportContentList;

    public List<ReportContent> getReportContentList() {
        return reportContentList;
    }

    public void setReportContentList(List<ReportContent> reportContentList) {
        this.reportContentList = reportContentList;
    }
}
