/* Stand-in for xUtils 2's RequestParams (not served): form fields, sent form-urlencoded in the given charset (UTF-8 by default). */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private final String charset;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset != null ? charset : "UTF-8";
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public String getCharset() {
		return charset;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
