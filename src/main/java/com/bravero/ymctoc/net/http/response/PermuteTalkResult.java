/*
 * Holds one Permute product together with its list of PermuteTalk entries in a list-type response.
 * Both fields are public and are also read and written directly by their getters and setters.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Permute;
import com.bravero.ymctoc.net.model.PermuteTalk;

import java.util.ArrayList;

public class PermuteTalkResult extends ListResponse {
    private static final long serialVersionUID = 2818075926763743368L;
    public Permute permuteProduct;
    public ArrayList<PermuteTalk> permuteTalks;

    public Permute getPermuteProduct() {
        return permuteProduct;
    }

    public ArrayList<PermuteTalk> getPermuteTalks() {
        return permuteTalks;
    }

    public void setPermuteProduct(Permute permuteProduct) {
        this.permuteProduct = permuteProduct;
    }

    public void setPermuteTalks(ArrayList<PermuteTalk> permuteTalks) {
        this.permuteTalks = permuteTalks;
    }
}
