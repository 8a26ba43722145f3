/*
 * Sends GET requests and GBK form POST requests through one DefaultHttpClient, kept at index 0 of
 * the static clients list. The client is created on first use and reused until close shuts down
 * its connection manager and empties the list. Both methods set 20-second connect and read
 * timeouts on the shared client, log the URL and the response text, and return the body only for
 * status 200. Every failure reaches the caller as an AppException.
 */
package com.cyveno.zjwl.driver.util;

import com.cyveno.zjwl.driver.application.AppException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static String TAG = "HttpUtils";
	private static int CONNECTION_TIMEOUT = 20000;// 连接超时20秒
	private static int SO_TIMEOUT = 20000;// 响应超时20秒

	private static DefaultHttpClient httpclient = null;
	private static List<DefaultHttpClient> clients = new ArrayList<DefaultHttpClient>();

	public static String httpGet(String url) throws AppException {
		// Creates the client on first use, or after close has emptied the list; otherwise reuses
		// it.
		if (clients.size() == 0) {
			httpclient = new DefaultHttpClient();
			clients.add(httpclient);
		} else {
			httpclient = clients.get(0);
		}

		HttpGet httpGet = new HttpGet(url);
		try {
			ZJWLLog.i(TAG, "[SEND]:" + url);
			// The timeouts live on the shared client's params, so they are set again on every
			// call.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

			HttpResponse httpResponse = httpclient.execute(httpGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 raises an AppException that carries the code. Its body is read
			// off first, so the shared client's connection is free for the next request.
			if (statusCode != 200) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new AppException("数据获取调用失败,返回码：" + statusCode);
			}
			// With no charset argument, EntityUtils uses the response's declared charset, or
			// ISO-8859-1 if none is declared.
			String response = EntityUtils.toString(httpResponse.getEntity());
			ZJWLLog.i(TAG, "[RECEIVE]:" + response);
			return response;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("网络不给力啊，请稍后再试！");
		}

	}
	
	public static String httpPost(String url, List<NameValuePair> params) 
			throws AppException {
		try {
			ZJWLLog.i(TAG, "[SEND]:" + url);
			// Form names are logged before sending; their values, passwords among them, are not. A
			// null params list fails here and surfaces as the generic network AppException.
			for (NameValuePair nameValuePair : params) {
				ZJWLLog.i(TAG, "[ValuePair]:" + nameValuePair.getName());
			}
			if (clients.size() == 0) {
				httpclient = new DefaultHttpClient();
				clients.add(httpclient);
			} else {
				httpclient = clients.get(0);
			}
			HttpPost httppost = new HttpPost(url);

			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			// The form is encoded in GBK and the reply is decoded as GBK, so the server must use
			// that charset both ways.
			httppost.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new AppException("数据获取调用失败,返回码：" + statusCode);
			}
			String response = EntityUtils.toString(httpResponse.getEntity(), "gbk");
			
			ZJWLLog.i(TAG, "[RECEIVE]:" + response);
			return response;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("网络不给力啊，请稍后再试！");
		}
	}
	/**
	 * Shuts down every stored client and clears the list, so the next request builds a new client.
	 */
	public static void close(){
		if (clients.size() != 0) {
			for (HttpClient client : clients) {
				client.getConnectionManager().shutdown();
			}
			clients.clear();
		}
	}

}
