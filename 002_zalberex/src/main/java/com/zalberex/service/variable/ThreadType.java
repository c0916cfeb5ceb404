/*
 * Enumerates the kinds of worker thread, each grouped under a nested category (discovery, group,
 * system, update, extend) and carrying a display value. Two lookups map outside input to a
 * constant: parseUpdateType converts the imported UpdateType, and parse matches text. Both return
 * Undefined when nothing matches, so neither returns null, although parseUpdateType throws on a
 * null argument.
 */
package com.zalberex.service.variable;

import Gbt.utility.Update.UpdateType;

public enum ThreadType
{
	DiscoveryNodeList   ( Type.Discovery , "Discovery Node List" ),
	DiscoveryVmNodeList ( Type.Discovery , "Discovery VM Node List" ),
	DiscoveryVmNodeInfo ( Type.Discovery , "Discovery VM Node Info" ),
	DiscoveryNode       ( Type.Discovery , "Discovery Node" ),
	GetValidNode        ( Type.Discovery , "Get Valid Node" ),
	GetNodeInfo         ( Type.Discovery , "Get Node Info" ),
	GetNodeSensor       ( Type.Discovery , "Get Node Sensor" ),
	SetGsmTrap          ( Type.Discovery , "Set GSM Trap" ),
	GroupPowerLimit     ( Type.Group     , "Group Power Limit" ),
	GroupRackSystem     ( Type.Group     , "Group Rack System" ),
	GroupRemoteAccess   ( Type.Group     , "Group Remote Access" ),
	GroupNetwork        ( Type.Group     , "Group Network" ),
	GroupAlert          ( Type.Group     , "Group Alert" ),
	SnmpServer          ( Type.System    , "SNMP Server" ),
	SystemMonitor       ( Type.System    , "System Monitor" ),
	UpdateBMC           ( Type.Update    , "Update BMC" ),
	UpdateCMC           ( Type.Update    , "Update CMC" ),
	UpdateBIOS          ( Type.Update    , "Update BIOS" ),
	UpdateCPLD          ( Type.Update    , "Update CPLD" ),
	UpdatePSU           ( Type.Update    , "Update PSU" ),
	UpdateLogo          ( Type.Update    , "Update Logo" ),
	UpdateGSM           ( Type.Update    , "Update GSM" ),
	UpdateGSMAgent      ( Type.Update    , "Update GSM Agent" ),
	SendSMTP            ( Type.Extend    , "Send SMTP" ),
	Deployment          ( Type.Extend    , "Deployment" ),
	Sol                 ( Type.Extend    , "Sol" ),
	Undefined           ( Type.Undefined , "Undefined" ),
	
	;
	
	/**
	 * getType returns this coarse grouping, so a caller can test getType() == Type.Update instead
	 * of listing all eight update constants.
	 */
	public enum Type
    {
		Discovery,
		System,
		Group,
		Update,
		Extend,
		Undefined,
		;
    }
	
	private Type type = null;
	/**
	 * Each declaration gives this human-readable label, and parse accepts it as one of the two
	 * spellings of a constant.
	 */
	private String value = null;
	
	private ThreadType ( Type type, String value )
    {
    	this.type = type;
    	this.value = value;
    }
	
	public Type getType()
    {
    	return type;
    }
	
	public String getValue()
    {
    	return value;
    }
	
	/**
	 * Maps a firmware update kind to its thread type. CPLDBPB and CPLDMB both map to UpdateCPLD,
	 * so the result cannot tell them apart. Any other UpdateType value gives Undefined, so this
	 * method never returns UpdateLogo, UpdateGSM or UpdateGSMAgent. A null argument makes the
	 * switch throw NullPointerException.
	 */
	public static final ThreadType parseUpdateType( UpdateType updateType ){
		switch( updateType )
		{
			case BMC:
				return UpdateBMC;
			case BIOS:
				return UpdateBIOS;
			case PSU:
				return UpdatePSU;
			case CMC:
				return UpdateCMC;
			case CPLDBPB:
			case CPLDMB:
				return UpdateCPLD;
			default:
				return Undefined;
		}
	}
	
