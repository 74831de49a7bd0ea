/*
 * Mutable holder for one element of AEDetailsBean's ret list, with a private field, a getter and a
 * setter per value and a toString that prints every field. The accessors store and return values
 * unchanged, with no checks or conversion, so an unset int or long reads 0, an unset boolean false
 * and an unset object null. loadTime is the only field with a non-default starting value, taken
 * from the clock when the object is built.
 */
package com.velrelin.bean.aedetails;

import java.util.Arrays;

public class AEDetailsInfoBean {

	private int id;
	private int etid;
	private String url;
	private String pic;
	private String brand;
	private String series;
	private String model;
	private String regdate;
	private long timestamp;
	private boolean imported;
	private String city;
	private String plate;
	/**
	 * Printed by toString through Double's string form, so a score of 4 appears as 4.0.
	 */
	private double score;
	/**
	 * mileage and the int price fields hold at most 2,147,483,647; timestamp and lefttime are
	 * long.
	 */
	private int mileage;
	private String skeleton;
	private boolean fault;
	private long lefttime;
	private String color;
	private String notice;
	private int myprice;
	/**
	 * The setter stores the caller's array reference and the getter returns it, so changing
	 * elements through either reference changes this object's data.
	 */
	private String[] extra;
	private String emission;
	private boolean isRead = false;//是否已读
	private boolean isCollected = false; //是否收藏
	private int type;
	private int status;
	private int ae_status;
	private String addr;
	private String bidding_time;
	private int onlyprice;
	private int newcarprice;
	private boolean dealget;

	private int dealtime;

	/**
	 * Boxed Long, so unlike the other time fields it can hold null.
	 */
	private Long insert_time;

	private int confirm_status;
	/**
	 * Initialised to the current time in milliseconds since the epoch when the object is
	 * constructed; setLoadTime or any later assignment replaces it.
	 */
	private long loadTime = System.currentTimeMillis();
	private int lastprice;
	private String msg;

	public int getLastprice() {
		return lastprice;
	}

	public void setLastprice(int lastprice) {
		this.lastprice = lastprice;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getDealtime() {
		return dealtime;
	}

	public void setDealtime(int dealtime) {
		this.dealtime = dealtime;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}


	/**
	 * Returns construction time unless setLoadTime has been called, so subtracting it from
	 * System.currentTimeMillis() gives the object's age, for example 1500 ms after creation.
	 */
	public long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEtid() {
		return etid;
	}

	public void setEtid(int etid) {
		this.etid = etid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getSkeleton() {
		return skeleton;
	}

	public void setSkeleton(String skeleton) {
		this.skeleton = skeleton;
	}

	public boolean isFault() {
		return fault;
	}

	public void setFault(boolean fault) {
		this.fault = fault;
	}

	public String getEmission() {
		return emission;
	}

	public void setEmission(String emission) {
		this.emission = emission;
	}

	/**
	 * lefttime is a long while dealtime is an int; each setter takes its field's own type, so no
	 * narrowing happens here.
	 */
	public long getLefttime() {
		return lefttime;
	}

	public void setLefttime(long lefttime) {
		this.lefttime = lefttime;
	}

	/**
	 * Plain int; an unset value reads 0, which cannot be told apart from a stored 0.
	 */
	public int getMyprice() {
		return myprice;
	}

	public void setMyprice(int myprice) {
		this.myprice = myprice;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getOnlyprice() {
		return onlyprice;
	}

	public void setOnlyprice(int onlyprice) {
		this.onlyprice = onlyprice;
	}

	public String[] getExtra() {
		return extra;
	}

	public void setExtra(String[] extra) {
		this.extra = extra;
	}

	/**
	 * The accessor pair isRead/setRead gives the JavaBeans property name read, while the field is
	 * named isRead; tools that map by field name see isRead.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Same naming split as isRead: the property is collected, the field isCollected.
	 */
	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}


	public int getNewcarprice() {
		return newcarprice;
	}

	public void setNewcarprice(int newcarprice) {
		this.newcarprice = newcarprice;
	}

	public boolean isDealget() {
		return dealget;
	}

	public void setDealget(boolean dealget) {
		this.dealget = dealget;
	}

	public int getConfirm_status() {
		return confirm_status;
	}

	public void setConfirm_status(int confirm_status) {
		this.confirm_status = confirm_status;
	}

	/**
	 * Returns null when unset; assigning the result to a long unboxes it and throws
	 * NullPointerException in that case.
	 */
	public Long getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(Long insert_time) {
		this.insert_time = insert_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAe_status() {
		return ae_status;
	}

	public void setAe_status(int ae_status) {
		this.ae_status = ae_status;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getBidding_time() {
		return bidding_time;
	}

	public void setBidding_time(String bidding_time) {
		this.bidding_time = bidding_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	@Override
	public String toString() {
		// Lists fields in a different order from their declarations; extra goes through
		// Arrays.toString so its elements print, and a null array prints null.
		return "AEDetailsInfoBean [addr=" + addr + ", bidding_time="
				+ bidding_time + ", status=" + status + ", dealget=" + dealget
				+ ", confirm_status=" + confirm_status + ", type=" + type
				+ ", ae_status=" + ae_status + ", id=" + id + ", newcarprice="
				+ newcarprice + ", etid=" + etid + ", url=" + url + ", pic="
				+ pic + ", brand=" + brand + ", series=" + series + ", model="
				+ model + ", regdate=" + regdate + ", timestamp=" + timestamp
				+ ", imported=" + imported + ", city=" + city + ", plate="
				+ plate + ", mileage=" + mileage + ", score=" + score
				+ ", skeleton=" + skeleton + ", fault=" + fault + ", emission="
				+ emission + ", lefttime=" + lefttime + ", myprice=" + myprice
				+ ", notice=" + notice + ", onlyprice=" + onlyprice
				+ ", extra=" + Arrays.toString(extra) + ", color=" + color
				+ ", isRead=" + isRead + ", isCollected=" + isCollected
				+ ", dealtime=" + dealtime + ", insert_time=" + insert_time
				+ ", loadTime=" + loadTime + ", lastprice=" + lastprice
				+ ", msg=" + msg + "]";
	}

}
