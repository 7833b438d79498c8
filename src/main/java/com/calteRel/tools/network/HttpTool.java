/*
 * Shares one lazily created DefaultHttpClient across callers; the synchronized getter keeps
 * concurrent first calls from creating two.
 */
package com.calteRel.tools.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 这个工具类只是用来获取HttpClient 对象的
 */
public class HttpTool {
	
	public static HttpClient httpclient;
	
	/**
	 * 这个方法是用来获取HttpClient单例对象  这样不用总是重新去new
	 * @return
	 */
	public synchronized static HttpClient getHttpClientInstance(){
		if(httpclient==null){
			httpclient=new DefaultHttpClient();
		}
		return httpclient;
	}

}
