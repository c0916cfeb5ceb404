package com.zalberex.variable;

public class SMTPListInfo {
	public int ID;/* email Id */
	public String Host;/* SMTP server Address */
	public String Port;/* SMTP Port */
	public String Account;/* Account */
	public String Password;/* Password */
	public String Name;/* Name */
	public String Addr;/* Email */
	public String SubAddr;/* sub Email */
	public boolean Enable;/* Enable email */
	public int eventLevel;
	public boolean Auth;/* On/OFF for Auth */
	public boolean TLS;/* On/OFF for TLS */
	
	/**
	 * Leaves strings null, ints 0 and booleans false.
	 */
	public SMTPListInfo() {
    }
	
	/**
	 * Copies each argument to the same-named field without checks, so null strings are kept as
	 * given.
	 */
	public SMTPListInfo(int ID, String Host,
			String Port, String Account, String Password, String Name, String Addr,
			String SubAddr, boolean Enable, int eventLevel, boolean Auth, boolean TLS) {
		this.ID = ID;
		this.Host = Host;
		this.Port = Port;
		this.Account = Account;
		this.Password = Password;
		this.Name = Name;
		this.Addr = Addr;
		this.SubAddr = SubAddr;
		this.Enable = Enable;
		this.eventLevel = eventLevel;
		this.Auth = Auth;
		this.TLS = TLS;
	}
}
