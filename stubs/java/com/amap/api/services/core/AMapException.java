// Stand-in for the AMap (Gaode) SDK (com.amap.api.services.core): the error of a location fix or
// a POI search. Error code 0 means no error.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public AMapException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
