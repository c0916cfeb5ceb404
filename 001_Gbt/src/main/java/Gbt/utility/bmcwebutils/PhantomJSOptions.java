package Gbt.utility.bmcwebutils;

/**
 * What bmcutil asks the headless-browser script to do on the BMC's web pages; the constant's name
 * is the option word the script takes. The download options save a file into the given folder
 * (Backup, BIOSexport, Dump, PHYInfo, GetSmartHDD); BIOSimport uploads the given file.
 */
public enum PhantomJSOptions {
	/** Save the BMC's configuration backup. */
	Backup,
	/** Save the BIOS settings as JSON. */
	BIOSexport,
	/** Write the BIOS settings of a JSON file (as BIOSexport saves it). */
	BIOSimport,
	/** Save the host's screen captured at its last crash. */
	Dump,
	/** Save the disks' PHY link information. */
	PHYInfo,
	/** Save the disks' SMART health. */
	GetSmartHDD,
	/** Restart the BMC (the deployment's "Reboot BMC"). */
	Reboot
}
