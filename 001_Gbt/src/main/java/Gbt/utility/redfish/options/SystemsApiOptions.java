package Gbt.utility.redfish.options;

import Gbt.core.redfish.RedfishApiOptions;

public enum SystemsApiOptions implements RedfishApiOptions {

	/**
	 * The programmer didn't set the Systems API's option.
	 */
	UNKNOWN("/redfish/v1/Systems"),
	
	/**
	 * Get the system information.
	 */
	INFO("/redfish/v1/Systems"),
	
	/**
	 * Get the system boot options.
	 */
	BOOT("/redfish/v1/Systems"),
	
	/**
	 * Reset the system.
	 */
	RESET("/redfish/v1/Systems/<id>/Actions/ComputerSystem.Reset"),
	
	/**
	 * The system location indicator control.
	 */
	IDENTIFY("/redfish/v1/Systems")
	;
	
	/**
	 * The redfish communication base url.
	 */
	private static final String SYSTEM_ROOT_URI="/redfish/v1/Systems";
	private static final String SYSTEM_RESET_URI="/redfish/v1/Systems/<id>/Actions/ComputerSystem.Reset";
	
	/**
	 * The service main url.
	 */
	private final String mainUri;
	
	private SystemsApiOptions(String mainUri) {
		this.mainUri=mainUri;
	}
	
	@Override
	public String getOptionName() {
		// The constant's name in lower case, so RESET gives "reset".
		return super.toString().toLowerCase();
	}

	@Override
	public String getMainUri() {
		return mainUri;
	}

	@Override
	public String getPayLoadErrorMessages() {
		// Every option, UNKNOWN included, returns the same message.
		switch(this) {
		
			default:
				return "Unsupport option of the Redfish systems service API.";
		
		}
	}
	
	/**
	 * Parse the raw user input to the correct menu.
	 * 
	 * @param rawString
	 * @return the menu option that from user input.
	 */
	public static final SystemsApiOptions parse(String rawString) {
		if(rawString==null) {
			return SystemsApiOptions.UNKNOWN;
		}
		
		try {
			// Matching ignores case, so "reset" and "Reset" both give RESET. A null or unmatched
			// string gives UNKNOWN instead of an exception.
			return SystemsApiOptions.valueOf(
				rawString.toUpperCase()
			);
		}catch(IllegalArgumentException iae) {
			return SystemsApiOptions.UNKNOWN;
		}
	}

}
