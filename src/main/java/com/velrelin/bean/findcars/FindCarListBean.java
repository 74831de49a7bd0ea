/*
 * Holds one list entry made of a title, body text, four option strings A to D and an ending
 * string, plus an edit-mode flag and a list of Boolean check states.
 */
package com.velrelin.bean.findcars;

import java.util.ArrayList;

public class FindCarListBean {
	/**
	 * 正文
	 */
	private String strContent;
	/**
	 * 是否进入编辑状态
	 */
	private boolean isEdit;
	/**
	 * 标题
	 */
	private String strTitle;
	/**
	 * 选项
	 */
	private String strA,strB,strC,strD;
	/**
	 * 选项结尾
	 */
	private String strEnd;
	/**
	 * Holds Boolean objects, so an element may be null, and unboxing such an element into a
	 * boolean throws NullPointerException.
	 */
	private ArrayList<Boolean> isCheckedList;
	
	
	public String getStrContent() {
		return strContent;
	}
	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}
	public boolean isEdit() {
		return isEdit;
	}
	/**
	 * Named setEdit rather than setIsEdit, so together with isEdit() the field is exposed as the
	 * bean property edit.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	public String getStrTitle() {
		return strTitle;
	}
	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}
	public String getStrA() {
		return strA;
	}
	public void setStrA(String strA) {
		this.strA = strA;
	}
	public String getStrB() {
		return strB;
	}
	public void setStrB(String strB) {
		this.strB = strB;
	}
	public String getStrC() {
		return strC;
	}
	public void setStrC(String strC) {
		this.strC = strC;
	}
	public String getStrD() {
		return strD;
	}
	public void setStrD(String strD) {
		this.strD = strD;
	}
	public String getStrEnd() {
		return strEnd;
	}
	public void setStrEnd(String strEnd) {
		this.strEnd = strEnd;
	}
	
	public ArrayList<Boolean> getIsCheckedList() {
		return isCheckedList;
	}
	/**
	 * Keeps the caller's list itself, so toggling an element there also changes what
	 * getIsCheckedList returns.
	 */
	public void setIsCheckedList(ArrayList<Boolean> isCheckedList) {
		this.isCheckedList = isCheckedList;
	}
	@Override
	public String toString() {
		return "FindCarListBean [strTitle=" + strTitle + ", strA=" + strA
				+ ", strB=" + strB + ", strC=" + strC + ", strD=" + strD
				+ ", strEnd=" + strEnd + ", isCheckedList=" + isCheckedList
				+ "]";
	}
	
	
}
