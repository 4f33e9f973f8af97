package com.veldelin.ui.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PageReader {

	/**
	 * GETs the address and returns the body.
	 */
	public String connect1(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(20000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		StringBuilder body = new StringBuilder();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			body.append(line);
		}
		reader.close();
		return body.toString();
	}
}
