package com.tencent.qqgame.core.jbrowser.net;

/**
 * Turns the Location of a redirect into a full URL.
 */
public class URI {
	// 带协议的完整地址，如"http://host/a"
	private static final short TYPE_ABSOLUTE = 0;
	// 从主机根目录开始，如"/a/b"
	private static final short TYPE_ROOT = 1;
	// 相对当前页面所在目录，如"b.jsp"
	private static final short TYPE_RELATIVE = 2;

	public static short getRequestType(String url) {
		if (url.indexOf("://") != -1) {
			return TYPE_ABSOLUTE;
		}
		if (url.startsWith("/")) {
			return TYPE_ROOT;
		}
		return TYPE_RELATIVE;
	}

	/**
	 * @param location
	 *            the Location header
	 * @param type
	 *            getRequestType(location)
	 * @param currentUrl
	 *            the full URL that answered with the redirect
	 */
	public static String getFullUrl(String location, short type, String currentUrl) {
		if (type == TYPE_ABSOLUTE) {
			return location;
		}
		// "http://host" part of the current URL
		int hostStart = currentUrl.indexOf("://") + 3;
		int pathStart = currentUrl.indexOf('/', hostStart);
		if (pathStart == -1) {
			pathStart = currentUrl.length();
		}
		if (type == TYPE_ROOT) {
			return currentUrl.substring(0, pathStart) + location;
		}
		// For example "http://host/a/b?c" and "d" give "http://host/a/d".
		int query = currentUrl.indexOf('?');
		String path = query == -1 ? currentUrl : currentUrl.substring(0, query);
		int slash = path.lastIndexOf('/');
		if (slash < pathStart) {
			return path + "/" + location;
		}
		return path.substring(0, slash + 1) + location;
	}
}
