/*
 * Serializable description of one car picture: a name, detail text, an image path and three ints
 * whose roles are given in the class comment. No code here ties index_in to size_in, so callers
 * must keep the two consistent.
 */
package com.velrelin.entity;

import java.io.Serializable;

/**
 * 类描述：车辆图片（index_in、num_in、size_in 为图片在组内的序号、组号和组内张数）
 */
public class CarPic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String detail;
	private String img;
	private int index_in;
	private int num_in;
	private int size_in;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIndex_in() {
		return index_in;
	}

	public void setIndex_in(int index_in) {
		this.index_in = index_in;
	}

	public int getNum_in() {
		return num_in;
	}

	public void setNum_in(int num_in) {
		this.num_in = num_in;
	}

	public int getSize_in() {
		return size_in;
	}

	public void setSize_in(int size_in) {
		this.size_in = size_in;
	}
}
