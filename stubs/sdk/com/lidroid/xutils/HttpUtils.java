/* Stand-in for xUtils 2's HttpUtils (not served): real HTTP through Apache HttpClient 4.5 on a background executor.
 * getHttpClient() is a DefaultHttpClient (the app casts it and keeps its cookie store as the session); POST bodies are
 * form-urlencoded in the RequestParams charset; the body is read as a String; a non-2xx status or an I/O error goes to
 * onFailure(HttpException(status or 0), msg). Callbacks always run on the main looper (some sends come from Timer threads). */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	// One pool for all clients (the app makes a new HttpUtils per request); cookies stay per client.
	private static PoolingClientConnectionManager connectionManager;

	private final DefaultHttpClient httpClient;

	public HttpUtils() {
		httpClient = new DefaultHttpClient(getConnectionManager());
		configTimeout(15000);
		configSoTimeout(15000);
	}

	private static synchronized PoolingClientConnectionManager getConnectionManager() {
		if (connectionManager == null) {
			connectionManager = new PoolingClientConnectionManager();
			connectionManager.setMaxTotal(20);
			connectionManager.setDefaultMaxPerRoute(10);
		}
		return connectionManager;
	}

	public HttpUtils configTimeout(int timeout) {
		ConnManagerParams.setTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore != null ? cookieStore : new BasicCookieStore());
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * This returns nothing, while the xUtils send returns an HttpHandler that the caller can use
	 * to cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(buildRequest(method, url, params));
					int code = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (code >= 200 && code < 300) {
						onMain(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						});
					} else {
						fail(callBack, code, response.getStatusLine().getReasonPhrase(), null);
					}
				} catch (Exception e) {
					fail(callBack, 0, e.getMessage() != null ? e.getMessage() : e.toString(), e);
				}
			}
		});
	}

	private static HttpUriRequest buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws Exception {
		List<NameValuePair> fields = params != null ? params.getBodyParams() : Collections.<NameValuePair>emptyList();
		String charset = params != null ? params.getCharset() : "UTF-8";
		if (method == HttpRequest.HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(fields, charset));
			return post;
		}
		if (!fields.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(fields, charset);
		}
		return new HttpGet(url);
	}

	private static void fail(final RequestCallBack<String> callBack, int code, final String msg, Exception cause) {
		final HttpException error = new HttpException(code, msg);
		if (cause != null) {
			error.initCause(cause);
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
