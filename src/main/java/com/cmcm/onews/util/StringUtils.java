/*
 * Static helpers for splitting and filtering strings, building HTML-styled text with fallbacks to
 * raw or resource strings, converting seconds to milliseconds, and slicing file names and paths on
 * dots and separators; on empty input or failure most return an empty string, null or a default
 * instead of throwing.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;

public class StringUtils {
	private static boolean useLowerCase = true;

	public static String[] split(String text, String symbol) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(symbol)) {
			return null;
		}
		try {
			// symbol is a regular expression, so split("a.b", ".") matches every character, yields
			// an empty array and returns {"a.b"}; an invalid pattern lands in the catch and
			// returns null.
			String[] result = text.split(symbol);
			if (null == result || result.length <= 0)
				return new String[] { text };
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * 排除非图形字符
	 */
	public static String filterGraphic(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		char[] chars = text.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : chars)
			if (TextUtils.isGraphic(c)) {
				sb.append(c);
			}
		return sb.toString();
	}

	public static boolean contains(String[] array, String candidate) {
		if (array == null || array.length <= 0 || TextUtils.isEmpty(candidate))
			return false;

		boolean result = false;
		for (String str : array) {
			if (!TextUtils.isEmpty(str) && candidate.equals(str)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static CharSequence fromHtmlFormat(Context context,
			String htmlFormat, int id, Object... args) {
		CharSequence result;
		try {
			// If formatting or HTML parsing throws, the string resource id is formatted with the
			// same args instead.
			result = Html.fromHtml(String.format(htmlFormat, args));
		} catch (Exception e) {
			e.printStackTrace();
			result = context.getString(id, args);
		}
		return result;
	}

	public static CharSequence fromHtml(String htmlText) {
		try {
			return Html.fromHtml(htmlText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static long toMillis(String seconds, long def) {
		if (seconds != null) {
			try {
				// "30" becomes 30000; null or non-numeric text returns def.
				return Long.valueOf(seconds) * 1000;
			} catch (Exception e) {
				return def;
			}
		}
		return def;
	}

	public static String getExtension(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return "";
		String result = "";
		int i = fileName.lastIndexOf(".");
		// A dot in the last position yields "": "a." gives "", while "a.txt" gives "txt".
		if (-1 != i && fileName.length() - 1 != i) {
			result = fileName.substring(i + 1, fileName.length());
		}
		return result;
	}

	public static String getParentName(String fileName) {
		int lastDot = fileName.lastIndexOf('.');
		String parentFilename = "";
		if (lastDot != -1) {
			// Cuts at the last dot, so "a.b.c" gives "a.b", and a name with no dot gives "".
			parentFilename = fileName.substring(0, lastDot);
		}
		return parentFilename;
	}

	public static String getParentPath(String path) {
		int lastSep = path.lastIndexOf('/');
		String parentPath = "";
		if (lastSep != -1) {
			parentPath = path.substring(0, lastSep);
		}
		return parentPath;
	}

	public static String getFileName(String filePath) {
		int lastSep = filePath.lastIndexOf('/');
		String fileName = "";
		if (lastSep != -1) {
			fileName = filePath.substring(lastSep + 1);
		}
		return fileName;
	}

	public static String getDirectory(String path) {
		if (path == null) {
			return null;
		}
		String result = null;
		int i = path.lastIndexOf(File.separatorChar);
		// Keeps the trailing separator ("/x/y" gives "/x/"); a separator only at index 0, or none
		// at all, returns null.
		if (-1 != i && i != 0) {
			result = path.substring(0, i + 1);
		}
		return result;
	}

	public static CharSequence formatHtml(String supplier, String htmlFormat,
			Object... args) {
		String str = supplier;
		// A non-empty htmlFormat wins over supplier; if formatting it fails, supplier itself is
		// formatted, and if that fails too the unformatted supplier is used.
		String finalHtml = TextUtils.isEmpty(htmlFormat) ? str : htmlFormat;
		if (!TextUtils.isEmpty(finalHtml)) {
			try {
				finalHtml = String.format(finalHtml, args);
			} catch (Exception e) {
				try {
					finalHtml = String.format(supplier, args);
				} catch (Exception e1) {
					finalHtml = str;
				}
			}
		}
		if (!TextUtils.isEmpty(finalHtml)) {
			CharSequence result = "";
			try {
				result = Html.fromHtml(finalHtml);
			} catch (Exception e) {
			}
			// A parse failure returns an empty string rather than the supplier.
			return result;
		} else {
			return supplier;
		}
	}

	public static String toLower(String str) {
		if (useLowerCase) {
			return str.toLowerCase();
		} else {
			if (TextUtils.isEmpty(str)) {
				return str;
			}
			char[] chars = str.toCharArray();
			if (chars == null) {
				return str;
			}
			// Only ASCII A–Z are shifted by 32 to lowercase; every other character, including
			// non-ASCII letters, passes through unchanged.
			for (int i = 0; i < chars.length; i++) {
				if ('A' <= chars[i] && chars[i] <= 'Z') {
					chars[i] += ('a' - 'A');
				}
			}
			return String.valueOf(chars);
		}
	}

	public static String getString(Context context, int id, Object... args) {
		if (context == null) {
			return "";
		}
		return context.getString(id, args);
	}
}
