/*
 * Adds nothing to BaseResponse beyond its own serial version id.
 */
package com.bravero.ymctoc.net.http.response;

/**
 * Answer to get_tags.
 */
public class TagsResult extends BaseResponse {
    private static final long serialVersionUID = 4142655661421482404L;
}
