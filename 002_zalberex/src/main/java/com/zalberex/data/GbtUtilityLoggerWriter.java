/*
 * Logs messages from utility code and also records each one as the node's update status in the
 * database. writeLogs strips a leading "...] " tag, stores the text under the MAC address, tags
 * the SLF4J MDC with the inherited buffer plus the class and method, keeps a level-prefixed copy
 * in logMessages and forwards to the logger at the matching level.
 */
package com.zalberex.data;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;

import com.zalberex.db.Database;

import org.slf4j.MDC;

import java.util.Map;

/**
 * <h4>Class Name</h4>
 *   <p>GbtUtilityLoggerWriter class.</p>
 *
 * <h4>Description</h4>
 * <p>自定義GbtUtility Log writer，並更新節點的更新狀態訊息</p>
 */
public class GbtUtilityLoggerWriter extends AbstractLoggerWriter {

	private String ipAddress = "";

	private String macAddress = "";

	/**
	 * Leaves ipAddress and macAddress empty, so status updates go to an empty MAC.
	 */
	public GbtUtilityLoggerWriter() {
		super(GbtUtilityLoggerWriter.class);
	}

	public GbtUtilityLoggerWriter(String _ipAddress, String macAddress, Class<?> clazz) {
		super(clazz);
		this.ipAddress = _ipAddress;
		this.macAddress = macAddress;
	}

	@Override
	public void writeLogs(GbtLogLevel levels, String classAndMethod, String messages) {
		writeLogs(levels, classAndMethod, messages, null);
	}

	@Override
	public void writeLogs(GbtLogLevel levels, String classAndMethod, String messages, Throwable ts) {
		// A null class/method or message is dropped before any database or MDC change.
		if (null == classAndMethod || null == messages) {
			return;
		}

		// The limit of 2 splits only at the first "] ": "[N1] a] b" becomes "a] b"; text without
		// "] " stays whole.
		String[] msgSplit = messages.split("] ", 2);
		if (msgSplit.length == 2) {
			messages = msgSplit[1];
		}

		Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, messages);

		// Copied before MDCKey is set so the caller's own MDC entries can be put back afterward.
		Map<String, String> callerContext = MDC.getCopyOfContextMap();

		if (0 < sBuffer.length()) {
			MDC.put(MDCKey, sBuffer.append("/").append(classAndMethod).toString());
		} else {
			MDC.put(MDCKey, sBuffer.append(classAndMethod).toString());
		}

		if (null == ts) {
			// %-7s pads the tag, so "[INFO]" plus the space gives "[INFO]  msg".
			logMessages.add((String.format("%-7s ", "[" + levels.toString() + "]") + messages));
			switch (levels) {
				case TRACE : logger.trace(messages); break;
				case DEBUG : logger.debug(messages); break;
				case INFO : logger.info(messages); break;
				case WARN : logger.warn(messages); break;
				case ERROR : logger.error(messages); break;
				default: logger.info(messages); break;
			}
		} else {
			logMessages.add(String.format("%-7s ", "[" + levels.toString() + "]") + messages + ts.getMessage());
			switch (levels) {
				case TRACE : logger.trace(messages, ts); break;
				case DEBUG : logger.debug(messages, ts); break;
				case INFO : logger.info(messages, ts); break;
				case WARN : logger.warn(messages, ts); break;
				case ERROR : logger.error(messages, ts); break;
				default: logger.info(messages, ts); break;
			}
		}

		// MDC.clear removes every MDC key on this thread, then the caller's context is put back.
		// sBuffer is reset so the next call starts without a prefix.
		MDC.remove(MDCKey);
		MDC.clear();
		if (null != callerContext) {
			MDC.setContextMap(callerContext);
		}
		sBuffer.setLength(0);
	}
}
