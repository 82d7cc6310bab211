/*
 * Wraps one IDCertInfo in a private field with a getter and setter; the getter returns null until
 * the setter is called.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.IDCertInfo;

public class IdCertResult extends BaseResponse {
	private IDCertInfo idCertInfo;

	public IDCertInfo getIdCertInfo() {
		return idCertInfo;
	}

	public void setIdCertInfo(IDCertInfo idCertInfo) {
		this.idCertInfo = idCertInfo;
	}
	
}
