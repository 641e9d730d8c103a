package com.lanrelia.geoobjectmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON text from input streams.
 */
public abstract class JsonStreamReader {

	/**
	 * Reads the UTF-8 text from an input stream, closes it, and parses the contents as JSON.
	 * @param stream The text stream to read.
	 * @return The contents as a JSONObject.
	 * @throws IOException if a stream I/O read exception occurred.
	 * @throws JSONException if the stream contents did not form a valid JSONObject.
	 */
	public static JSONObject readJson(InputStream stream) throws IOException, JSONException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			StringBuilder jsonText = new StringBuilder();
			String line;
			// readLine drops line terminators and the lines are joined directly. Valid JSON loses
			// nothing, because raw newlines cannot appear inside JSON strings.
			while ((line = reader.readLine()) != null) {
				jsonText.append(line);
			}
			JSONObject jsonRoot = new JSONObject(jsonText.toString());
			return jsonRoot;
		} finally {
			// Closing the reader also closes the wrapped stream. Close errors are ignored so they
			// cannot replace the parsed result or an earlier exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {
				}
			}
		}
	}

}
