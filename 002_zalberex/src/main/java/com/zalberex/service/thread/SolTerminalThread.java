/*
 * Keeps one serial-over-LAN terminal session to a BMC alive while a client drives it. The
 * constructor loads the BMC account and builds the command object. exeThread then watches the
 * session once a second and ends when it is activated and deactivated, when activation failed, or
 * after IDLE_TIMEOUT idle ticks. Every send or read on an active session resets the shared idle
 * counter, so the client must keep calling within that window. Each access method returns false,
 * "" or "Unknown" when the session is not active.
 */
package com.zalberex.service.thread;

import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.sol.GsmSolCommand;

import java.util.concurrent.atomic.AtomicInteger;

public class SolTerminalThread extends ThreadBase
{
	private String bmcIP;
	private GsmSolCommand gsc = null;
	private volatile boolean solActivate = false;
	private volatile boolean solDeactivate = false;
	/**
	 * Counted in one-second ticks: the counter goes 0, 1, 2, 3 across three sleeps, and the check
	 * at 3 stops the session after about three seconds without activity.
	 */
	private static final int IDLE_TIMEOUT = 3;
	private final AtomicInteger idleCount = new AtomicInteger();
	
	public SolTerminalThread(String bmcIP)
	{
		super(ThreadType.Sol, ThreadType.Sol + "_" + bmcIP);
		this.bmcIP = bmcIP;
		
		BMCAccount account = Database.exe().getBMCAccount(bmcIP);
		this.gsc = new GsmSolCommand(this.bmcIP, account.getBMCUsername(), account.getBMCPassword());
	}
	
	@Override
	public boolean interrupt()
	{
		try
		{
			gsc.deactivate();
			
			return true;
		}
		catch (Exception e)
		{
			GSMLogger.print(e);
			
			return false;
		}
	}
	
	@Override
	protected boolean exeThread() throws Exception
	{
		printLog("Start sol terminal connection");
		boolean status = true;
		
		String activateMsg = "";
		//monitor the thread status
		while (!solActivate || !solDeactivate)
		{
			if (solActivate && !gsc.isActivate())
			{
				// Only a failed activation makes the thread report failure. Idle timeout and
				// normal deactivation both return true.
				status = false;
				activateMsg = "activate failed";
				break;
			}
			
			if (idleCount.get() >= IDLE_TIMEOUT)
			{
				activateMsg = "idle timeout";
				break;
			}
			
			Thread.sleep(1000);
			idleCount.incrementAndGet();
		}
		
		if (gsc.isActivate()) gsc.deactivate();
		printLog("Sol terminal connection completed" + (!activateMsg.equals("") ? ": " + activateMsg : ""));
		
		return status;
	}
	
	public boolean setCharset(String charsetName)
	{
		if (!gsc.isActivate()) return false;
		
		gsc.setCharset(charsetName);
		
		return true;
	}
	
	public String getCharset()
	{
		if (!gsc.isActivate()) return "Unknown";
		
		return gsc.getCharset();
	}
	
	public boolean activate()
	{
		// Repeat calls do not reactivate, and they report the current session state. solActivate
		// is set even on failure so the monitor loop sees the failure and exits.
		if (solActivate) return gsc.isActivate();
		
		boolean status = gsc.activate();
		solActivate = true;
		
		String msg;
		if (status)
		{
			msg = "Activate sol success";
			printLog(msg);
		}
		else
		{
			if (gsc.getStatusMsg().contains("Cannot activate SOL payload due to exception during activation process"))
			{
				msg = "Activate sol failed, maybe is already active on another session";
				printLog(msg);
			}
			else
			{
				msg = "Activate sol failed: " + gsc.getStatusMsg();
				printLog(msg);
			}
		}
		
		return status;
	}
	
	public boolean deactivate()
	{
		// solDeactivate is only set when a session was active, so deactivating an inactive session
		// does not end the monitor loop.
		if (!gsc.isActivate()) return false;
		
		boolean status = gsc.deactivate();
		solDeactivate = true;
		
		return status;
	}
	
	public boolean sendCommand(String requestMessages)
	{
		if (!gsc.isActivate()) return false;
		
		idleCount.set(0);
		return gsc.sendCommand(requestMessages);
	}
	
	public boolean sendCommand(byte keycode)
	{
		if (!gsc.isActivate()) return false;
		
		idleCount.set(0);
		return gsc.sendCommand(new byte[]{keycode});
	}
	
	public String getResponse()
	{
		if (!gsc.isActivate()) return "";
		
		idleCount.set(0);
		return gsc.getResponseString();
	}
	
	public String getLastResponse()
	{
		if (!gsc.isActivate()) return "";
		
		idleCount.set(0);
		return gsc.getLastResponseString();
	}
	
	@Override
	protected void printLog(String msg)
	{
		// Also stores the message as the thread's status message, so the latest event is visible
		// from the thread status.
		GSMLogger.print("[" + threadStatus.getThreadType() + "][" + bmcIP + "] " + msg);
		threadStatus.setStatusMsg(msg);
	}
}