	/**
	 * Tests the text, ignoring case, against each constant's name and display value in the order
	 * written and returns the first hit; null or unknown text yields Undefined. Matching is on the
	 * whole string, so "DiscoveryNode" does not collide with "DiscoveryNodeList".
	 */
	public static final ThreadType parse( String value ){
		if ( value != null )
        {
            if ( value.equalsIgnoreCase("DiscoveryNodeList") || value.equalsIgnoreCase("Discovery Node List") )
                return ThreadType.DiscoveryNodeList;
            if ( value.equalsIgnoreCase("DiscoveryVmNodeList") || value.equalsIgnoreCase("Discovery VM Node List") )
                return ThreadType.DiscoveryVmNodeList;
            if ( value.equalsIgnoreCase("DiscoveryVmNodeInfo") || value.equalsIgnoreCase("Discovery VM Node Info") )
                return ThreadType.DiscoveryVmNodeInfo;
            if ( value.equalsIgnoreCase("DiscoveryNode") || value.equalsIgnoreCase("Discovery Node") )
                return ThreadType.DiscoveryNode;
            if ( value.equalsIgnoreCase("GetValidNode") || value.equalsIgnoreCase("Get Valid Node") )
                return ThreadType.GetValidNode;
            if ( value.equalsIgnoreCase("GetNodeInfo") || value.equalsIgnoreCase("Get Node Info") )
                return ThreadType.GetNodeInfo;
            if ( value.equalsIgnoreCase("GetNodeSensor") || value.equalsIgnoreCase("Get Node Sensor") )
            	return ThreadType.GetNodeSensor;
            // The comparison ignores case, so "Set Gsm Trap" here also matches the display value
            // "Set GSM Trap" and "set gsm trap".
            if ( value.equalsIgnoreCase("SetGsmTrap") || value.equalsIgnoreCase("Set Gsm Trap") )
            	return ThreadType.SetGsmTrap;
            if ( value.equalsIgnoreCase("GroupPowerLimit") || value.equalsIgnoreCase("Group Power Limit") )
            	return ThreadType.GroupPowerLimit;
            if ( value.equalsIgnoreCase("GroupRackSystem") || value.equalsIgnoreCase("Group Rack System") )
            	return ThreadType.GroupRackSystem;
            if ( value.equalsIgnoreCase("GroupRemoteAccess") || value.equalsIgnoreCase("Group Remote Access") )
            	return ThreadType.GroupRemoteAccess;
            if ( value.equalsIgnoreCase("GroupNetwork") || value.equalsIgnoreCase("Group Network") )
            	return ThreadType.GroupNetwork;
            if ( value.equalsIgnoreCase("GroupAlert") || value.equalsIgnoreCase("Group Alert") )
            	return ThreadType.GroupAlert;
            if ( value.equalsIgnoreCase("SnmpServer") || value.equalsIgnoreCase("SNMP Server") )
            	return ThreadType.SnmpServer;
            if ( value.equalsIgnoreCase("SystemMonitor") || value.equalsIgnoreCase("System Monitor") )
            	return ThreadType.SystemMonitor;
            if ( value.equalsIgnoreCase("UpdateBMC") || value.equalsIgnoreCase("Update BMC") )
            	return ThreadType.UpdateBMC;
            if ( value.equalsIgnoreCase("UpdateCMC") || value.equalsIgnoreCase("Update CMC") )
            	return ThreadType.UpdateCMC;
            if ( value.equalsIgnoreCase("UpdateBIOS") || value.equalsIgnoreCase("Update BIOS") )
            	return ThreadType.UpdateBIOS;
            if ( value.equalsIgnoreCase("UpdateCPLD") || value.equalsIgnoreCase("Update CPLD") )
            	return ThreadType.UpdateCPLD;
            if ( value.equalsIgnoreCase("UpdatePSU") || value.equalsIgnoreCase("Update PSU") )
            	return ThreadType.UpdatePSU;
            if ( value.equalsIgnoreCase("UpdateLogo") || value.equalsIgnoreCase("Update Logo") )
            	return ThreadType.UpdateLogo;
            if ( value.equalsIgnoreCase("UpdateGSM") || value.equalsIgnoreCase("Update GSM") )
            	return ThreadType.UpdateGSM;
            if ( value.equalsIgnoreCase("UpdateGSMAgent") || value.equalsIgnoreCase("Update GSM Agent") )
            	return ThreadType.UpdateGSMAgent;
            if ( value.equalsIgnoreCase("SendSMTP") || value.equalsIgnoreCase("Send SMTP") )
            	return ThreadType.SendSMTP;
            // Deployment and Sol need one test each because each one's name and display value are
            // the same text.
            if ( value.equalsIgnoreCase("Deployment") )
            	return ThreadType.Deployment;
            if ( value.equalsIgnoreCase("Sol") )
            	return ThreadType.Sol;
        }
		return ThreadType.Undefined;
	}
}
