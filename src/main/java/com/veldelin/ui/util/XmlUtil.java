/*
 * Pulls the text of the four update tags from an XML stream into an array whose slots follow
 * UPDATE_TAGS order. Tags match by name at any depth. A tag that never appears leaves its slot
 * null, and a repeated tag keeps its last text.
 */
package com.veldelin.ui.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
	private static final List<String> UPDATE_TAGS = Arrays.asList("version", "url", "description", "minVersion");

	/**
	 * Reads update.xml into {version, url, description, minVersion}.
	 */
	public static String[] updateXml(InputStream inputStream) throws Exception {
		String[] update = new String[UPDATE_TAGS.size()];
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			int index = UPDATE_TAGS.indexOf(parser.getName());
			if (event == XmlPullParser.START_TAG && index >= 0) {
				update[index] = parser.nextText();
			}
		}
		return update;
	}
}
