/*
 * Data holder for the car shipment service: a flag saying whether the service is enabled, and its
 * url. Both values appear in toString.
 */
package com.velrelin.bean.login;

/**
 * 类描述：轿车托运服务信息
 */
public class CarShipmentService {
	private boolean enable;
	private String url;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "CarShipmentService [enable=" + enable + ", url=" + url + "]";
	}
}
