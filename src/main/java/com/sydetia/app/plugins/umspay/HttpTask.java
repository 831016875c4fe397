/*
 * Posts a string body as UTF-8 to one URL on the calling thread and leaves the reply in
 * UmsGlobalInfo for other code to read.
 */
package com.sydetia.app.plugins.umspay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts its data to its URL. The reply text goes to UmsGlobalInfo.netResult; on failure
 * UmsGlobalInfo.currentHttpTask is cleared instead.
 */
public class HttpTask extends Task<String> {

	private String url;
	private String data;

	public HttpTask(String url, String data) {
		this.url = url;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(UmsGlobalInfo.netTimeOut);
			con.setReadTimeout(UmsGlobalInfo.netTimeOut);
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes the whole stream one token, so next() returns the full body,
			// and an empty body gives "".
			Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
			UmsGlobalInfo.netResult = in.hasNext() ? in.next() : "";
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, netResult keeps its old value.
			UmsGlobalInfo.currentHttpTask = null;
		}
	}
}
