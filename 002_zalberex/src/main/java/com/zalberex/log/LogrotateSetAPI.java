package com.zalberex.log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and changes the rotation period and size of the logrotate rule for the server's log. The
 * rule file is the system property "logrotate.conf" (default /etc/logrotate.d/tomcat). The period
 * is a logrotate interval keyword (hourly, daily, weekly, monthly, yearly), the size a logrotate
 * size (a number with an optional k, M or G), written as "maxsize" so both limits apply.
 */
public class LogrotateSetAPI {

	private static final Pattern PERIOD = Pattern.compile("^(\\s*)(hourly|daily|weekly|monthly|yearly)\\s*$");
	private static final Pattern SIZE = Pattern.compile("^(\\s*)(?:max)?size\\s+(\\S+)\\s*$");

	private final Path confPath = Paths.get(System.getProperty("logrotate.conf", "/etc/logrotate.d/tomcat"));

	/** The interval keyword of the rule, "" when the rule or its interval is missing. */
	public String GetCurrentRotationPeriod() {
		return find(PERIOD);
	}

	/** The size of the rule ("100M"), "" when the rule or its size is missing. */
	public String GetCurrentRotationSize() {
		return find(SIZE);
	}

	/**
	 * Writes both values into the rule, replacing its interval and size lines or adding them before
	 * the first closing brace. Without a rule file, a rule for ${catalina.base}/logs/catalina.out is
	 * written. False for a value logrotate would not take or when the file can not be written.
	 */
	public boolean UpdateLogrotateConf(String period, String size) {
		if (period == null || size == null || !period.matches("hourly|daily|weekly|monthly|yearly") || !size.matches("\\d+[kMG]?")) {
			GSMLogger.print("Logrotate setting refused, period: " + period + ", size: " + size);
			return false;
		}
		try {
			List<String> lines = Files.exists(confPath) ? new ArrayList<String>(Files.readAllLines(confPath, StandardCharsets.UTF_8))
					: new ArrayList<String>(List.of(System.getProperty("catalina.base") + "/logs/catalina.out {", "    copytruncate", "    missingok", "}"));
			boolean periodSet = replace(lines, PERIOD, period), sizeSet = replace(lines, SIZE, "maxsize " + size);
			int end = 0;
			while (end < lines.size() && !lines.get(end).trim().equals("}")) end++;
			if (!sizeSet) lines.add(end, "    maxsize " + size);
			if (!periodSet) lines.add(end, "    " + period);
			Files.write(confPath, lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException | RuntimeException e) {
			GSMLogger.print("Update the logrotate rule " + confPath + " failed: " + e);
			return false;
		}
	}

	private String find(Pattern pattern) {
		try {
			for (String line : Files.exists(confPath) ? Files.readAllLines(confPath, StandardCharsets.UTF_8) : Collections.<String>emptyList()) {
				Matcher m = pattern.matcher(line);
				if (m.matches()) return m.group(2);
			}
		} catch (IOException e) {
			GSMLogger.print("Read the logrotate rule " + confPath + " failed: " + e);
		}
		return "";
	}

	/** Replaces every line the pattern matches, keeping its indent; false when none matched. */
	private static boolean replace(List<String> lines, Pattern pattern, String directive) {
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			Matcher m = pattern.matcher(lines.get(i));
			if (m.matches()) {
				lines.set(i, m.group(1) + directive);
				found = true;
			}
		}
		return found;
	}
}
