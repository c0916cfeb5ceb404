/*
 * Declares the role and permission item names as strings, wraps them in Role and Permission enums,
 * and lists which items each role is granted. The table gives the admin role all nine items, the
 * operator role five, the OS admin role two and the user role one.
 */
package com.zalberex.db.utility;

public class UpdateInsertRuler {
	private static String ROLE_ADMIN = "ROLE_ADMIN";
	private static String ROLE_OPERATOR = "ROLE_OPERATOR";
	private static String ROLE_OSADM = "ROLE_OSADM";
	private static String ROLE_USER = "ROLE_USER";
	
	/**
	 * These item strings are public and not final, and both Permission and the table read them.
	 * Each is display text rather than a code.
	 */
	public static String ITEM_ACCOUNT_MANAGE = "User Account Management";
	public static String ITEM_REMOTE_ACCESS = "Remote Control Access";
	public static String ITEM_VIRTUAL_MEDIA = "Virtual Media Access";
	public static String ITEM_POWER_CONTROL = "Power Control Access";
	public static String ITEM_LOGS_RW = "Logs (Modify/Delete)";
	public static String ITEM_CONFIGURATION = "Configuration";
	public static String ITEM_GET_INFO = "Get Information";
	public static String ITEM_DIAGNOSIS = "Diagnosis (Use diagnostic tools)";
	public static String ITEM_DELETE_NODE = "Delete Node";
	
	/**
	 * Each constant carries its item text, which getValue returns.
	 */
	public enum Permission{
		AccountManage(ITEM_ACCOUNT_MANAGE),
		RemoteAccess(ITEM_REMOTE_ACCESS),
		VirtualMedia(ITEM_VIRTUAL_MEDIA),
		PowerControl(ITEM_POWER_CONTROL),
		LogsRW(ITEM_LOGS_RW),
		Configuration(ITEM_CONFIGURATION),
		GetInfo(ITEM_GET_INFO),
		Diagnossic(ITEM_DIAGNOSIS),
		DeleteNode(ITEM_DELETE_NODE)
		;
				
		private String value;
		Permission(String value)
	    {
	        this.value = value;
	    }
	    public String getValue()
	    {
	        return value;
	    }
	}
	
	/**
	 * Each constant carries the matching ROLE_ string, which getValue returns.
	 */
	public enum Role{
		admin(ROLE_ADMIN),
		operator(ROLE_OPERATOR),
		os_admin(ROLE_OSADM),
		user(ROLE_USER);
		
		private String value;
		Role(String value)
	    {
	        this.value = value;
	    }
	    public String getValue()
	    {
	        return value;
	    }
	}
	
	/**
	 * This is an instance field, so every instance builds its own array. It holds one element per
	 * granted role and item pair, and a pair that is not listed has no element.
	 */
	PermissionElement[] table_role_permission = new PermissionElement [] {
			
			// ROLE_ADMIN
			new PermissionElement(ROLE_ADMIN, ITEM_ACCOUNT_MANAGE),
			new PermissionElement(ROLE_ADMIN, ITEM_REMOTE_ACCESS),
			new PermissionElement(ROLE_ADMIN, ITEM_VIRTUAL_MEDIA),
			new PermissionElement(ROLE_ADMIN, ITEM_POWER_CONTROL),
			new PermissionElement(ROLE_ADMIN, ITEM_LOGS_RW),
			new PermissionElement(ROLE_ADMIN, ITEM_CONFIGURATION),
			new PermissionElement(ROLE_ADMIN, ITEM_GET_INFO),
			new PermissionElement(ROLE_ADMIN, ITEM_DIAGNOSIS),
			new PermissionElement(ROLE_ADMIN, ITEM_DELETE_NODE),
			
			// ROLE_OPERATOR
			new PermissionElement(ROLE_OPERATOR, ITEM_REMOTE_ACCESS),
			new PermissionElement(ROLE_OPERATOR, ITEM_VIRTUAL_MEDIA),
			new PermissionElement(ROLE_OPERATOR, ITEM_POWER_CONTROL),
			new PermissionElement(ROLE_OPERATOR, ITEM_GET_INFO),
			new PermissionElement(ROLE_OPERATOR, ITEM_DIAGNOSIS),
			
			// ROLE_OSADM
			new PermissionElement(ROLE_OSADM, ITEM_REMOTE_ACCESS),
			new PermissionElement(ROLE_OSADM, ITEM_VIRTUAL_MEDIA),
			
			// ROLE_USER
			new PermissionElement(ROLE_USER, ITEM_GET_INFO)
	};
	
	/**
	 * This is a non-static inner class, so each element needs an enclosing instance; the field
	 * initializer above supplies it.
	 */
	private class PermissionElement{
		String role;
		String permission;
		public PermissionElement(String role, String permission) {
			this.role = role;
			this.permission = permission;
		}
	}
}
