/*
 * Carries a list of TransactionRemind entries on top of MsgListResponse; the getter returns the
 * stored list itself and the setter replaces it, so the field is null until something assigns it.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.TransactionRemind;

import java.util.ArrayList;

public class TransactionRemindsResult extends MsgListResponse {
	private static final long serialVersionUID = 6058458691664984132L;
	
	public ArrayList<TransactionRemind> transactionReminds;

	public ArrayList<TransactionRemind> getTransactionReminds() {
		return transactionReminds;
	}

	public void setTransactionReminds(
			ArrayList<TransactionRemind> transactionReminds) {
		this.transactionReminds = transactionReminds;
	}
	
}
