package com.eltator.gamesdk.net.net;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.utilss.RuntimeContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a ready-made "k=v&k=v" parameter string to a url and returns the status and body. Never
 * throws: a failed connection gives state 0, a timeout state 408, and a null result.
 */
public class HttpUtility {

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	public HttpCallResult callHttpRequestAndResponse(String url, String encoding, String params, HttpMethod method) {
		return callHttpRequestAndResponse(url, encoding, params, method, DEFAULT_TIMEOUT);
	}

	public HttpCallResult callHttpRequestAndResponse(String url, String encoding, String params, HttpMethod method, int timeout) {
		HttpCallResult callResult = new HttpCallResult();
		// Only "utf8" is mapped, to the Java name "UTF-8". Any other name is passed through as it
		// is.
		String charset = "utf8".equalsIgnoreCase(encoding) ? "UTF-8" : encoding;
		HttpURLConnection connection = null;
		try {
			boolean hasParams = params != null && params.length() > 0;
			if (method == HttpMethod.GET && hasParams) {
				// A url that already has a query, such as "x?a=1", gets "&b=2" rather than a
				// second "?".
				url = url + (url.contains("?") ? "&" : "?") + escape(params, charset);
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				// Must be set before getOutputStream. A POST without params still sends an empty
				// body.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = connection.getOutputStream();
				out.write(hasParams ? params.getBytes(charset) : new byte[0]);
				out.close();
			}
			callResult.state = connection.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null and then
			// leaves result null.
			InputStream in = callResult.state < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
				in.close();
				callResult.result = body.toString(charset);
			}
		} catch (SocketTimeoutException e) {
			// A timeout while reading also lands here and replaces the status already read.
			callResult.state = 408;
		} catch (Exception e) {
			// Any other failure keeps state and result as they were at that point. A failure after
			// the status was read leaves that status with a null result.
			RuntimeContext.writeDebugMsg("HttpUtility", url + " : " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return callResult;
	}

	/** Percent-encodes one parameter value (a null value as "null", as concatenation gives it). */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Percent-encodes what may not stand in a url as it is (spaces, control and non-ASCII
	 * characters), leaving the parameter separators alone.
	 */
	private static String escape(String params, String charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : params.getBytes(charset)) {
			// Bytes are signed, so non-ASCII bytes are negative and get encoded. For example, "é"
			// in UTF-8 becomes "%C3%A9", and a space becomes "%20".
			if (b > 0x20 && b < 0x7f) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
