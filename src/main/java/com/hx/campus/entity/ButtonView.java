/*
 * Serializable holder for one unit button: display value, identifier, type code and a Y/N flag.
 * NewsHelper's academy parser fills the first three through the three-argument constructor and
 * sets the flag afterwards.
 */
package com.hx.campus.entity;

import java.io.Serializable;

/**
 * containAcademy stays null except on the last item returned by ParseAcademyString.
 */
public class ButtonView implements Serializable {

	/**
	 * This fixed version id is checked when instances are deserialized, so changing it rejects
	 * objects serialized earlier.
	 */
	private static final long serialVersionUID = 6977402643848374753L;
	String textViewId;
	String textViewVal;
	String type;
	String containAcademy;
	
	
	/**
	 * Value, type and containAcademy stay null.
	 */
	public ButtonView(String tId){
		this.textViewId = tId;
	}
	
	/**
	 * The argument order is value first, then id, then type.
	 */
	public ButtonView(String tVal,String tId,String type){
		this.textViewId = tId;
		this.textViewVal = tVal;
		this.type = type;
	}
	
	public String getTextViewId() {
		return textViewId;
	}
	public void setTextViewId(String textViewId) {
		this.textViewId = textViewId;
	}
	public String getTextViewVal() {
		return textViewVal;
	}
	public void setTextViewVal(String textViewVal) {
		this.textViewVal = textViewVal;
	}

	public void setContainAcademy(String containAcademy) {
		this.containAcademy = containAcademy;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContainAcademy() {
		return containAcademy;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
