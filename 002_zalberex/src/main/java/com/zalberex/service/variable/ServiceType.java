/*
 * Enumerates the kinds of service, each tagged with a category, a display name and an integer
 * weight, and parses either form of the name back to a constant.
 */
package com.zalberex.service.variable;

public enum ServiceType
{
	DiscoveryNode       ( Type.Node    , "Discovery Node"    , 50 ),
	GroupPowerLimit     ( Type.Group   , "Group Power Limit" , 5  ),
	GroupRackSystem     ( Type.Group   , "Group Rack System" , 5  ),
	SnmpServer          ( Type.System  , "SNMP Server"       , -1 ),
	CheckGsmTrap        ( Type.System  , "Check GSM Trap"    , 10 ),
	SystemMonitor       ( Type.System  , "System Monitor"    , -1 ),
	GroupService        ( Type.Extend  , "Group Service"     , 5  ),
	UpdateProcess       ( Type.Extend  , "Update Process"    , 15 ),
	ExtendThread        ( Type.Extend  , "Extend Thread"     , 5  ),
	Undefined           ( Type.Undefined , "Undefined"       , 0 ),
	
	;
	
	public enum Type
    {
		Node,
		Group,
		System,
		Extend,
		Undefined,
		;
    }
	
	/**
	 * weight comes from each constant's declaration: 50 for DiscoveryNode, 15 for UpdateProcess,
	 * 10 for CheckGsmTrap, 5 for the group and extend services, -1 for SnmpServer and
	 * SystemMonitor, and 0 for Undefined.
	 */
	private Type type = null;
	private String info = null;
	private int weight = 0;
	
	// A single thread weight
	public static final int singleThread = 5;
	
	private ServiceType ( Type type, String info, int weight )
    {
    	this.type = type;
    	this.info = info;
    	this.weight = weight;
    }
	
	public Type getType()
    {
    	return type;
    }
	
	public String getInfo()
    {
    	return info;
    }

    public int getWeight()
    {
    	return weight;
    }
	
	/**
	 * Compares the text, ignoring case, against each constant's name and its display info and
	 * returns the first match; null or unmatched text yields Undefined. For example, "check gsm
	 * trap" and "CHECKGSMTRAP" both give CheckGsmTrap, while "Check_GSM_Trap" gives Undefined.
	 * Undefined has no test of its own because the fallback already returns it.
	 */
	public static final ServiceType parse( String info ){
		if ( info != null )
        {
            if ( info.equalsIgnoreCase("DiscoveryNode") || info.equalsIgnoreCase("Discovery Node") )
                return ServiceType.DiscoveryNode;
            if ( info.equalsIgnoreCase("GroupPowerLimit") || info.equalsIgnoreCase("Group Power Limit") )
                return ServiceType.GroupPowerLimit;
            if ( info.equalsIgnoreCase("GroupRackSystem") || info.equalsIgnoreCase("Group Rack System") )
                return ServiceType.GroupRackSystem;
            if ( info.equalsIgnoreCase("SnmpServer") || info.equalsIgnoreCase("SNMP Server") )
            	return ServiceType.SnmpServer;
            if ( info.equalsIgnoreCase("CheckGSMTrap") || info.equalsIgnoreCase("Check GSM Trap") )
            	return ServiceType.CheckGsmTrap;
            if ( info.equalsIgnoreCase("SystemMonitor") || info.equalsIgnoreCase("System Monitor") )
            	return ServiceType.SystemMonitor;
            if ( info.equalsIgnoreCase("GroupService") || info.equalsIgnoreCase("Group Service") )
            	return ServiceType.GroupService;
            if ( info.equalsIgnoreCase("UpdateProcess") || info.equalsIgnoreCase("Update Process") )
            	return ServiceType.UpdateProcess;
            if ( info.equalsIgnoreCase("ExtendThread") || info.equalsIgnoreCase("Extend Thread") )
            	return ServiceType.ExtendThread;
        }
		return ServiceType.Undefined;
	}
}
