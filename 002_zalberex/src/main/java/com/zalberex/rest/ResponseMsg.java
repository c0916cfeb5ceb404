/*
 * Holds the fields of a reply about one or more servers and renders them as XML. Each constructor
 * fills only the fields for one kind of reply, and convertToString nests every field under one
 * responseMsg JSON object before converting it with org.json's XML helper. Fields left unset keep
 * their Java defaults, such as 0 or false.
 */
package com.zalberex.rest;

import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONObject;
import org.json.XML;

@XmlRootElement
public class ResponseMsg {
	
	public String ServerIP;
	public byte PowerStatus;
	public int ErrCode;
	public byte Alert;
	public byte Action;
	public int IPv4ErrCode;
	public int IPv6ErrCode;
	public String[] ServerIPs;
	public boolean IsCompleted;
	public String ThreadStatus;
	public String Msg;
	public String[] IPStatus;
	
	public ResponseMsg(){	
	}	
	
	
	/**
	 * Power-status reply: Alert, Action and the IPv4/IPv6 codes stay 0, and the arrays and strings
	 * stay null.
	 */
	public ResponseMsg(String ip, byte status, int errorcode){
		ServerIP = ip;
		PowerStatus = status;
		ErrCode = errorcode;
	}
	
	public ResponseMsg(String ip, int errorcode, byte alert, byte action){
		ServerIP = ip;
		ErrCode = errorcode;
		Alert = alert;
		Action = action;
	}
	
	public ResponseMsg(String ip, int ipv4errcode, int ipv6errcode){
		ServerIP = ip;
		IPv4ErrCode = ipv4errcode;
		IPv6ErrCode = ipv6errcode;
	}
	
	/**
	 * Multi-server progress reply, so ServerIP stays null and the numeric codes stay 0.
	 */
	public ResponseMsg(final String[] ip, final boolean iscompleted, final String status, final String msg, final String[] ipstatus){
		ServerIPs = ip;
		IsCompleted = iscompleted;
		ThreadStatus = status;
		Msg = msg;
		IPStatus = ipstatus;
	}
	

	/**
	 * A null field is dropped from the JSON object, because org.json's put removes the key when
	 * the value is null, so that field has no element in the XML.
	 */
	public String convertToString() {
		JSONObject respMsgObj = new JSONObject();
		respMsgObj.put("responseMsg", new JSONObject().put("ServerIP", ServerIP)
				.put("PowerStatus", PowerStatus).put("ErrCode", ErrCode).put("Alert", Alert).put("Action", Action)
				.put("IPv4ErrCode", IPv4ErrCode).put("IPv6ErrCode", IPv6ErrCode).put("ServerIPs", ServerIPs).put("IsCompleted", IsCompleted)
				.put("ThreadStatus", ThreadStatus).put("Msg", Msg).put("IPStatus", IPStatus));		
		String xml = XML.toString(respMsgObj);
		return xml;
	}
}
