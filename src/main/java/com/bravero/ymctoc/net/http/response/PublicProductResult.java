/*
 * Response combining a BaseProduct with prompt data: a BaseImage, a boolean showAuthDialog and a
 * waitCheckRemain string. The four fields are public and independent of each other. The boolean
 * uses an is-prefixed getter while the others use get.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseProduct;

public class PublicProductResult extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public boolean showAuthDialog;
	/**
	 * Stored as a String rather than a number, so callers receive whatever text the response
	 * carries and must parse it themselves.
	 */
	public String waitCheckRemain;
	public BaseImage promptImage;
	public BaseProduct product;

	public BaseProduct getProduct() {
		return product;
	}

	public BaseImage getPromptImage() {
		return promptImage;
	}

	public String getWaitCheckRemain() {
		return waitCheckRemain;
	}

	public boolean isShowAuthDialog() {
		return showAuthDialog;
	}

	public void setProduct(BaseProduct product) {
		this.product = product;
	}

	public void setPromptImage(BaseImage promptImage) {
		this.promptImage = promptImage;
	}

	public void setShowAuthDialog(boolean showAuthDialog) {
		this.showAuthDialog = showAuthDialog;
	}

	public void setWaitCheckRemain(String waitCheckRemain) {
		this.waitCheckRemain = waitCheckRemain;
	}
}
