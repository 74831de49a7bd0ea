/*
 * Data holder for one brand with its name, index letter and logo string. toString lists all three
 * fields in a bracketed form.
 */
package com.velrelin.bean.allbrands;

/**
 * 单个品牌：名称、首字母、logo
 */
public class BrandInfoBean {
	private String brand;
	private String letter;
	private String logo;

	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public String toString() {
		return "BrandInfoBean [brand=" + brand + ", letter=" + letter + ", logo=" + logo + "]";
	}
}
