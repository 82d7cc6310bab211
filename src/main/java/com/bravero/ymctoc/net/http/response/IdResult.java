/*
 * Holds three optional id strings (addressId, commentId, messageId) and maps them onto the id
 * inherited from ListResponse. getId takes the first non-null one into id, and setId clears all
 * three so the value set stays in place.
 */
package com.bravero.ymctoc.net.http.response;

public class IdResult extends ListResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -480567707377729230L;
	private String addressId;
	private String commentId;
	private String messageId;

	public String getAddressId() {
		return addressId;
	}

	public String getCommentId() {
		return commentId;
	}

	/**
	 * Checks addressId, then commentId, then messageId, copies the first non-null one into the
	 * inherited id and returns it; if all three are null, id keeps its old value. Example:
	 * addressId null, commentId "c1", messageId "m1" returns "c1".
	 */
	@Override
	public String getId() {
		if (addressId != null) {
			id = addressId;
		} else if (commentId != null) {
			id = commentId;
		} else if (messageId != null) {
			id = messageId;
		} 
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * Clears the three specific ids; without this, getId would overwrite the value here with a
	 * leftover one. Example: setCommentId("c1") then setId("x") makes getId return "x". A later
	 * setAddressId call takes priority again.
	 */
	@Override
	public void setId(String id) {
		this.id = id;
		addressId = null;
		commentId = null;
		messageId = null;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
