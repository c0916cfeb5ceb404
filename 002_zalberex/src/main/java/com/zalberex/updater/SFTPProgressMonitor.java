/*
 * Logs the progress of a JSch SFTP transfer: init records the total size, count adds up the bytes
 * and logs a "#" whenever the whole-number percentage rises, and end logs the final percentage and
 * byte counts.
 */
package com.zalberex.updater;

import com.zalberex.log.GSMLogger;
import com.jcraft.jsch.SftpProgressMonitor;

public class SFTPProgressMonitor implements SftpProgressMonitor
{
	private long max;
	private long count;
	private long percent;

	public SFTPProgressMonitor()
	{
		max = 0;
		count = 0;
		percent = 0;
	}

	public boolean count(long bytes)
	{
		count += bytes;
		// Integer arithmetic: 250 of 1000 bytes gives 25. A jump of several points still logs a
		// single "#".
		long percentNow = count*100/max;

		if (percentNow > percent)
		{
			percent = percentNow;
			GSMLogger.print("[" + getClass().getSimpleName() + "]: #");
		}
		// Returning true tells JSch to continue the transfer.
		return true;
	}

	public void end()
	{
		GSMLogger.print("[" + getClass().getSimpleName() + "]: " + "Finished: " + percent + "% (" + count + " / " + max + ")");
	}

	public void init(int op, String src, String dest, long max)
	{
		this.max = max;
		GSMLogger.print("[" + getClass().getSimpleName() + "]: " + "Starting: " + op + " " + src + " -> " + dest + " total: " + max);
	}
}
