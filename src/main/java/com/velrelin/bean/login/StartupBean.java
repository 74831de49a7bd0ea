/*
 * Holds the startup configuration: latest version markers, the API and image domains, shipment fee
 * details, deposit amounts, a customer phone number and a share address. Three version numbers are
 * Long wrappers while the deposit amounts are primitive ints, so an unset version reads as null
 * but an unset amount reads as 0. Each field is reached only through its getter and setter, and
 * toString prints all of them.
 */
package com.velrelin.bean.login;

public class StartupBean {

	/*app_version	string	最新的APP版本，App自行跟当前版本比较 	最新版本
		brand_version	long	最新的品牌版本号，App自行跟品牌版本比较	最新品牌版本号
	metadata_version	long	最新的词典数据版本号，App自行跟当前版本比较		最新版本号
	android_app_version	string	安卓App最新版本，App自行跟当前版本比较 	最新版本
	plate_city_version	long	最新的车牌地理城市版本版本号，App自行跟当前版本比较		最新版本号
	api_domain	string	API域名，App以此地址拼接成api访问请求
	image_domain	string	图片域名，App以此地址拼接成image访问请求
	car_shipment_service	CarShipmentService	车发运费金额信息
	surety_init_money	int   	保证金起始数*/
	
	private	String app_version;	//string	最新的APP版本，App自行跟当前版本比较 	最新版本
	
	/**
	 * A Long rather than a long: it stays null when never set, and unboxing it into a long then
	 * throws NullPointerException, so compare it only after a null check; metadata_version and
	 * plate_city_version behave the same.
	 */
	private	Long  brand_version;//long	最新的品牌版本号，App自行跟品牌版本比较	最新品牌版本号
	
	private	Long  metadata_version;//long	最新的词典数据版本号，App自行跟当前版本比较		最新版本号
	
	private	String android_app_version;	//string	安卓App最新版本，App自行跟当前版本比较 	最新版本
	
	private	Long  plate_city_version;//long	最新的车牌地理城市版本版本号，App自行跟当前版本比较		最新版本号
	
	private	String api_domain;	//string	API域名，App以此地址拼接成api访问请求
	
	private	String image_domain;	//string	图片域名，App以此地址拼接成image访问请求
	
	/**
	 * Null until setCar_shipment_service is called; toString then prints null for it instead of
	 * failing.
	 */
	private	CarShipmentService car_shipment_service;	//CarShipmentService	车发运费金额信息
	
	/**
	 * Primitive int like the other two deposit amounts, so each reads 0 when unset and a 0 cannot
	 * be told apart from a missing value.
	 */
	private	int  surety_init_money;	//int   	保证金起始数
	
	private	String customer_tel;	//string	客服电话
	
	private	int  surety_suggest_money;	//int   	保证金建议价
	
	private	int  surety_atleast_money;	//int   	保证金最低价	

	private String share_url;//string分享地址
	
	
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public Long getBrand_version() {
		return brand_version;
	}

	public void setBrand_version(Long brand_version) {
		this.brand_version = brand_version;
	}

	public Long getMetadata_version() {
		return metadata_version;
	}

	public void setMetadata_version(Long metadata_version) {
		this.metadata_version = metadata_version;
	}

	public String getAndroid_app_version() {
		return android_app_version;
	}

	public void setAndroid_app_version(String android_app_version) {
		this.android_app_version = android_app_version;
	}

	public Long getPlate_city_version() {
		return plate_city_version;
	}

	public void setPlate_city_version(Long plate_city_version) {
		this.plate_city_version = plate_city_version;
	}

	public String getApi_domain() {
		return api_domain;
	}

	public void setApi_domain(String api_domain) {
		this.api_domain = api_domain;
	}

	public String getImage_domain() {
		return image_domain;
	}

	public void setImage_domain(String image_domain) {
		this.image_domain = image_domain;
	}

	public CarShipmentService getCar_shipment_service() {
		return car_shipment_service;
	}

	public void setCar_shipment_service(CarShipmentService car_shipment_service) {
		this.car_shipment_service = car_shipment_service;
	}

	public int getSurety_init_money() {
		return surety_init_money;
	}

	/**
	 * Stores any int, including negative values; nothing here ties it to the suggested or minimum
	 * amounts.
	 */
	public void setSurety_init_money(int surety_init_money) {
		this.surety_init_money = surety_init_money;
	}

	public String getCustomer_tel() {
		return customer_tel;
	}

	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}

	public int getSurety_suggest_money() {
		return surety_suggest_money;
	}

	public void setSurety_suggest_money(int surety_suggest_money) {
		this.surety_suggest_money = surety_suggest_money;
	}

	public int getSurety_atleast_money() {
		return surety_atleast_money;
	}

	public void setSurety_atleast_money(int surety_atleast_money) {
		this.surety_atleast_money = surety_atleast_money;
	}

	/**
	 * String concatenation turns null fields into the text null and the Long and int fields into
	 * their decimal values, so printing a half-filled instance does not throw.
	 */
	@Override
	public String toString() {
		return "StartupBean [app_version=" + app_version + ", brand_version="
				+ brand_version + ", metadata_version=" + metadata_version
				+ ", android_app_version=" + android_app_version
				+ ", plate_city_version=" + plate_city_version
				+ ", api_domain=" + api_domain + ", image_domain="
				+ image_domain + ", car_shipment_service="
				+ car_shipment_service + ", surety_init_money="
				+ surety_init_money + ", customer_tel=" + customer_tel
				+ ", surety_suggest_money=" + surety_suggest_money
				+ ", surety_atleast_money=" + surety_atleast_money
				+ ", share_url=" + share_url + "]";
	}

	
}
