/*
 * Holds SFTP connection settings process-wide in static fields. They are filled either through the
 * setters or by parseInfoStr, and SFTPClient's constructor reads them. parseInfoStr expects
 * newline-separated "key:value" lines using the keys host, user name, password, port and path.
 */
package com.zalberex.updater;

import java.util.HashMap;
import java.util.Map;

public class SFTPInfo
{
	private static String host;
	private static String userName;
	private static String password;
	private static int port;
	private static String path;

	static
	{
		host = "";
		userName = "";
		password = "";
		port = 0;
		path = "";
	}

	public SFTPInfo(){}

	public static void setHost(String host)
	{
		SFTPInfo.host = host;
	}

	public static void setUserName(String name)
	{
		userName = name;
	}

	public static void setPassword(String pwd)
	{
		password = pwd;
	}

	public static void setPort(int port)
	{
		SFTPInfo.port = port;
	}

	public static void setPath(String path)
	{
		SFTPInfo.path = path;
	}

	public static void parseInfoStr(String infoStr)
	{
		Map<String, String> infoMap = getInfoMap(infoStr);

		loadInfoMap(infoMap);
	}

	private static Map<String, String> getInfoMap(String infoStr)
	{
		Map<String, String> infoMap = new HashMap<String, String>();
		String[] infoLines = infoStr.split("\n");

		for (String infoLine : infoLines)
		{
			// The limit of 2 keeps later colons in the value, so "path:/a:b" gives key "path" and
			// value "/a:b". Keys and values are not trimmed. A line without a colon has no
			// infoItems[1] and throws ArrayIndexOutOfBoundsException. When a key repeats, its last
			// line wins.
			String[] infoItems = infoLine.split(":", 2);
			infoMap.put(infoItems[0], infoItems[1]);
		}
		return infoMap;
	}

	private static void loadInfoMap(Map<String, String> infoMap)
	{
		// A missing key yields null. A missing or non-numeric port throws NumberFormatException
		// after host, userName and password have already been replaced.
		host = infoMap.get("host");
		userName = infoMap.get("user name");
		password = infoMap.get("password");
		port = Integer.parseInt(infoMap.get("port"));
		path = infoMap.get("path");
	}

	public static String getHost()
	{
		return host;
	}

	public static String getUserName()
	{
		return userName;
	}

	public static String getPassword()
	{
		return password;
	}

	public static int getPort()
	{
		return port;
	}

	public static String getPath()
	{
		return path;
	}
}
