/*
 * Tracks one worker thread's progress: started, completed and succeeded flags, start and end
 * times, a message and its ThreadType. Setters return this for chaining. toString prints every
 * declared field by reflection as name: value lines and formats the two times with the shared date
 * formatter.
 */
package com.zalberex.service.variable;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;

import java.lang.reflect.Field;

public class ThreadStatus
{
	/**
	 * The three flags and statusMsg are volatile, so a write from the worker is visible to other
	 * threads that read them; startTime, endTime and threadType are plain fields.
	 */
	private volatile boolean isStart = false;
	private volatile boolean isComplete = false;
	private volatile boolean isSuccess = false;
	private long startTime = 0;
	private long endTime = 0;
	private volatile String statusMsg = "";
	private ThreadType threadType = ThreadType.Undefined;
	
	public ThreadStatus(){
		this.isStart = false;
		this.isComplete = false;
		this.isSuccess = false;
		this.startTime = 0;
		this.endTime = 0;
		this.statusMsg = "";
		this.threadType = ThreadType.Undefined;
	}
	
	/**
	 * Only the flags and the message are set here; startTime and endTime stay 0 and threadType
	 * stays Undefined from the field initializers.
	 */
	public ThreadStatus( boolean isStart, boolean isComplete, boolean isSuccess, String statusMsg ){
		this.isStart = isStart;
		this.isComplete = isComplete;
		this.isSuccess = isSuccess;
		this.statusMsg = statusMsg;
	}
	
	public ThreadStatus setIsStart(boolean isStart){
		this.isStart = isStart;
		return this;
	}
	
	public ThreadStatus setIsComplete(boolean isComplete){
		this.isComplete = isComplete;
		return this;
	}
	
	public ThreadStatus setIsSuccess(boolean isSuccess){
		this.isSuccess = isSuccess;
		return this;
	}
	
	public ThreadStatus setStartTime(long startTime){
		this.startTime = startTime;
		return this;
	}
	
	public ThreadStatus setEndTime(long endTime){
		this.endTime = endTime;
		return this;
	}
	
	public ThreadStatus setStatusMsg(String statusMsg){
		this.statusMsg = statusMsg;
		return this;
	}
	
	public ThreadStatus setThreadType(ThreadType threadType){
		this.threadType = threadType;
		return this;
	}
	
	public boolean isStart(){
		return this.isStart;
	}
	
	public boolean isComplete(){
		return this.isComplete;
	}
	
	public boolean isSuccess(){
		return this.isSuccess;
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
	
	public ThreadType getThreadType(){
		return this.threadType;
	}
	
	@Override
	public String toString(){
		String variableString = "";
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
				// A field that cannot be read or formatted is logged and omitted; the rest still
				// appear, and the trailing newline is cut below.
				GSMLogger.print(e);
			}
        }
		
		return variableString.substring( 0, ( variableString.length() > 0 ) ? ( variableString.length() - 1 ) : 0 );
	}
}
