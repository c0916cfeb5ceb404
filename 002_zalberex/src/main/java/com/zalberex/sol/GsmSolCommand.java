package com.zalberex.sol;

import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.receivers.SolCommandReceiver;

import com.zalberex.common.CommonFunction;
import com.zalberex.log.GSMLogger;
import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.api.sol.SOLException;
import com.veraxsystems.vxipmi.api.sol.SerialOverLan;
import com.veraxsystems.vxipmi.api.sol.SolEventListener;
import com.veraxsystems.vxipmi.api.sync.IpmiConnector;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.payload.DeactivatePayload;
import com.veraxsystems.vxipmi.coding.commands.payload.GetPayloadActivationStatus;
import com.veraxsystems.vxipmi.coding.commands.payload.GetPayloadActivationStatusResponseData;
import com.veraxsystems.vxipmi.coding.payload.sol.SolAckState;
import com.veraxsystems.vxipmi.coding.payload.sol.SolOperation;
import com.veraxsystems.vxipmi.coding.payload.sol.SolStatus;
import com.veraxsystems.vxipmi.coding.protocol.PayloadType;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;
import com.veraxsystems.vxipmi.coding.sol.SolResponseData;
import com.veraxsystems.vxipmi.common.TypeConverter;
import com.veraxsystems.vxipmi.connection.Session;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GsmSolCommand
{
	// SOL connection property
	private SerialOverLan serialOverLan = null;
	private SolEventListener solEventListener = null;
	private String solStatusMsg = "";
	
	/**
	 * In sendCommand, if connection is disabled, reactivate SOL connection
	 * sleep up to sendCommandResponseTimeout * 1ms, to wait response
	 */
	private int sendCommandResponseTimeout = 100; //unit is ms
	/**
	 * Counts sends in a row that got no matching acknowledgement.
	 */
	private int sendCommandResponseTimeoutCount = 0;
	
	// -- Decode setting --
	private String responseCharset = "UTF-8";

	// -- Get full response --
	//true:always get full response
	//false:get partial response, get all response that exist in SOL serialOverLan.readBytes() buffer
	//Default get partial response
	private boolean getFullResponse = false;
	//Decide when to stop get full SOL response
	//It is no response <fullResponseTimeout*1>ms, stop get full SOL response
	private int fullResponseTimeout = 100; //unit is ms
	
	// This variable use to record last response for use to output
	// So we will not lost the response, when it takes multiple times to get response,
	// One part of response will gone directly and the other place to use this one.
	private byte[] lastResponse = new byte[]{};
	/**
	 * True while the current response is being collected into lastResponse.
	 */
	private boolean recordLastResponse = false;
	/**
	 * Counts empty reads in a row while recording.
	 */
	private int countLastResponseEmpty = 0;

	private String bmcIP;
	private String bmcUsername = "admin";
	private String bmcPassword = "password";

	private String CLASS_NAME = getClass().getSimpleName();

	/**
	 * Records what the BMC acknowledged so SendAndCheckCommand can confirm its writes.
	 */
	private class SolTestEventListener implements SolEventListener
	{
		private volatile byte[] sendCommandResponse = new byte[]{};
		
		public byte[] getSendCommandResponse()
		{
			return sendCommandResponse;
		}
		
		public void resetSendCommandResponse()
		{
			sendCommandResponse = new byte[]{};
		}

		@Override
		public void processRequestEvent(Set<SolStatus> statuses)
		{
		}

		@Override
		public void processResponseEvent(Set<SolStatus> statuses, byte[] correspondingRequestData, Set<SolOperation> correspondingRequestOperations)
		{
			// Keep a copy of the request data from each acknowledgement. SendAndCheckCommand
			// compares it with the bytes it sent, and the clone keeps later changes to the
			// library's array from affecting it.
			sendCommandResponse = correspondingRequestData.clone();
		}
	}

	/**
	 * Uses the default username and password fields.
	 */
	public GsmSolCommand(String bmcIP)
	{
		this.bmcIP = bmcIP;
	}

	public GsmSolCommand(String bmcIP, String bmcUsername, String bmcPassword)
	{
		this.bmcIP = bmcIP;
		this.bmcUsername = bmcUsername;
		this.bmcPassword = bmcPassword;
	}
	
	public GsmSolCommand setCharset(String charsetName)
	{
		this.responseCharset = charsetName;
		return this;
	}
	
	public String getCharset()
	{
		return responseCharset;
	}
	
	public String getStatusMsg()
	{
		return solStatusMsg;
	}
	
	/**
	 * Logs the message with this BMC address and keeps it for getStatusMsg().
	 */
	private void printStatusMsg(String msg)
	{
		GSMLogger.print("[" + getClass().getSimpleName() + "][" + bmcIP + "] " + msg);
		solStatusMsg = msg;
	}
	
	/**
	 * Active means only that serialOverLan is non-null. It is set by a successful activate() and
	 * cleared by a successful deactivate().
	 */
	public boolean isActivate()
	{
		if(serialOverLan != null)
		{
			return true;
		}
		
		return false;
	}

	public boolean activate()
	{
		ConnectionHandle handle = null;
		
		// UnknownHostException and FileNotFoundException are subclasses of IOException, so they
		// must be caught before it.
		try
		{
			printStatusMsg("Start activate sol.");

			GbtIPMIConnector ipmiConnector = GbtIPMIConnector.getConnector();
			handle = ipmiConnector.createConnection(InetAddress.getByName(bmcIP));
			printStatusMsg("Connection created.");

			List<CipherSuite> css = ipmiConnector.getAvailableCipherSuites(handle);
			printStatusMsg("Get available cipher suites.");

			ipmiConnector.getChannelAuthenticationCapabilities(handle, css, PrivilegeLevel.Administrator);
			printStatusMsg("Channel authentication capabilities receivied.");

			//Input Uid & Pwd
			Session session = ipmiConnector.openSession(handle, bmcUsername, bmcPassword, null);
			printStatusMsg("IPMI session open success.");

			try{
				// If the payload is already held by another session, force a deactivate and try
				// once more. Any other SOLException is passed on.
				serialOverLan = new SerialOverLan(ipmiConnector, session);
			}catch(SOLException sole)
			{
				if(sole.getMessage().contains("Cannot activate SOL payload due to exception during activation process"))
				{
					printStatusMsg("SOL payload already active on another session, deactivate it and try again.");

					forcedDeactivate(ipmiConnector, session);
					serialOverLan = new SerialOverLan(ipmiConnector, session);
				}
				else
				{
					throw sole;
				}
			}

			solEventListener = new SolTestEventListener();
			serialOverLan.registerEventListener(solEventListener);

			printStatusMsg("Sol activate success.");

			return true;
		}
		catch (final FileNotFoundException fe)
		{
			printStatusMsg("The vxipmi properties not found: " + fe.getMessage());
		}
		catch(final UnknownHostException ue)
		{
			printStatusMsg("Unknown host : " + bmcIP);
		}
		catch(final IOException ioe)
		{
			printStatusMsg("The vxipmi properties parameters read error: " + ioe.getMessage());
		}
		catch(final SOLException sole)
		{
			printStatusMsg("SOL error: " + sole.getMessage());
		}
		catch(final Exception e)
		{
			printStatusMsg(e.getMessage());
		}

		//If open SOL failed, close IPMI session
		GbtIPMICommandReceiver.getInstance().closeIPMIConnection(handle, CLASS_NAME, bmcIP + "_" + CLASS_NAME);
		
		return false;
	}
	
	private void forcedDeactivate(IpmiConnector ipmiConnector, Session session) throws SOLException
	{
		final ConnectionHandle connectionHandle = session.getConnectionHandle();
		int payloadInstance = 0;
		try
		{
			GetPayloadActivationStatus getPayloadActivationStatus = new GetPayloadActivationStatus(connectionHandle.getCipherSuite(), PayloadType.Sol);
			GetPayloadActivationStatusResponseData getActivationResponseData = (GetPayloadActivationStatusResponseData) ipmiConnector.sendMessage(connectionHandle, getPayloadActivationStatus);

			if(getActivationResponseData.getInstanceCapacity() > 0)
			{
				// Take the first instance that is not reported free, which is the one in use; if the
				// query fails, payloadInstance stays 0 and the deactivate below is still sent for instance 0.
				for(int i = 1; i <= getActivationResponseData.getInstanceCapacity() && payloadInstance == 0; i++)
				{
					if(!getActivationResponseData.getAvailableInstances().contains((byte) i))
					{
						payloadInstance = i;
					}
				}
			}
			else
			{
				// This is caught by the catch just below, so it only logs and falls through with
				// instance 0.
				throw new SOLException("Cannot activate SOL payload, as there are no available payload instances.");
			}
		}
		catch(final Exception e)
		{
			printStatusMsg("Get the payload instance failed: " + e.getMessage());
		}
		
		DeactivatePayload deactivatePayload = new DeactivatePayload(session.getConnectionHandle().getCipherSuite(), PayloadType.Sol, payloadInstance);

		try
		{
			Object reply = ipmiConnector.sendMessage(connectionHandle, deactivatePayload);
			SolResponseData responseData = reply instanceof SolResponseData ? (SolResponseData) reply : null;
			int actualRetries = 0;

			// wait for response as long as it is indicated or as long as hasn't reached max number of retries
			while (responseData != null && responseData.getAcknowledgeState() == SolAckState.NACK && responseData.getAcceptedCharactersNumber() == 0 && actualRetries < ipmiConnector.getRetries())
			{
				actualRetries++;

				responseData = (SolResponseData) ipmiConnector.retryMessage(connectionHandle, responseData.getRequestSequenceNumber(), PayloadType.Sol);
			}
		}
		catch(final Exception e)
		{
			printStatusMsg("Forced deactivate the SOL failed: " + e.getMessage());
		}
	}
	
	public boolean reactivate()
	{
		// Reactivation needs an active link, because deactivate() refuses otherwise.
		if(!isActivate())
		{
			printStatusMsg("SOL did not activated successfully");
			return false;
		}
		
		try
		{
			if(!deactivate())
			{
				return false;
			}
			
			// wait some time so previous Sol port connection is closed, then you can create new connection
			Thread.sleep(100);
			
			return activate();
		}
		catch(final Exception e)
		{
			printStatusMsg("Deactivate the SOL failed: " + e.getMessage());
			return false;
		}
	}

	public boolean deactivate()
	{		
		if(!isActivate())
		{
			printStatusMsg("SOL did not activated successfully");
			return false;
		}
		
		// Deactivate Sol and Close IPMI session
		try
		{
			printStatusMsg("Start deactivate sol.");
			
			// Unregister the listener before closing the SOL link. serialOverLan is cleared only
			// after every step succeeds, so after a failure isActivate() still returns true.
			serialOverLan.unregisterEventListener(solEventListener);

			// Close serialOverLan
			SolCommandReceiver.getInstance().deactivateSol(serialOverLan, CLASS_NAME);

			//Sol connection not legal close and reopen will be a problem, so use this to clear exist sol connection
			SolCommandReceiver.getInstance().closeReceivers();
			
			GbtIPMIConnector.disconnect();

			serialOverLan = null;
			
			printStatusMsg("Deactivate sol success.");

			return true;
		}
		catch(final Exception e)
		{
			printStatusMsg("Deactivate the SOL failed: " + e.getMessage());
			return false;
		}
	}
	
	public boolean sendCommand(String requestMessages)
	{		
		if(!isActivate())
		{
			printStatusMsg("SOL did not activated successfully");
			return false;
		}
		
		byte[] requestBytes = new byte[]{};
		
		if(requestMessages != null && !requestMessages.equals(""))
		{
			//If requestMessasge not null
			//Convert requestMessage to bytes as is
			
			try
			{
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
				// getBytes() uses the platform default charset, not responseCharset. If this
				// fails, an empty array is still sent.
				outputStream.write(requestMessages.getBytes());

				requestBytes = outputStream.toByteArray( );
			}
			catch(final IOException e)
			{
				printStatusMsg("Combine byte array failed: " + e.getMessage());
			}
		}
		else
		{
			//If requestMessasge is null or empty
			//Add 0D to trigger bmc output
			requestBytes = new byte[]{13};
		}
		
		return sendCommand(requestBytes);
	}

	public boolean sendCommand(byte[] requestCommand)
	{
		if(!isActivate())
		{
			printStatusMsg("SOL did not activated successfully");
			return false;
		}

		return this.SendAndCheckCommand(requestCommand);
	}
	
	private boolean SendAndCheckCommand(byte[] requestCommand)
	{		
		boolean checkStatus = false;
		
		if(serialOverLan.writeBytes(requestCommand))
		{	
			int timeoutCount = 0;
			
			do{
				timeoutCount++;
				if(timeoutCount > sendCommandResponseTimeout)
				{
					break;
				}

				try{
					Thread.sleep(1);
				}catch(final Exception e){}
			}while(!Arrays.equals(requestCommand, ((SolTestEventListener)solEventListener).getSendCommandResponse()));

			// Only a matching echo within the timeout counts as success
			if(timeoutCount <= sendCommandResponseTimeout)
			{
				((SolTestEventListener)solEventListener).resetSendCommandResponse();
				
				checkStatus = true;
			}
		}
		
		if(checkStatus)
		{
			sendCommandResponseTimeoutCount = 0;
		}
		else
		{
			sendCommandResponseTimeoutCount++;
		}

		//If response failed in 3 continue send, reactivate sol connection
		if(sendCommandResponseTimeoutCount > 3)
		{
			printStatusMsg("Sol connection is disabled, reactivate it");
			reactivate();
			sendCommandResponseTimeoutCount = 0;
		}
		
		return checkStatus;
	}

	public String getResponseString()
	{
		return this.decodeResponseBytes(getResponseBytes());
	}
	
	public String getLastResponseString()
	{
		return this.decodeResponseBytes(getLastResponseBytes());
	}
	
	private String decodeResponseBytes(byte[] responseBytes)
	{		
		try
		{
			// A null or empty charset, or one the JVM does not support, falls back to the platform
			// default.
			if(responseCharset != null && !responseCharset.equals(""))
			{
				return new String(responseBytes, responseCharset);
			}
		}
		catch(final UnsupportedEncodingException e)
		{
			printStatusMsg("Use [" + responseCharset + "] charset to decode response failed, change to use default charset");
		}
		
		return new String(responseBytes);
	}
	
	public byte[] getResponseBytes()
	{
		if(!isActivate())
		{
			printStatusMsg("SOL did not activated successfully");
			return new byte[]{};
		}

		byte[] responseBytes = new byte[]{};
		byte[] newByteArray;
		
		if(getFullResponse)
		{
			int count = 0;

			// Stop after fullResponseTimeout empty reads in a row, about 1 ms apart. Each
			// non-empty read resets the count, so a steady stream keeps this loop running with no
			// total limit.
			while(!Thread.currentThread().isInterrupted() && count < fullResponseTimeout)
			{
				newByteArray = serialOverLan.readBytes();

				if(newByteArray.length > 0)
				{
					responseBytes = CommonFunction.combineBytes(responseBytes, newByteArray);
					count = 0;
				}
				else
				{
					try{
						Thread.sleep(1);
						count++;
					}catch(InterruptedException ie)
					{						
						break;
					}
				}
			}
		}
		else
		{
			responseBytes = serialOverLan.readBytes();
		}
		
		// While recording, append every non-empty read to lastResponse. After four empty reads in
		// a row, recording stops, so the next non-empty read replaces lastResponse instead of
		// extending it.
		if(recordLastResponse)
		{
			if(responseBytes.length > 0)
			{
				lastResponse = CommonFunction.combineBytes(lastResponse, responseBytes);
				countLastResponseEmpty = 0;
			}
			else
			{
				countLastResponseEmpty++;

				// When more than 3 times got empty response, response is end, change to not record
				if(countLastResponseEmpty > 3)
				{
					recordLastResponse = false;
					countLastResponseEmpty = 0;
				}
			}
		}
		else
		{
			if(responseBytes.length > 0)
			{
				recordLastResponse = true;
				lastResponse = responseBytes.clone();
			}
		}

		return responseBytes;
	}

	public byte[] getLastResponseBytes()
	{
		// Returns the field itself, so callers share the buffer that getResponseBytes appends to.
		return lastResponse;
	}
}
