/*
 * Holds one step of a withdrawal's progress: a state text, the step's date and time as two
 * separate strings, and an int state code, each with a plain getter and setter.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class WithdrawState extends BaseObject {
	private static final long serialVersionUID = 1L;

	public String state;

	public String StateActionDate;
	public String StateActionTime;
	public int typeState;
	
	public String getState() {
		return state;
	}
	public String getStateActionDate() {
		return StateActionDate;
	}
	public String getStateActionTime() {
		return StateActionTime;
	}
	public int getTypeState() {
		return typeState;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * These setters assign without this, which works because the lowercase parameter names do not
	 * shadow the capitalised field names.
	 */
	public void setStateActionDate(String stateActionDate) {
		StateActionDate = stateActionDate;
	}
	public void setStateActionTime(String stateActionTime) {
		StateActionTime = stateActionTime;
	}
	public void setTypeState(int typeState) {
		this.typeState = typeState;
	}
	
}
