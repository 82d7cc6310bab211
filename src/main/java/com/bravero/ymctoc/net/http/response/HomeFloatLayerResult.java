/*
 * Wraps one HomeFloatLayer in a private field with a getter and setter; the getter returns null
 * until the setter is called.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.HomeFloatLayer;

public class HomeFloatLayerResult extends BaseResponse {
    private HomeFloatLayer homeFloatLayer;

    public HomeFloatLayer getHomeFloatLayer() {
        return homeFloatLayer;
    }

    public void setHomeFloatLayer(HomeFloatLayer homeFloatLayer) {
        this.homeFloatLayer = homeFloatLayer;    
    }
}
