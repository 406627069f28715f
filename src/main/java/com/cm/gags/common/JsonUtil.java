/*
 * Parses JSON text held in a string or a file into an org.json object or array, returning null
 * instead of throwing for empty, unreadable or malformed input.
 */
package com.cm.gags.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

	private static final String TAG = "JSONParser";

	/**
	 * A valid JSON value that is not an object, such as an array, fails the cast and also yields
	 * null.
	 */
	public static JSONObject parseObject(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			return jsonObject;
		} catch (Exception e) {
			return null;
		}

	}

	public static JSONObject parseObjectFromFile(File file) {
		String jsonStr = readFileToString(file);
		return parseObject(jsonStr);
	}

	public static JSONArray parseArray(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonStr);
			return jsonArray;
		} catch (Exception e) {
			return null;
		}

	}

	public static JSONArray parseArrayFromFile(File file) {
		final String jsonStr = readFileToString(file);
		return parseArray(jsonStr);
	}

	/**
	 * Any read failure, including a null file, keeps whatever bytes were read and returns them,
	 * which is an empty string when nothing was read; bytes are decoded with the platform default
	 * charset.
	 */
	private static String readFileToString(File file) {
		FileInputStream ins = null;
		byte[] buf = new byte[8192];
		int len = 0;
		ByteArrayOutputStream str = new ByteArrayOutputStream();

		try {
			ins = new FileInputStream(file);
			while (true) {
				len = ins.read(buf);
				if (len == -1) {
					break;
				}

				str.write(buf, 0, len);
			}

		} catch (FileNotFoundException e) {

		} catch (NullPointerException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {

				}
			}
		}
		return str.toString();

	}
}
