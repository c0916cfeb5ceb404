/*
 * Helpers for local network setup: finding a free UDP port, opening a UDP socket bound to a chosen
 * address, listing the host's non-loopback addresses by IP family, and probing whether a UDP or
 * TCP port can be bound. Each probe opens and closes its own socket, so its answer describes only
 * the moment of the check.
 */
package com.zalberex.network;

import com.zalberex.log.GSMLogger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SocketUtil {
	public static class freePort {
	    /**
	     * Binds UDP port 0 so the operating system picks a free port, reads it, and closes the
	     * socket in the finally block before the value reaches the caller. A bind failure is
	     * logged and retried, and the third failure is rethrown. The port is read only after a
	     * bind succeeds, so the logged port is always 0.
	     */
	    public static synchronized int get() throws SocketException  {
	    	DatagramSocket ds = null;
	    	int retry = 0;
	    	int port = 0;
	    	boolean success = false;
	    	
	    	while (!success) {
	    		try {
	    	    	ds = new DatagramSocket(0);
	    	    	ds.setReuseAddress(true);
	    	    	port = ds.getLocalPort();
	    	    	return port;
		    	}
	    		catch (SocketException e) {
	    			retry++;
	    			GSMLogger.print("Port " + port + " get bind exception, retry: "+ retry);
	    			if (retry == 3)
	    				throw e;
		    	}
	    		finally {	    			
	    			if (ds != null)
	    				ds.close();
		    	}
	    	};
	    	
	    	return 0;
	    }
	    /**
	     * Uses the same three-try rule as get, but there is no finally block, so the socket is
	     * returned still bound on IPAddress and the caller owns it and must close it.
	     */
	    public static synchronized DatagramSocket getAvaibleDatagramSocket(InetAddress IPAddress) throws SocketException {
	    	DatagramSocket ds = null;
	    	int retry = 0;
	    	int port = 0;
	    	boolean success = false;
	    	
	    	while (!success) {
	    		try {
	    	    	ds = new DatagramSocket(0, IPAddress);
	    	    	ds.setReuseAddress(true);
	    	    	port = ds.getLocalPort();
	    	    	return ds;
		    	}
	    		catch (SocketException e) {
	    			retry++;
	    			GSMLogger.print("DatagramSocket bind Port " + port + " get bind exception, retry: "+ retry);
	    			if (retry == 3)
	    				throw e;
		    	}
	    	};
	    	
	    	return new DatagramSocket(0);
	    }
	};	
	/**
	 * Each flag removes the other family: preferIpv4 drops IPv6 addresses and preferIPv6 drops
	 * IPv4 ones. With both true the list is empty; with both false it holds every non-loopback
	 * address as text.
	 */
	public static List<String> getAllNonLoopbackAddress(boolean preferIpv4, boolean preferIPv6) throws SocketException {
	    List<String> IPAddress = new ArrayList<String>();
	    
	     Enumeration<?> en = NetworkInterface.getNetworkInterfaces();
	     while (en.hasMoreElements()) {
	       NetworkInterface i = (NetworkInterface) en.nextElement();
	       Enumeration<?> en2 = i.getInetAddresses();
	       while (en2.hasMoreElements()) {
	         InetAddress addr = (InetAddress) en2.nextElement();
	         
	         if (!addr.isLoopbackAddress()) {
	        	
	        	 if (addr instanceof Inet4Address) {
		        	 if (preferIPv6) {
		        		 continue;
		        	 }
		        	 IPAddress.add(addr.getHostAddress());
		         }
	        	 
	        	 if (addr instanceof Inet6Address) {
		        	 if (preferIpv4) {
		        		 continue;
		        	 }
		        	 IPAddress.add(addr.getHostAddress());
		         }
	         }
	       }
	     }
		
		return IPAddress;
	}
	
	/**
	 * Binds the port on the wildcard address and releases it at once. Any IOException from the
	 * bind counts as the port being in use.
	 */
	public static boolean isPortAvailable(int port) {
		DatagramSocket socket = null;
		boolean portAvaliable = true;
 
		try {
			socket = new DatagramSocket(port);
		} catch (IOException e) {
			portAvaliable = false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
 
		return portAvaliable;
	}
	
	/**
	 * TCP counterpart of isPortAvailable. A failure while closing the probe socket also reports
	 * the port as unavailable.
	 */
	public static boolean isTCPPortAvailable(int port) {
		ServerSocket socket = null;
		boolean portAvaliable = true;
 
		try {
			socket = new ServerSocket(port);
		} catch (IOException e) {
			portAvaliable = false;
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch(IOException e) {
				portAvaliable = false;
			}
		}
 
		return portAvaliable;
	}
}
