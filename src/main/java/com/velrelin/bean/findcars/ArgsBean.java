/*
 * Filter criteria for a vehicle search: text lists for brand, series and plate, an array of
 * cities, and integer lists for price, score and age. Each field starts empty rather than null, so
 * a fresh instance holds no filter values and its getters return usable collections. Setters
 * replace a field wholesale with whatever they are given. toString prints each field and uses
 * Arrays.toString for the city array.
 */
package com.velrelin.bean.findcars;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 筛选条件 criteria：品牌、车系、城市、车牌、价格、车况、车龄；数值区间中null表示不限
 */
public class ArgsBean {
	private ArrayList<String> brand = new ArrayList<String>();
	private ArrayList<String> series = new ArrayList<String>();
	/**
	 * City is an array rather than a list, so it cannot grow in place; a caller adds a city by
	 * passing a new array to setCity.
	 */
	private String[] city = new String[0];
	private ArrayList<String> plate = new ArrayList<String>();
	private ArrayList<Integer> price = new ArrayList<Integer>();
	private ArrayList<Integer> score = new ArrayList<Integer>();
	private ArrayList<Integer> age = new ArrayList<Integer>();

	public ArrayList<String> getBrand() {
		return brand;
	}
	public void setBrand(ArrayList<String> brand) {
		this.brand = brand;
	}
	public ArrayList<String> getSeries() {
		return series;
	}
	public void setSeries(ArrayList<String> series) {
		this.series = series;
	}
	public String[] getCity() {
		return city;
	}
	public void setCity(String[] city) {
		this.city = city;
	}
	public ArrayList<String> getPlate() {
		return plate;
	}
	public void setPlate(ArrayList<String> plate) {
		this.plate = plate;
	}
	public ArrayList<Integer> getPrice() {
		return price;
	}
	public void setPrice(ArrayList<Integer> price) {
		this.price = price;
	}
	public ArrayList<Integer> getScore() {
		return score;
	}
	public void setScore(ArrayList<Integer> score) {
		this.score = score;
	}
	public ArrayList<Integer> getAge() {
		return age;
	}
	public void setAge(ArrayList<Integer> age) {
		this.age = age;
	}

	@Override
	public String toString() {
		return "ArgsBean [brand=" + brand + ", series=" + series + ", city="
				+ Arrays.toString(city) + ", plate=" + plate + ", price=" + price
				+ ", score=" + score + ", age=" + age + "]";
	}
}
