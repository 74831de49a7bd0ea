/*
 * Data holder for a similar vehicle shown on an H5 page: title, image, series, labels, sale and
 * price texts, and a link. Every field is stored as given through plain get and set pairs, with no
 * checks or conversions.
 */
package com.velrelin.bean.aedetails;

/**
 * 相似车辆在H5页面（setLikelyDeals）中的显示数据
 */
public class H5DisplayBean {
	private String title;
	private String img;
	private String series;
	private String apm;
	/**
	 * The getter returns the stored array itself, so a caller's changes to its elements show up in
	 * this bean.
	 */
	private String[] labels;
	private String sale;
	private String mprice;
	private String vs;
	private String sprice;
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public String getApm() {
		return apm;
	}
	public void setApm(String apm) {
		this.apm = apm;
	}
	public String[] getLabels() {
		return labels;
	}
	public void setLabels(String[] labels) {
		this.labels = labels;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	public String getMprice() {
		return mprice;
	}
	public void setMprice(String mprice) {
		this.mprice = mprice;
	}
	public String getVs() {
		return vs;
	}
	public void setVs(String vs) {
		this.vs = vs;
	}
	public String getSprice() {
		return sprice;
	}
	public void setSprice(String sprice) {
		this.sprice = sprice;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
