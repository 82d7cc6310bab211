/*
 * Adds no fields to BaseResponse; only a serial version id is declared.
 */
package com.bravero.ymctoc.net.http.response;

/**
 * Answer to get_nearby_city.
 */
public class CityResult extends BaseResponse {
    private static final long serialVersionUID = -5527038821573702027L;
}
