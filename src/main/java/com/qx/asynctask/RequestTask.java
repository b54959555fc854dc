/*
 * Base of the request tasks: the constructor builds one POST to the server, doInBackground sends
 * it through the single shared client, parses the flat XML answer into fields and lets the
 * subclass's answer turn them into a result, and onPostExecute passes that result to the
 * subclass's deliver on the UI thread. Any failure, in transport, status or parsing, reaches
 * answer as null.
 */
package com.qx.asynctask;

import android.os.AsyncTask;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 所有请求任务的公共部分：服务器地址、全应用唯一的 HTTP 会话（保存登录的 cookie）、请求和应答解析。
 * 请求在任务创建时生成，因为调用者会清空并重填同一个参数列表。
 * 执行 execute(callback)，后台请求，结果在 UI 线程交给回调；请求失败时交给 answer(null) 的结果。
 */
public abstract class RequestTask<C, R> extends AsyncTask<C, Void, R> {
	/** 服务器地址，可由系统属性 qx.server 指向别的服务器 */
	public static final String SERVER = "http://app.example";
	/**
	 * Milliseconds, so 15 seconds both to connect and to wait for data on the socket.
	 */
	private static final int TIMEOUT = 15000;
	/** 只用 http：Android 自带的 org.apache.http.conn.ssl 与 httpclient 4.5 的不兼容 */
	private static final HttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.INSTANCE).build()))
			.setDefaultCookieStore(new BasicCookieStore())
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build()).build();
	/**
	 * Built once in the constructor, which is also why each task sends exactly one request.
	 */
	private final HttpUriRequest request;
	/**
	 * Set on the background thread in doInBackground and read back in onPostExecute.
	 */
	private C callback;

	/**
	 * Read at each construction, so setting qx.server affects tasks created afterwards.
	 */
	public static String getServer() {
		return System.getProperty("qx.server", SERVER);
	}

	protected RequestTask(String path, List<NameValuePair> values) {
		// A null list is sent as an empty form; the entity encodes the pairs now, so later changes
		// to the list don't reach this request.
		this(path, new UrlEncodedFormEntity(values == null ? new ArrayList<NameValuePair>() : values, Consts.UTF_8));
	}

	protected RequestTask(String path, HttpEntity entity) {
		HttpPost post = new HttpPost(getServer() + path);
		post.setEntity(entity);
		request = post;
	}

	/** 发出请求，返回应答内容；失败时返回 null */
	static byte[] fetch(HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			// The body is read before the status check so the entity is consumed in every case;
			// any status other than 200 then yields null.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解析扁平的 XML 应答，每个元素一个字段 */
	static Map<String, String> parse(byte[] body) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(body), "UTF-8");
			Map<String, String> fields = new HashMap<String, String>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only children of the root element become fields: for example
				// <r><resultCode>10</resultCode><userId>5</userId></r> gives resultCode=10 and
				// userId=5; a repeated name keeps its last value, and a child that has elements of
				// its own makes nextText throw, so the whole answer becomes null.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					fields.put(parser.getName(), parser.nextText());
				}
			}
			return fields;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected R doInBackground(C... callbacks) {
		callback = callbacks[0];
		byte[] body = fetch(request);
		// A null body skips parsing, so answer sees null for both a failed request and an
		// unparsable answer.
		return answer(body == null ? null : parse(body));
	}

	@Override
	protected void onPostExecute(R result) {
		// Runs on the UI thread, so deliver may touch views.
		deliver(callback, result);
	}

	/** 由应答字段生成结果；fields 为 null 表示请求失败 */
	protected abstract R answer(Map<String, String> fields);

	protected abstract void deliver(C callback, R result);
}
