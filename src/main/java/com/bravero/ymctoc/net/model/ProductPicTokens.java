/*
 * Wraps a list of ProductPicToken entries. The list is null until setTokens, or a direct write to
 * the public field, supplies it.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class ProductPicTokens extends BaseObject {
    private static final long serialVersionUID = -7626298652876399008L;
    public ArrayList<ProductPicToken> tokens;

    public ArrayList<ProductPicToken> getTokens() {
        return this.tokens;
    }

    public void setTokens(ArrayList<ProductPicToken> tokens) {
        this.tokens = tokens;
    }
}
