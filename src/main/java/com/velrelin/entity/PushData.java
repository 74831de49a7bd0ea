/*
 * Process-wide holder for one pending push or deepshare payload, stored as a type string plus an
 * untyped data object.
 */
package com.velrelin.entity;

/**
 * 类描述：待处理的推送或 deepshare 数据（type 为 "pushMsg" 或 "deepshare_msg"）
 */
public class PushData {
	private static PushData pushData;
	private String type;
	private Object data;

	public static synchronized PushData getPushDataInstance() {
		if (pushData == null) {
			pushData = new PushData();
		}
		return pushData;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Empties both fields but keeps the shared instance, so later getPushDataInstance calls return
	 * an empty holder.
	 */
	public void clear() {
		type = null;
		data = null;
	}

	@Override
	public String toString() {
		return "PushData [type=" + type + ", data=" + data + "]";
	}
}
