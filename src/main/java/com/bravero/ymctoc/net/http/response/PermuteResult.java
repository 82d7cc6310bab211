/*
 * Response wrapping one Permute object, public and also exposed by a getter and setter; it is null
 * until assigned.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Permute;

/**
 * 置换的信息
 */
public class PermuteResult extends BaseResponse {
    private static final long serialVersionUID = 7285874887602058241L;

    public Permute permute;

    public Permute getPermute() {
        return permute;
    }

    public void setPermute(Permute permute) {
        this.permute = permute;
    }

}
