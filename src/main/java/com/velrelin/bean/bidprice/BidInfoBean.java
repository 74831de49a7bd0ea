package com.velrelin.bean.bidprice;

public class BidInfoBean {
	/*code -int- 出价结果：1000 普通出价成功，1001 建议以心理价出价，1002 一口价出价成功
	msg -String- 提示消息
	psychologicalPrice -int- 心理价*/
	private int code;
	private String msg;
	private int psychologicalPrice;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getPsychologicalPrice() {
		return psychologicalPrice;
	}
	public void setPsychologicalPrice(int psychologicalPrice) {
		this.psychologicalPrice = psychologicalPrice;
	}
}
