/*
 * Sends blocking HTTP requests over HttpURLConnection. Each public method builds a URL or a
 * request body and hands it to request, which applies the timeouts, writes the body and reads a
 * 200 reply as UTF-8 text. Any IOException, including connection failures and timeouts, is caught
 * in the public method and turned into null.
 */
package com.calteRel.tools.network;

import com.calteRel.tools.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 阻塞式HTTP请求（在doInBackground中调用）。返回：200时为响应正文，其它状态为"请求错误"，连不上服务器为null
 */
public class NetUtils {

	/**
	 * Timeouts in milliseconds: 10 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	public static String responseFromServiceByGet(String url, HashMap<String, String> params) {
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The first pair starts the query with "?" and later pairs join with "&".
					// HashMap order is unspecified, so the pair order can vary; for example, {q:
					// "a b"} appends "?q=a+b".
					query.append(query.length() == 0 ? "?" : "&");
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			// With null or empty params the URL is requested unchanged.
			return request(url + query, "GET", null, null, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String responseFromServiceByPost(String url, String json, String filePath) {
		// The timestamp makes the boundary differ between calls.
		String boundary = "----calteRel" + System.currentTimeMillis();
		try {
			File file = new File(filePath);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body has a text part named data holding the JSON and a file part named file
			// holding the file bytes, closed by the boundary followed by "--".
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"data\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ json + "\r\n"
					+ "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory. A missing file throws FileNotFoundException,
			// which the catch below handles as an IOException.
			InputStream in = new FileInputStream(file);
			copy(in, body);
			in.close();
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return request(url, "POST", "multipart/form-data; boundary=" + boundary, null, body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String responseFromServiceByPostNopic(String url, String json) {
		try {
			// The JSON is URL-encoded and sent as the single form field data, while the
			// Authorization header carries the MD5 hex of the unencoded JSON.
			byte[] body = ("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8");
			return request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
					EncryptUtil.md5(json), body);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String responseFromServiceByGettext(String url) {
		try {
			return request(url, "GET", null, null, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String responseFromServiceByPostJsonNopic(String url, String json) {
		try {
			// Sends the same MD5 header as the form variant, but with the raw JSON as the body.
			return request(url, "POST", "application/json; charset=UTF-8",
					EncryptUtil.md5(json), json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Exceptions propagate to the public callers, and the finally block disconnects on every path.
	 */
	private static String request(String url, String method, String contentType, String authorization,
			byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (authorization != null) {
				conn.setRequestProperty("Authorization", authorization);
			}
			if (body != null) {
				conn.setDoOutput(true);
				// Fixed-length mode sends a Content-Length header instead of chunking the body.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200 returns the marker text without reading the response body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "请求错误";
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, result);
			in.close();
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies until end of stream without closing either stream, so callers must close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
