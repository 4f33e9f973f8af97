package com.veldelin.ui.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
		return read(con.getInputStream());
	}

	/**
	 * Reads a UTF-8 body; its lines are joined without the line breaks.
	 */
	public static String read(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder body = new StringBuilder();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			body.append(line);
		}
		reader.close();
		return body.toString();
	}
}
