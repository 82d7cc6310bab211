/*
 * Pairs an image token with a width and height, using plain accessors only.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class ProductPicToken extends BaseObject {
    private static final long serialVersionUID = 3505637981912522302L;
    /**
     * Width and height default to 0 when never set. No check ties them to the image the token
     * refers to.
     */
    public int height;
    public String imageToken;
    public int width;
    
    public int getHeight()
    {
      return this.height;
    }
    
    public String getImageToken()
    {
      return this.imageToken;
    }
    
    public int getWidth()
    {
      return this.width;
    }
    
    public void setHeight(int height)
    {
      this.height = height;
    }
    
    public void setImageToken(String imageToken)
    {
      this.imageToken = imageToken;
    }
    
    public void setWidth(int width)
    {
      this.width = width;
    }
}
