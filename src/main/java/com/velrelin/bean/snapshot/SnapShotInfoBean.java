/*
 * One snapshot entry, pairing a vehicle id with its version timestamp held as a long. toString
 * prints both values.
 */
package com.velrelin.bean.snapshot;

/**
 * 快照中的一辆车：车辆id与其版本时间戳
 */
public class SnapShotInfoBean {
	private int id;
	private long timestamp;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "SnapShotInfoBean [id=" + id + ", timestamp=" + timestamp + "]";
	}
}
