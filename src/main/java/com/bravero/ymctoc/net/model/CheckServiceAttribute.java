/*
 * Describes one checkable attribute: a name for the normal outcome and one for the abnormal
 * outcome, a check link, a normal link, a normal flag and a public isChecked selection flag, all
 * stored as given.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class CheckServiceAttribute extends BaseObject {

	private static final long serialVersionUID = -4078373212736669247L;
    /**
     * Public and without accessors, so it is changed only by direct assignment.
     */
    public boolean isChecked;
	private String normalName;
	private String abnormalName;
	private String checkUrl;
	/**
	 * Stored beside both names; the class never picks normalName or abnormalName by this flag, so
	 * callers choose the matching name and link themselves.
	 */
	private boolean normalFlag;
	private String normalUrl;
    
	public String getNormalName() {
        return normalName;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    public String getAbnormalName() {
        return abnormalName;
    }

    public void setAbnormalName(String abnormalName) {
        this.abnormalName = abnormalName;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public boolean isNormalFlag() {
        return normalFlag;
    }

    public void setNormalFlag(boolean normalFlag) {
        this.normalFlag = normalFlag;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }
	
}
