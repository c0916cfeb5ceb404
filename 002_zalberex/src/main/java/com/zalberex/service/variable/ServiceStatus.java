/*
 * Holds a snapshot of one service's run: whether it is active, thread counts by state (total,
 * running, queued, completed, succeeded, failed), start and end times, a message and its
 * ServiceType. Each setter returns the same object, so calls chain, e.g. new
 * ServiceStatus().setActive(true).setTotalThread(4). The counters are plain ints set by callers,
 * and nothing here checks that they add up. toString reads the fields by reflection and prints one
 * name: value line per field.
 */
package com.zalberex.service.variable;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;

import java.lang.reflect.Field;

public class ServiceStatus
{
	private boolean active = false;
	private int totalThread = 0;
	private int activeThread = 0;
	private int inQueueThread = 0;
	private int completeThread = 0;
	private int successThread = 0;
	private int failedThread = 0;
	/**
	 * toString hands these longs to the shared date formatter from CommonVariable.dbVar, so a
	 * value of 0 is still formatted as a time rather than shown as unset.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private String statusMsg = "";
	private ServiceType serviceType = ServiceType.Undefined;
	
	/**
	 * Sets every field to the same defaults the initializers already give: inactive, all counters
	 * 0, empty message and Undefined type.
	 */
	public ServiceStatus(){
		this.active = false;
		this.totalThread = 0;
		this.activeThread = 0;
		this.inQueueThread = 0;
		this.completeThread = 0;
		this.successThread = 0;
		this.failedThread = 0;
		this.startTime = 0;
		this.endTime = 0;
		this.statusMsg = "";
		this.serviceType = ServiceType.Undefined;
	}
	
	public ServiceStatus setActive(boolean active){
		this.active = active;
		return this;
	}
	
	public ServiceStatus setTotalThread(int totalThread){
		this.totalThread = totalThread;
		return this;
	}
	
	public ServiceStatus setActiveThread(int activeThread){
		this.activeThread = activeThread;
		return this;
	}
	
	public ServiceStatus setInQueueThread(int inQueueThread){
		this.inQueueThread = inQueueThread;
		return this;
	}
	
	public ServiceStatus setCompleteThread(int completeThread){
		this.completeThread = completeThread;
		return this;
	}
	
	public ServiceStatus setSuccessThread(int successThread){
		this.successThread = successThread;
		return this;
	}
	
	public ServiceStatus setFailedThread(int failedThread){
		this.failedThread = failedThread;
		return this;
	}
	
	public ServiceStatus setStartTime(long startTime){
		this.startTime = startTime;
		return this;
	}
	
	public ServiceStatus setEndTime(long endTime){
		this.endTime = endTime;
		return this;
	}
	
	public ServiceStatus setStatusMsg(String statusMsg){
		this.statusMsg = statusMsg;
		return this;
	}
	
	public ServiceStatus setServiceType(ServiceType serviceType){
		this.serviceType = serviceType;
		return this;
	}
	
	public boolean isActive(){
		return this.active;
	}
	
	public int getTotalThread(){
		return this.totalThread;
	}
	
	public int getActiveThread(){
		return this.activeThread;
	}
	
	public int getInQueueThread(){
		return this.inQueueThread;
	}
	
	public int getCompleteThread(){
		return this.completeThread;
	}
	
	public int getSuccessThread(){
		return this.successThread;
	}
	
	public int getFailedThread(){
		return this.failedThread;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public long getEndTime(){
		return this.endTime;
	}
	
	public String getStatusMsg(){
		return this.statusMsg;
	}
	
	public ServiceType getServiceType(){
		return this.serviceType;
	}
	
	@Override
	public String toString(){
		String variableString = "";
        // getDeclaredFields covers only fields declared in this class, and the JDK does not
        // promise their order, so line order in the output can vary.
        for( Field field : this.getClass().getDeclaredFields() )
        {
        	try
        	{
	        	if( field.getName().equals("startTime") || field.getName().equals("endTime") )
	        		variableString += field.getName() + ": " + CommonVariable.dbVar.getDateFormat().format(field.get(this)) + "\n" ;
	        	else
	        		variableString += field.getName() + ": " + field.get(this) + "\n" ;
        	}
			catch(Exception e){
				// A field that cannot be read or formatted is logged and left out, and the
				// remaining fields are still printed.
				GSMLogger.print(e);
			}
        }
		
		// Drops the trailing newline, so a 12-character result ending in a newline becomes 11
		// characters; if nothing was appended, the length check gives substring(0, 0), an empty
		// string.
		return variableString.substring( 0, ( variableString.length() > 0 ) ? ( variableString.length() - 1 ) : 0 );
	}
}
