package com.velrelin.bean.history;

import com.velrelin.bean.findcars.ArgsBean;

public class HistoryParamsBean {
	/*mode	int	历史类型。参见 HistoryMode
	since	long	上一次请求的mode=3时的since值，不超过该since值的请求信息将忽略返回
	start	int	取历史记录的开始位置(忽略从 start开始后 的历史记录,小于0时start无效)
	max	int	取历史记录的最大数目(加载多少条历史记录,小于0时max无效)
	criteria	ArgsBean	筛选条件*/
	
	/**
	 * 历史类型。参见 HistoryMode
	 */
	private int mode;
	/**
	 * 上一次请求的mode=3时的since值，不超过该since值的请求信息将忽略返回
	 */
	private long since;
	/**
	 * 取历史记录的开始位置(忽略从 start开始后 的历史记录,小于0时start无效)
	 */
	private int start;
	/**
	 * 取历史记录的最大数目(加载多少条历史记录,小于0时max无效)
	 */
	private int max;
	/**
	 * 筛选条件
	 */
	private ArgsBean criteria;
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * since only matters for mode=3, per the field comment. It stays 0 when not set.
	 */
	public long getSince() {
		return since;
	}
	public void setSince(long since) {
		this.since = since;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getMax() {
		return max;
	}
	/**
	 * An unset max stays 0, which is not below 0. Set a negative value to have max ignored rather
	 * than passing 0.
	 */
	public void setMax(int max) {
		this.max = max;
	}
	public ArgsBean getCriteria() {
		return criteria;
	}
	public void setCriteria(ArgsBean criteria) {
		this.criteria = criteria;
	}
	@Override
	public String toString() {
		return "HistoryParamsBean [mode=" + mode + ", since=" + since
				+ ", start=" + start + ", max=" + max + ", criteria="
				+ criteria + "]";
	}
	
	
}
