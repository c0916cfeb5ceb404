/*
 * Runs a firmware update on one server's BMC. The nested Builder gathers target address,
 * credentials, image, TFTP settings and flags; checkArgs validates them and lets command-line args
 * override earlier setters. execute opens an IPMI session, reads BMC info through a separate
 * mcinfo command and settles the TFTP address by vendor. It then picks a path per update type:
 * updateAMIProcess, a REST flow for fw info whose vendor isAMI(), or updateProcess, which copies
 * the image into a TFTP root and drives transfer, start, progress and terminate IPMI phases with
 * bounded retries. Once opened, the IPMI handle is closed exactly once on every exit path, and
 * execution rewrites the builder's tftpIP and fwImage.
 */
package Gbt.utility.Update;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.rest.RESTServices;
import Gbt.core.tftp.GlobalTFTPServer;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Update.fwInfo.BIOSUpdateFWInfo;
import Gbt.utility.Update.fwInfo.BMCUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CPLDUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CommonUpdateFWInfo;
import Gbt.utility.Update.fwInfo.PSUUpdateFWInfo;
import Gbt.utility.Update.fwInfo.SKUUpdateFWInfo;
import Gbt.utility.bmcinfo.AdditionalDeviceSupport;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.firmwareBackup.CommandSupportStatus;
import Gbt.utility.firmwareBackup.FirmwareBackupOperateIpmiOptions;
import Gbt.utility.firmwareBackup.FirmwareBackupStatus;
import Gbt.utility.firmwareBackup.FirmwareBackupStatusIpmiOptions;
import Gbt.utility.rest.options.UpdateServiceOptions;
import Gbt.utility.rest.services.UpdateService;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The MainUpdateCommand class for command main entrance of update processing.
 * <p>For using of MainUpdateCommand.</p>
 * <p>You can use builders to set the information for your connection and command.</p>
 * <pre>
 *      Builder builder = new Builder()
 *      					.setBMCUsername("admin")
 *      					.setBMCPassword("password")
 *      					.setBMCIP("127.0.0.1")
 *      					.setFWImage("x:/test.img")
 *      					.setTFTPPath("x:/Temp")
 *      					.setTFTPIP("127.0.0.1")
 *                          .setTFTPPort(69)
 *                          .setSkip(true)
 *                          .setPreserveConfig(true)
 *                          .setPreUpdateFWInfo(updateInfo)
 *      					.build();
 * </pre>
 * <p>You can also use args for setup information. They will overwrite if on conflict.</p>
 * <pre>
 *      path=   : TFTP server absolute path for FW use.(example : path=x:/Temp)
 *      port=   : TFTP server listen port for FW download use.(example : port=69)
 *      tftpip= : TFTP server listen IP for FW download use.(example : tftpip=127.0.0.1)
 *      
 *      preserve : Preserving all BMC configurations, include settings of networks, users, etc.
 *      debug    : Debug flag for the REST session.
 *      backupimg: Update 2nd SPI firmware image.
 *      dualimg  : dual image
 *      skip     : If same version not update.
 *      
 * </pre>
 *
 */
public final class MainUpdateCommand extends AbstractCommand<MainUpdateCommand.Builder> {
	/**
	 * Command name of MainUpdateCommand.
	 */
	public static final String COMMAND_NAME = "update";
	//maximum retry count for IPMI update commands.
	private static final int MAX_RETRY_COUNT = 15; 
	/**
	 * Poll limit for the BIOS 2nd SPI copy in backupBIOSFirmware. Each poll is followed by a 5 s
	 * sleep, so 480 polls wait at least 480 × 5 s = 2400 s, about 40 minutes. This comes on top of
	 * the 5 s and 15 s waits before polling starts.
	 */
	private static final int BACKUP_WAIT_COUNT = 480;
	
	/**
	 * Sends every raw and OEM IPMI command and opens and closes connections. It is taken from
	 * GbtIPMICommandReceiver.getInstance() at construction, and checkAll refuses to run the
	 * command when it is null.
	 */
	private final GbtIPMICommandReceiver ipmiReceiver;
	
	protected MainUpdateCommand(Builder commandArgs) {
		super(commandArgs);
		this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME + "_" + this.commandArgs.updateType.toString();
		this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
	}

	/**
	 * Builder for MainUpdateCommand.
	 *
	 */
	public static final class Builder extends AbstractCommandBuilder<Builder> {
		/**
		 * Target BMC address. It stays null until setBMCIP or setPreUpdateFWInfo sets it, and
		 * checkArgs fails first on null. It is the IPMI and REST host and prefixes every log line.
		 */
		private String bmcIP;
		/**
		 * IPMI and REST login used by execute, updateAMIProcess and backupBIOSFirmware. The
		 * defaults apply unless a setter replaces them, and close() sets both to null.
		 */
		private String bmcUsername = "admin", bmcPassword = "password";
		/**
		 * Starts as UNKNOWN, which checkArgs rejects. It may come from setUpdateType,
		 * setPreUpdateFWInfo or the first one or two command-line args. execute switches on it to
		 * choose the fw info class to cast to, the IPMI option set and the TFTP file name.
		 */
		protected UpdateType updateType = UpdateType.UNKNOWN;
		/**
		 * Source image. It is set only when a setter's name check passes, so a rejected name
		 * leaves it as it was (null by default), which checkArgs reports as no image path.
		 * updateProcess later replaces it with the copy inside the TFTP root.
		 */
		protected File fwImage;
		/**
		 * TFTP root directory; the default is the relative folder tftpTemp under the working
		 * directory. The image is copied here before the BMC is told to fetch it.
		 */
		private File tftpPath;
		/**
		 * Address the BMC uses to reach the TFTP server. It may stay null; only one vendor case in
		 * execute fills a null value, with the local address CommonFunction.getClosestIPv4Address
		 * picks for bmcIP.
		 */
		protected String tftpIP;
		/**
		 * TFTP listen port, default 69. checkArgs accepts 1 to 65535, and updateProcess sends it
		 * to the BMC with SetTFTPPort before every transfer.
		 */
		protected int tftpPort = 69;
		/**
		 * Copied into each fw info through setPreserve. It chooses PreserveBMCConfig over
		 * ClearBMCConfig as the terminate and recovery command in updateProcess, and for CMC and
		 * BMC it makes execute log the BMC info and add it to the results.
		 */
		protected boolean preserveConfig = false;
		/**
		 * Only the CMC and BMC branches read it: when true and the current and new versions
		 * compare equal, execute returns success without updating.
		 */
		private boolean skip = false;
		/**
		 * Fw info record. execute casts it to the class matching updateType, so CMC and BMC need a
		 * BMCUpdateFWInfo and both CPLD types need a CPLDUpdateFWInfo.
		 */
		protected AbstractJSONPOJO preupdateFWInfo;
		/**
		 * True means this command starts and stops the built-in TFTP server around updateProcess
		 * and may delete the TFTP root on a version skip. Any setTFTPPath call with a non-null
		 * path, or a path= arg, turns it off, and a server already serving that folder is then
		 * expected.
		 */
		private boolean isInnerTFTPUsed = true;
		
		/**
		 * When true, the copied image stays in the TFTP root after a successful IPMI update.
		 * Failure paths between the copy and the terminate step remove it regardless.
		 */
		private boolean preserveImage=false;
		/**
		 * debug only goes to openSession in updateAMIProcess. backupFirmware adds a 2nd SPI pass
		 * on the isAMI() path only: a second REST update with backup flag 1 for BMC, or
		 * backupBIOSFirmware for BIOS.
		 */
		private boolean debug, backupFirmware; //debug is passed to the REST session.
		/**
		 * Written into the fw info only in the BMC isAMI() branch. It stays UNKNOWN unless
		 * setDualImage or the dualimg arg changes it.
		 */
		private DualImageConfig dualImage;
		
		/**
		 * Create new Builder instance.
		 * <p>Init. the default settings.</p>
		 */
		public Builder() {
			// With these defaults and no setTFTPPath call, isInnerTFTPUsed stays true, so the
			// built-in server serves tftpTemp.
			this.tftpPath = new File("tftpTemp");
			this.debug = false;
			this.backupFirmware = false;
			this.dualImage = DualImageConfig.UNKNOWN;
		}
		
		/**
		 * Checks run in a fixed order and the method returns false on the first problem after
		 * logging it. bmcIP goes first because the later messages embed it. Args are parsed before
		 * the remaining checks, so the values validated are the ones args produced. A missing TFTP
		 * root is created here, so a passing call can leave a new directory behind.
		 */
		@Override
		public boolean checkArgs() {
			if (this.bmcIP == null) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, "0.0.0.0_"+MainUpdateCommand.COMMAND_NAME, "BMC IP address is null."); 
				return false;
			}
			
			// Args take precedence over the builder. args[0], with args[1] when present, is parsed
			// into updateType even if setUpdateType or setPreUpdateFWInfo already set one, and
			// commandLineParser may then replace TFTP settings and flags.
			if(this.args != null && this.args.length > 0) {
				if(this.args.length > 1)
					this.updateType = UpdateType.parse(this.args[0], this.args[1]);
				else
					this.updateType = UpdateType.parse(this.args[0], null);
				this.commandLineParser(this.args);
			}
			
			
			if (this.updateType == UpdateType.UNKNOWN) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME, "[" + this.bmcIP + "] Unknown update type."); 
				return false;
			}
			
			// Every update branch in execute casts this record, so the command stops here without
			// it. setPreUpdateFWInfo leaves it unset for any record that is not one of its five fw
			// info classes.
			if (this.preupdateFWInfo == null) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] Update FW info data is null."); 
				return false;
			}
			
			// Covers both an image that was never set and one whose name failed the extension
			// filter in setFWImage. The String setter does not test existence, so the check below
			// is the first existence test for that path.
			if (this.fwImage == null) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] No FW image path."); 
				return false;
			}
			else if (!this.fwImage.exists()) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] FW image not exist."); 
				return false;
			}
			
			if(this.tftpPath == null) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] TFTP server root path is not exist."); 
				return false;
			}
			else if(!this.tftpPath.exists()) {
				// mkdir creates only the last path element, so a root whose parent folder is
				// missing fails here. A path that exists but is a plain file is caught by the next
				// branch.
				if (!this.tftpPath.mkdir()) {
					this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] Can not make root path for inner TFTP server usage."); 
					return false;
				}
			}
			else if (!this.tftpPath.isDirectory()) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] TFTP server root path is not a directory."); 
				return false;
			}
			
			// A null TFTP IP passes and is filled later only by the auto-detecting vendor case. A
			// set value must pass CommonFunction.isValidateIP.
			if (this.tftpIP != null) {
				if (!CommonFunction.isValidateIP(this.tftpIP)) {
					this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] TFTP server IP address is invalid."); 
					return false;
				}
			}
			
			// Only the range is checked here. A port= arg that is not a number has already thrown
			// from commandLineParser before this point.
			if (this.tftpPort < 1 || this.tftpPort > 65535) {
				this.loggerWriter.appendPath(MainUpdateCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.bmcIP+"_"+MainUpdateCommand.COMMAND_NAME+"_"+this.updateType.toString(), "[" + this.bmcIP + "] TFTP port is invalid."); 
				return false;
			}
			
			return true;
		}

		@Override
		protected Builder getThis() {
			return this;
		}
		
		@Override
		public MainUpdateCommand build() {
			return new MainUpdateCommand(this);
		}
		
		/**
		 * Drops the arguments, credentials, paths and fw info and closes the builder's logger.
		 * Afterwards bmcIP is null, so a later checkArgs fails at its first test.
		 * MainUpdateCommand.close() calls this.
		 */
		@Override
		public void close() throws Exception {
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
			this.preupdateFWInfo = null;
			this.updateType = null;
			this.fwImage = null;
			this.tftpPath = null;
			this.tftpIP = null;
			this.tftpPort = 0;
			this.preserveConfig = false;
			this.skip = false;
			this.isInnerTFTPUsed = true;
			this.debug = false;
			this.loggerWriter.close();
		}
		
		/**
		 * Set BMC IP address for update target.
		 * @param bmcIP {@link String} BMC IP Address.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setBMCIP(String bmcIP) {
			this.bmcIP = bmcIP;
			return this.getThis();
		}
		
		/**
		 * Set BMC username for IPMI connection.
		 * <p>Default is "admin"</p>
		 * @param username {@link String} BMC IPMI username.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setBMCUsername(String username) {
			this.bmcUsername = username;
			return this.getThis();
		}
		
		/**
		 * Set BMC password for IPMI connection.
		 * <p>Default is "password"</p>
		 * @param password {@link String} BMC IPMI password.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setBMCPassword(String password) {
			this.bmcPassword = password;
			return this.getThis();
		}
		
		/**
		 * Set component id for each update action.
		 * <p>Default is UNKNOWN</p>
		 * <p>i.e. BMC, BIOS, CPLD, PSU, SKU, etc.</p>
		 * @param updateType {@link UpdateType} Update type of current process.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setUpdateType(UpdateType updateType) {
			this.updateType = updateType;
			return this.getThis();
		}
		
		/**
		 * Set firmware image for update.
		 * <p>Supported extension : ".img", ".rbu", ".vme", ".jbc", ".hex", ".bin", ".rcu", ".ima_enc"</p>
		 * @param imagePath {@link String} Absolute path of firmware.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setFWImage(String imagePath) {
			// Accepts the path when a listed extension appears anywhere after the first character,
			// compared in lower case, not only at the end. "x:/fw.IMG" and "x:/fw.img.old" both
			// pass, while ".img" alone does not. A rejected name leaves fwImage unchanged, and
			// imagePath must not be null.
			if (imagePath.toLowerCase().indexOf(".img") > 0 ||
				imagePath.toLowerCase().indexOf(".rbu") > 0 ||
				imagePath.toLowerCase().indexOf(".vme") > 0 ||
				imagePath.toLowerCase().indexOf(".jbc") > 0 ||
				imagePath.toLowerCase().indexOf(".hex") > 0 ||
				imagePath.toLowerCase().indexOf(".bin") > 0 ||
				imagePath.toLowerCase().indexOf(".rcu") > 0 ||
				imagePath.toLowerCase().indexOf(".ima_enc") > 0) {
				this.fwImage = new File(imagePath);
			}
			return this.getThis();
		}
		
		/**
		 * Set firmware image for update.
		 * <p>Supported extension : ".img", ".rbu", ".vme", ".jbc", ".hex", ".bin", ".rcu", ".ima_enc"</p>
		 * @param absolutePath {@link File} The {@link File} instance of firmware.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setFWImage(File absolutePath) {
			// Applies the same extension filter to the file name only, but this overload also
			// requires the file to exist before storing it. A missing file leaves fwImage as it
			// was, and checkArgs then reports a missing or absent image.
			if (absolutePath.getName().toLowerCase().indexOf(".img") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".rbu") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".vme") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".jbc") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".hex") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".bin") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".rcu") > 0 ||
				absolutePath.getName().toLowerCase().indexOf(".ima_enc") > 0) {
				if (absolutePath.exists())
					this.fwImage = absolutePath;
			}
			return this.getThis();
		}
		
		/**
		 * Set TFTP root path for FW transfer use.
		 * <p>The path will be created if it does not exist.</p>
		 * @param absolutePath {@link String} The absolute path of TFTP server root directory.
		 * @return {@link Builder} Self of Builder
		 */
		public Builder setTFTPPath(String absolutePath) {
			// A null path is ignored and keeps both the current root and the built-in server
			// choice. mkdir's result is not checked here; checkArgs tests the directory again.
			if (absolutePath != null) {
				this.tftpPath = new File(absolutePath);
				if(!this.tftpPath.exists()) {
					this.tftpPath.mkdir();
				}
				// Any explicit root means an outside TFTP server is expected to serve it, so
				// updateProcess will neither start nor shut down the built-in server.
				this.isInnerTFTPUsed = false;
			}
			return this.getThis();
		}
		
		/**
		 * Set TFTP root path for FW transfer use.
		 * <p>The path will be created if it does not exist.</p>
		 * @param absolutePath {@link File} The TFTP server root directory.
		 * @return {@link Builder} Self of Builder
		 */
		public Builder setTFTPPath(File absolutePath) {
			// Same as the String overload: null leaves the root and isInnerTFTPUsed untouched.
			// Otherwise the folder is created when missing and the built-in server is switched
			// off.
			if (absolutePath == null)
				return this.getThis();
			
			this.tftpPath = absolutePath;
			if(!this.tftpPath.exists()) {
				this.tftpPath.mkdir();
			}
			this.isInnerTFTPUsed = false;
			return this.getThis();
		}
		
		/**
		 * Set TFTP server IP address for FW transfer use.
		 * <p>If no setting, the Utility will auto detect the closest IP of this machine for Vertiv BMC.</p>
		 * @param ip {@link String} IP address of TFTP server.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setTFTPIP(String ip) {
			// Not checked here; checkArgs validates a non-null value. Leaving it null lets one
			// vendor case in execute detect it.
			this.tftpIP = ip;
			return this.getThis();
		}
		
		/**
		 * Set TFTP service port for FW tranfer use.
		 * <p>Default is Well-Known port 69.</p>
		 * @param tftpPort {@link Integer} The TFTP listen port.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setTFTPPort(int tftpPort) {
			this.tftpPort = tftpPort;
			return this.getThis();
		}
		
		/**
		 * Set preserve BMC configuration for BMC/BIOS update.
		 * <p>> 0 : Not preserve BMC configurations.</p>
		 * <p>> 1 : Preserve BMC configurations.</p>
		 * @param preserve {@link Boolean} true : preserve BMC config., false : no preserve BMC config.
		 * @return {@link Builder} Self if Builder.
		 */
		public Builder setPreserveConfig(boolean preserve) {
			// Also decides whether updateProcess ends with PreserveBMCConfig or ClearBMCConfig for
			// every IPMI update type, not only BMC and BIOS.
			this.preserveConfig = preserve;
			return this.getThis();
		}
		
		/**
		 * Keep the image file on the TFTP server after update.
		 * @param preserve {@link Boolean} true : keep image file, false : remove image file.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setPreserveImage(boolean preserve) {
			this.preserveImage=preserve;
			return this.getThis();
		}
		
		/**
		 * Skip version match.
		 * <p>If no set.<p>
		 * <p> 1. Update command will go to FW update step.(same version fw can be updated)</p>
		 * <p> 2. Any error will display in log file.</p>
		 * @param skip {@link Boolean} true : Skip same version update., false : Update not care same version.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setSkip(boolean skip) {
			// Only the CMC and BMC branches of execute compare versions; for other update types
			// this flag has no effect.
			this.skip = skip;
			return this.getThis();
		}
		
		/**
		 * Update 2nd SPI FW backup. (Only support AMI BMC update)
		 * @param bacupFirmware {@link Boolean} true : Update 2nd SPI FW., false : Only update current FW.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setBackupFirmware(boolean bacupFirmware) {
			// Used on the isAMI() path only. The BMC branch reruns the REST update with backup
			// flag 1 after a 5 minute wait, and updateAMIProcess calls backupBIOSFirmware for
			// BIOS.
			this.backupFirmware = bacupFirmware;
			return this.getThis();
		}
		
		
		/**
		 * Set the dual image config. (Only support AMI BMC update)
		 * @param dualImage {@link DualImageConfig} The dual image config.
		 * @return {@link Builder} Self of Builder.
		 */
		public Builder setDualImage(DualImageConfig dualImage) {
			this.dualImage = dualImage;
			return this.getThis();
		}
		
		/**
		 * Fill all FW information.
		 * <p>Parameters will be care for update progress.</p>
		 * @param info {@link AbstractJSONPOJO} The Fw info instance of update target.
		 * @return Self of Builder.
		 */
		public Builder setPreUpdateFWInfo(AbstractJSONPOJO info) {
			// Copies the target IP, update type and image path out of the record through the
			// normal setters, so the image still goes through the extension filter. This overrides
			// whatever those setters were given earlier, while setters called afterwards and args
			// parsed in checkArgs win. A record of any other class is ignored.
			if (info instanceof BMCUpdateFWInfo) {
				this.setBMCIP(info.castConcreteJSON(BMCUpdateFWInfo.class).getTargetBmcIp()); 
				this.setUpdateType(info.castConcreteJSON(BMCUpdateFWInfo.class).getUpdateType());
				this.setFWImage(info.castConcreteJSON(BMCUpdateFWInfo.class).getImagePath());
				this.preupdateFWInfo = info;
			}
			else if (info instanceof BIOSUpdateFWInfo) {
				this.setBMCIP(info.castConcreteJSON(BIOSUpdateFWInfo.class).getTargetBmcIp());
				this.setUpdateType(info.castConcreteJSON(BIOSUpdateFWInfo.class).getUpdateType());
				this.setFWImage(info.castConcreteJSON(BIOSUpdateFWInfo.class).getImagePath());
				this.preupdateFWInfo = info;
			}
			else if (info instanceof CPLDUpdateFWInfo) {
				this.setBMCIP(info.castConcreteJSON(CPLDUpdateFWInfo.class).getTargetBmcIp());
				this.setUpdateType(info.castConcreteJSON(CPLDUpdateFWInfo.class).getUpdateType());
				this.setFWImage(info.castConcreteJSON(CPLDUpdateFWInfo.class).getImagePath());
				this.preupdateFWInfo = info;
			}
			else if (info instanceof PSUUpdateFWInfo) {
				this.setBMCIP(info.castConcreteJSON(PSUUpdateFWInfo.class).getTargetBmcIp());
				this.setUpdateType(info.castConcreteJSON(PSUUpdateFWInfo.class).getUpdateType());
				this.setFWImage(info.castConcreteJSON(PSUUpdateFWInfo.class).getImagePath());
				this.preupdateFWInfo = info;
			}
			else if (info instanceof SKUUpdateFWInfo) {
				this.setBMCIP(info.castConcreteJSON(SKUUpdateFWInfo.class).getTargetBmcIp());
				this.setUpdateType(info.castConcreteJSON(SKUUpdateFWInfo.class).getUpdateType());
				this.setFWImage(info.castConcreteJSON(SKUUpdateFWInfo.class).getImagePath());
				this.preupdateFWInfo = info;
			}
			
			return this.getThis();
		}
		
		/*
		 * path=   : TFTP server absolute path for FW use.(example : path=x:/Temp)
		 * port=   : TFTP server listen port for FW download use.(example : port=69)
		 * tftpip= : TFTP server listen IP for FW download use.(example : tftpip=127.0.0.1)
		 * 
		 * preserve : Preserving all BMC configurations, include settings of networks, users, etc.
		 */
		private void commandLineParser(String[] args) {
			// Reads options after the update-type words. Each argument is tested against all three
			// key=value forms and then against the exact flag words, so one argument can trigger
			// more than one test. For example, {"bmc","path=x:/Temp","port=6969","skip"} sets the
			// root x:/Temp, switches off the built-in server, sets port 6969 and sets skip.
			int startPosition = 1;
			// A cpld command's second word was already consumed by UpdateType.parse as part of the
			// type, so options begin one position later.
			if(args[0].equals("cpld")) startPosition = 2;		//case for CPLD component type
			for (int i = startPosition; i < args.length; i++ ) {
				// The value is everything after the last "path=", so path=x:/Temp gives x:/Temp.
				// setTFTPPath then creates it if missing.
				if(args[i].contains("path=")) {
					setTFTPPath(args[i].substring(args[i].lastIndexOf("path=") + 5));
                    this.isInnerTFTPUsed = false;
				}
				// The value is stored unchecked; checkArgs validates it afterwards with
				// isValidateIP.
				if(args[i].contains("tftpip=")) {
					setTFTPIP(args[i].substring(args[i].lastIndexOf("tftpip=") + 7));
				}
				if(args[i].contains("port=")) {
					// Integer.parseInt throws NumberFormatException for a non-numeric value, which
					// propagates out of checkArgs. The range check happens later in checkArgs.
					setTFTPPort(Integer.parseInt(args[i].substring(args[i].lastIndexOf("port=") + 5)));
				}
				// Flags must match the whole argument exactly and case-sensitively. Unknown words
				// fall to default and are ignored, so a misspelled flag keeps its default.
				switch (args[i]) {
				case "preserve":
					this.preserveConfig = true;
					break;
				case "skip":
					this.skip = true;
					break;
				case "debug":
					this.debug = true;
					break;
				case "backupimg":
					this.backupFirmware = true;
					break;
				case "dualimg":
					// dualimg only matters in the BMC isAMI() branch, which writes the value into
					// the fw info.
					this.dualImage = DualImageConfig.BOTH_IMAGE;
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}


	@Override
	public String getDocumentsName() {
		return COMMAND_NAME;
	}
	
	/**
	 * Runs the builder's checks first, so argument parsing and TFTP root creation happen here, and
	 * then requires the IPMI receiver. execute reads fields that only these checks guarantee.
	 */
	@Override
	public boolean checkAll() {
		if (!this.commandArgs.checkArgs()) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Check arguments fail."); 
			return false;
		}
		
		if (this.ipmiReceiver == null) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI receiver is null."); 
			return false;
		}
		
		return true;
	}

	@Override
	public boolean execute() {
		// Opens the IPMI session that the later steps share. Once a handle exists, each return
		// path closes it exactly once: directly in execute, inside updateProcess or
		// updateAMIProcess on their failures, or at the end of execute on success.
		ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, this.getCommandName(), this.commandID);
		if (handle == null) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI connection fail."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		// Runs mcinfo as a separate command through GbtUtilityAPI2.commonCommand with the same
		// credentials. A NullJSONData first result is treated as failure, and anything else is
		// cast to BMCInfoJSONData.
		CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
				this.commandArgs.bmcPassword));
		AbstractJSONPOJO data = report.getResultData().get(0);
		if (data instanceof NullJSONData) {
			NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		}
		
		// bmcInfo is read once here, before any update. Its vendor decides the TFTP address
		// handling, and the same object is what the CMC and BMC branches later log and return.
		BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
		
		//Auto detect the TFTP server IP for Vertiv BMC.
		switch (bmcInfo.getBmcVendor()) {
		// The TFTP address is detected only for this vendor and only when none was given. The
		// chosen address is stored in the shared builder, so IPMI commands that receive
		// commandArgs see it.
		case VERTIV:
			if (this.commandArgs.tftpIP == null) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start auto detect closest IP address for BMC find the TFTP server.");
				
				// With no local addresses there is nothing to choose from, so the command ends
				// with an error result.
				List<InetAddress> ipAddresses = CommonFunction.getCurrentMachineIPAddresses();
				if (ipAddresses.isEmpty()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Can not find any network interfaces in this machine.");
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Can not find any network interfaces in this machine."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				try {
					// A null result means no site-local address was found and ends the command, as
					// does an UnknownHostException from bmcIP.
					Inet4Address closestIP = CommonFunction.getClosestIPv4Address(ipAddresses, this.commandArgs.bmcIP);
					if (closestIP != null) {
						this.commandArgs.tftpIP = closestIP.getHostAddress();
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Find the closest TFTP server IP for BMC usage : " + this.commandArgs.tftpIP);
					}
					else {
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Can not find any site local IP addresses for TFTP server usage.");
						this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandResults.add(new NullJSONData().setError(true).setMessages("Can not find any site local IP addresses for TFTP server usage."));
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
						return false;
					}
				} catch (UnknownHostException ue) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Unknown host of given BMC IP address.");
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Unknown host of given BMC IP address."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
			}
			break;
		// This vendor is refused before any update step, with an error result and the handle
		// closed.
		case OPENBMC:
			this.commandResults.add(new NullJSONData().setError(true).setMessages("Not support open BMC."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Not support openBMC.");
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		// Every other vendor keeps tftpIP as configured, which may still be null.
		default:
			break;
		}
		
		// Each branch casts the fw info to its class and copies preserveConfig into it. It then
		// calls updateAMIProcess when the vendor in that fw info (not in bmcInfo) has isAMI()
		// true; otherwise it calls updateProcess with the type's three IPMI phase options and a
		// TFTP file name built for that type.
		switch (this.commandArgs.updateType) {
		case CMC:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			// CMC uses the same BMCUpdateFWInfo class as BMC but never writes a backup flag or
			// dual image setting.
			BMCUpdateFWInfo cmcUpdInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(BMCUpdateFWInfo.class);
			cmcUpdInfo.setPreserve(this.commandArgs.preserveConfig);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Current Rev : " + cmcUpdInfo.getCurrentVersion() + " \tNew Rev : " + cmcUpdInfo.getNewVersion());
			
		    // Needs both skip and equal versions per CommonFunction.isVersionEqual. It records a
		    // non-error entry and returns true before any image is copied.
		    if ( this.commandArgs.skip && CommonFunction.isVersionEqual(cmcUpdInfo.getCurrentVersion(), cmcUpdInfo.getNewVersion())) {
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Skip same FW version update.");
                this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
                // File.delete removes a directory only when it is empty, so a built-in TFTP root
                // that already holds files is left in place.
                if(this.commandArgs.isInnerTFTPUsed) this.commandArgs.tftpPath.delete();
                this.commandResults.add(new NullJSONData().setError(false).setMessages("Skip same FW version update."));
                this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
                return true;
            }
		    
		    if (cmcUpdInfo.getBmcVendor().isAMI()) {
		    	// updateAMIProcess closes the IPMI handle on every failure path, so only the
		    	// result is recorded here.
		    	if (!this.updateAMIProcess(cmcUpdInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		    		return false;
				}
		    }
		    else {
		    	// The copy in the TFTP root is named by the fw info checksum plus .img; for
		    	// example, checksum 1A2B gives <tftpPath>/1A2B.img.
		    	File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + cmcUpdInfo.getChecksum() + ".img");
			    // updateProcess closes the handle itself on failure, so only the result and timing
			    // are added here.
			    if (!this.updateProcess(handle, dstImageName, 
						UpdateIPMIOptions.BMCUpdatePhaseTransfer, 
						UpdateIPMIOptions.BMCUpdatePhaseProcess, 
						UpdateIPMIOptions.BMCUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
		    	
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		    }
		    
		    // Logs every field of bmcInfo and adds it to the results. This is the object fetched
		    // before the update; no new mcinfo call is made.
		    if (this.commandArgs.preserveConfig) {
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Get new BMC information.");
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device ID                 : " + bmcInfo.getDeviceID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device Revision           : " + bmcInfo.getDeviceRevision());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Firmware Revision         : " + bmcInfo.getFirmwareRevision());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "IPMI Version              : " + bmcInfo.getIpmiVersion());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Manufacturer ID           : " + bmcInfo.getManufacturerID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Manufacturer Name         : " + bmcInfo.getManufacturerName());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Product ID                : " + bmcInfo.getProductID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Platform Name             : " + bmcInfo.getPlatformName());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device Available          : " + bmcInfo.isDeviceAvailable());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Provides Device SDRs      : " + bmcInfo.isProvidesDeviceSDRs());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Additional Device Support : ");
				for (AdditionalDeviceSupport temp : bmcInfo.getAdditionalDeviceSupport()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "\t" + temp);
				}
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Aux Firmware Rev Info     : ");
				for (String temp : bmcInfo.getAuxFWRevInfo()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "\t" + temp);
				}
				this.commandResults.add(bmcInfo);
		    }
			break;
		// Same flow as CMC, except that on the isAMI() path the backup flag and dual image setting
		// are written into the fw info before the REST update.
		case BMC:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			BMCUpdateFWInfo bmcUpdInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(BMCUpdateFWInfo.class);
			bmcUpdInfo.setPreserve(this.commandArgs.preserveConfig);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Current Rev : " + bmcUpdInfo.getCurrentVersion() + " \tNew Rev : " + bmcUpdInfo.getNewVersion());
		    if ( this.commandArgs.skip && CommonFunction.isVersionEqual(bmcUpdInfo.getCurrentVersion(), bmcUpdInfo.getNewVersion())) {
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Skip same FW version update.");
                this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
                if(this.commandArgs.isInnerTFTPUsed) this.commandArgs.tftpPath.delete();
                this.commandResults.add(new NullJSONData().setError(false).setMessages("Skip same FW version update."));
                this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
                return true;
            }
		    
		    if (bmcUpdInfo.getBmcVendor().isAMI()) {
		    	//backup flag 0 for current image update.
		    	bmcUpdInfo.setBackupFlag(BigInteger.valueOf(0));
		    	// Only this branch applies dualImage; CMC, with the same fw info class, does not.
		    	bmcUpdInfo.setDualImageConfig(this.commandArgs.dualImage);
		    	
		    	if (!this.updateAMIProcess(bmcUpdInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		    		return false;
				}
		    	
		    	// The second pass reuses the same fw info with backup flag 1 and the same IPMI
		    	// handle, which updateAMIProcess left open after the first pass succeeded.
		    	if (this.commandArgs.backupFirmware) {
		    		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Utility will update backup BMC.");
		    		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Waitting 5 minutes for BMC restart...");
		    		try {
						Thread.sleep(300000);//wait 5 mins for update 2nd SPI.
					} catch (InterruptedException ie) {
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Interrupt wait BMC restart.");
					}
		    		
		    		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start to update 2nd SPI process.");
		    		bmcUpdInfo.setBackupFlag(BigInteger.valueOf(1));//backup flag 1 for 2nd SPI update.
		    		// If this pass fails, updateAMIProcess has already closed the handle, and the
		    		// first pass's REST results are already in commandResults.
		    		if (!this.updateAMIProcess(bmcUpdInfo, handle)) {
						this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update 2nd SPI process fail."));
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Update 2nd SPI BMC fail.");
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			    		return false;
					}
		    		
		    		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update 2nd SPI BMC end.");
		    		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		    	}
		    }
		    else {
		    	File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + bmcUpdInfo.getChecksum() + ".img");
			    if (!this.updateProcess(handle, dstImageName,	
						UpdateIPMIOptions.BMCUpdatePhaseTransfer, 
						UpdateIPMIOptions.BMCUpdatePhaseProcess, 
						UpdateIPMIOptions.BMCUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
		    	
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			}
		    
		    
		    if (this.commandArgs.preserveConfig) {
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Get new BMC information.");
		    	this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device ID                 : " + bmcInfo.getDeviceID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device Revision           : " + bmcInfo.getDeviceRevision());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Firmware Revision         : " + bmcInfo.getFirmwareRevision());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "IPMI Version              : " + bmcInfo.getIpmiVersion());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Manufacturer ID           : " + bmcInfo.getManufacturerID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Manufacturer Name         : " + bmcInfo.getManufacturerName());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Product ID                : " + bmcInfo.getProductID());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Platform Name             : " + bmcInfo.getPlatformName());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Device Available          : " + bmcInfo.isDeviceAvailable());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Provides Device SDRs      : " + bmcInfo.isProvidesDeviceSDRs());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Additional Device Support : ");
				for (AdditionalDeviceSupport temp : bmcInfo.getAdditionalDeviceSupport()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "\t" + temp);
				}
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "Aux Firmware Rev Info     : ");
				for (String temp : bmcInfo.getAuxFWRevInfo()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "\t" + temp);
				}
				this.commandResults.add(bmcInfo);
		    }
		    
			break;
		// BIOS logs only the new version and never checks skip.
		case BIOS:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			BIOSUpdateFWInfo biosUpdInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(BIOSUpdateFWInfo.class);
			biosUpdInfo.setPreserve(this.commandArgs.preserveConfig);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] New Rev : " + biosUpdInfo.getVersion());
			
			if (biosUpdInfo.getBmcVendor().isAMI()) {
				if (!this.updateAMIProcess(biosUpdInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		    		return false;
				}
			}
			else {
				// BIOS images are named by the long checksum with an upper-case .RBU extension.
				File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + biosUpdInfo.getLongChecksum() + ".RBU");
				if (!this.updateProcess(handle, dstImageName, 
						UpdateIPMIOptions.BIOSUpdatePhaseTransfer, 
						UpdateIPMIOptions.BIOSUpdatePhaseProcess, 
						UpdateIPMIOptions.BIOSUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			}
			
			break;
		case CPLDBPB:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			CPLDUpdateFWInfo cpldUpdateFWInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(CPLDUpdateFWInfo.class);
			cpldUpdateFWInfo.setPreserve(this.commandArgs.preserveConfig);
			if (cpldUpdateFWInfo.getBmcVendor().isAMI()) {
				if (!this.updateAMIProcess(cpldUpdateFWInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
			}
			else {
				// The target name is the part of the source file name before the first underscore
				// plus .rcu. For example, ABC_1.02.vme gives ABC.rcu, while a name with no
				// underscore keeps all of it, so ABC.vme gives ABC.vme.rcu.
				File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu");
				// When that name is absent from the TFTP root, a file there carrying the source's
				// own name is renamed to it. renameTo's result is ignored, and updateProcess gets
				// the .rcu path either way.
				if (!dstImageName.exists()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] CPLD rename file is not exist, Do rename action!");
					dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName());
					dstImageName.renameTo(new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu"));//change file name for IPMI command.
					dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu");
				}
				
				if (!this.updateProcess(handle, dstImageName,	
						UpdateIPMIOptions.CPLDBPBUpdatePhaseTransfer, 
						UpdateIPMIOptions.CPLDBPBUpdatePhaseProcess, 
						UpdateIPMIOptions.CPLDBPBUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			}
			
			break;
		// Identical to CPLDBPB except for the CPLDMB option set, including the underscore-based
		// .rcu name.
		case CPLDMB:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			CPLDUpdateFWInfo cpldUpdateMBFWInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(CPLDUpdateFWInfo.class);
			cpldUpdateMBFWInfo.setPreserve(this.commandArgs.preserveConfig);
			if (cpldUpdateMBFWInfo.getBmcVendor().isAMI()) {
				if (!this.updateAMIProcess(cpldUpdateMBFWInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
			}
			else {
				File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu");
				if (!dstImageName.exists()) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] CPLD rename file is not exist, Do rename action!");
					dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName());
					dstImageName.renameTo(new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu"));//change file name for IPMI command.
					dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName().split("_")[0] + ".rcu");
				}
				
				if (!this.updateProcess(handle, dstImageName,	
						UpdateIPMIOptions.CPLDMBUpdatePhaseTransfer, 
						UpdateIPMIOptions.CPLDMBUpdatePhaseProcess, 
						UpdateIPMIOptions.CPLDMBUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			}
			
			break;
		case PSU:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			PSUUpdateFWInfo psuUpdateFWInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(PSUUpdateFWInfo.class);
			psuUpdateFWInfo.setPreserve(this.commandArgs.preserveConfig);
			if (psuUpdateFWInfo.getBmcVendor().isAMI()) {
				if (!this.updateAMIProcess(psuUpdateFWInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
			}
			else {
				// PSU and SKU keep the source file's own name in the TFTP root.
				File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName());
				if (!this.updateProcess(handle, dstImageName, 
						UpdateIPMIOptions.PSUUpdatePhaseTransfer, 
						UpdateIPMIOptions.PSUUpdatePhaseProcess, 
						UpdateIPMIOptions.PSUUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			}
			
			break;
		// removeSkuRootPath is called on both failure paths and after success, so anything placed
		// there runs on every outcome of this branch.
		case SKU:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Start update " + this.commandArgs.updateType.toString() + ".");
			SKUUpdateFWInfo skuUpdateFWInfo = this.commandArgs.preupdateFWInfo.castConcreteJSON(SKUUpdateFWInfo.class);
			skuUpdateFWInfo.setPreserve(this.commandArgs.preserveConfig);
			if (skuUpdateFWInfo.getBmcVendor().isAMI()) {
				if (!this.updateAMIProcess(skuUpdateFWInfo, handle)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Rest update process fail."));
					this.removeSkuRootPath();
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
			}
			else {
				File dstImageName = new File(this.commandArgs.tftpPath.getAbsolutePath() + "/" + this.commandArgs.fwImage.getName());
				if (!this.updateProcess(handle, dstImageName,	
						UpdateIPMIOptions.SKUUpdatePhaseTransfer, 
						UpdateIPMIOptions.SKUUpdatePhaseProcess, 
						UpdateIPMIOptions.SKUUpdatePhaseStatus, this.commandArgs.updateType)) {
					this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI update process fail."));
					this.removeSkuRootPath();
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
					return false;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update Success.");
			}
			
			this.removeSkuRootPath();
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			break;
		// Reached for UNKNOWN or any type without its own branch; checkArgs rejects UNKNOWN
		// earlier.
		default:
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Unknown update type.");
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandResults.add(new NullJSONData().setError(true).setMessages("Unknown update type."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		
		
		// Only reached when the branch succeeded and left the handle open, so this is the single
		// close on the success path.
		this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
		this.commandResults.add(new NullJSONData().setError(false).setMessages("Update success."));
		
		return true;
	}
	

	@Override
	public void cancelHook(Object obj) {
	}

	/**
	 * The builder's fields are nulled, so an execute after this would find bmcIP null.
	 */
	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	/**
	 * A reply counts as failed only when it is a NullJSONData with its error flag set. Any other
	 * reply, including null and a NullJSONData without the flag, counts as success. Logging the
	 * error message is a side effect of the test.
	 */
	private final boolean isIPMISendMessagesFail(AbstractJSONPOJO resp) {
		if (resp instanceof NullJSONData) {
			NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
			if (temp.isError()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts the built-in TFTP server if used, copies the image into the root and sets the TFTP
	 * port. It then sends transferType, processType and statusType in turn, each followed by a
	 * status poll loop, and ends with the terminate command. Failures between the copy and the
	 * terminate step remove the copy, stop the built-in server and close the handle before
	 * returning false; on success the handle stays open for execute.
	 */
	private final boolean updateProcess(ConnectionHandle handle, File dstImageName, UpdateIPMIOptions transferType, UpdateIPMIOptions processType, UpdateIPMIOptions statusType, UpdateType updateType) {
		// With the built-in server, a start failure also tries to delete the root directory, which
		// only succeeds while it is empty.
		if(this.commandArgs.isInnerTFTPUsed) {
			if (!GlobalTFTPServer.access().startTFTPServer(this.commandArgs.tftpPath, this.commandArgs.tftpPort, this.getCommandName(), this.commandID)) {
				this.commandArgs.tftpPath.delete();
				this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				return false;
			}
		}
		else {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Used current machine TFTP server API.");
		}

		//tranfser fw image file to tftp server.
		if (!GlobalTFTPServer.access().copyFileToTFTPServer(this.commandArgs.fwImage, dstImageName, this.getCommandName(), this.commandID)) {
			// Only the built-in server is stopped here; no remove call is made at this point.
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		}
		
		//update image name
		this.commandArgs.fwImage = dstImageName;
		
		//set TFTP Port before update start (Always send).
		AbstractJSONPOJO resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.SetTFTPPort, this.commandArgs, this.getCommandName(), this.commandID);
		// The result does not stop the update. A failed SetTFTPPort continues straight to the
		// transfer, and only a successful one waits 2 s.
		if (this.isIPMISendMessagesFail(resp)) {
			//ignore if can not set TFTP port for update.
		}
		else {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Set TFTP port success.");
			try {
				Thread.sleep(2000);//wait 2 secs for let command really take effect timing.
			} catch (InterruptedException ie) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Interrupt command wait.");
			}
		}
		
		int count = 0;
		// count stays 0 unless this first send fails. The retry loop then allows 15 more sends, 16
		// in all, and cleans up and returns false on the 15th failed retry.
		resp = this.ipmiReceiver.sendIPMIRawCommand(handle, transferType, this.commandArgs, this.getCommandName(), this.commandID);
		if (this.isIPMISendMessagesFail(resp)) {
			while (count < MAX_RETRY_COUNT) {
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, transferType, this.commandArgs, this.getCommandName(), this.commandID);
				if (!this.isIPMISendMessagesFail(resp))
					break;
				
				count++;
				if (count == MAX_RETRY_COUNT) {
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to send upload FW image IPMI command, please check out BMC LAN connection.");
					return false;
				}
				
					
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to send upload FW image IPMI command, retry again (" + count + ").");
			}
		}
		
		try {
			// From here resp is read as UpdateStatusJSONData, whose done, fail and start flags
			// steer the three poll loops.
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
			Thread.sleep(2000);
			count = 0;
		} catch (InterruptedException ie) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		}
		
		// Polls transfer status until done. Only failures advance count: a failed GetUpdateStatus
		// or a fail status each add 1. An in-progress status sleeps 10 s without counting, so a
		// transfer that keeps reporting progress is not bounded by MAX_RETRY_COUNT. The loop ends
		// on done or when count reaches 15.
		while(!resp.castConcreteJSON(UpdateStatusJSONData.class).isDone() && count < MAX_RETRY_COUNT) {
			resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.GetUpdateStatus, this.commandArgs, this.getCommandName(), this.commandID);
			if (this.isIPMISendMessagesFail(resp)) {
				count++;
				// A failed poll is replaced by a synthetic status carrying the attempt number, so
				// the loop test reads that instead of the error reply.
				resp = new UpdateStatusJSONData().setUpdateMessages("Failed to get transfer progress, retry again (" + count + ").");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				continue;
			}
			
			// A fail status triggers recovery: send the terminate command chosen by
			// preserveConfig, wait 2 s, resend transferType, wait 2 s, then poll again. If either
			// send fails, the loop restarts with a synthetic status.
			if (resp.castConcreteJSON(UpdateStatusJSONData.class).isFail()) {
				count++;
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to upload FW image, (" + count + ").");
				//update process fail, send termiante command and wait 2 secs for retry.
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, this.commandArgs.preserveConfig ? UpdateIPMIOptions.PreserveBMCConfig : UpdateIPMIOptions.ClearBMCConfig, this.commandArgs, this.getCommandName(), this.commandID);
				// A failed recovery send is swapped for an empty status and goes back to the loop
				// test, with this fail already counted.
				if (this.isIPMISendMessagesFail(resp)) {
					resp = new UpdateStatusJSONData().setUpdateMessages("Failed to upload FW image, (" + count + ").");
					continue;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
				
				//try re-transfer FW and check status again.
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, transferType, this.commandArgs, this.getCommandName(), this.commandID);
				if (this.isIPMISendMessagesFail(resp)) {
					resp = new UpdateStatusJSONData().setUpdateMessages("Failed to upload FW image, (" + count + ").");
					continue;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
			}
			else if (resp.castConcreteJSON(UpdateStatusJSONData.class).isDone()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				break;
			}
			else {
				// Still transferring: log the message and poll again after 10 s.
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
			}
		}
		
		// A safeguard: every error reply inside the loop is swapped for an empty status, so none
		// should be left in resp here.
		if (this.isIPMISendMessagesFail(resp)) {
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to get upload FW image status, please check out BMC LAN connection.");
			return false;
		}
		
		// count rises by one from 0, so a loop exit without done means count is exactly 15.
		if (!resp.castConcreteJSON(UpdateStatusJSONData.class).isDone() && count == MAX_RETRY_COUNT) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to upload FW image.");
			return false;
		}
		
		//transfer done. start the update process.
		count = 0;
		// Start phase; the first processType command has the same 16-send limit as the transfer
		// command.
		resp = this.ipmiReceiver.sendIPMIRawCommand(handle, processType, this.commandArgs, this.getCommandName(), this.commandID);
		if (this.isIPMISendMessagesFail(resp)) {
			while (count < MAX_RETRY_COUNT) {
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, processType, this.commandArgs, this.getCommandName(), this.commandID);
				if (!this.isIPMISendMessagesFail(resp))
					break;
				
				count++;
				if (count == MAX_RETRY_COUNT) {
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR,this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to start update process, please check out BMC LAN connection.");
					return false;
				}
					
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to start update process, retry again (" + count + ").");
			}
		}
		
		try {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
			// Waits 10 s after the start command before polling, longer than the 2 s after the
			// transfer command.
			Thread.sleep(10000);
			count = 0;
		} catch (InterruptedException ie) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		}
		
		// Unlike the transfer loop, this test uses <=, so up to 16 counted failures are allowed,
		// and the check after the loop tests count > 15. A status with neither start nor fail
		// sleeps 2.5 s without counting.
		while(!resp.castConcreteJSON(UpdateStatusJSONData.class).isStart() && count <= MAX_RETRY_COUNT) {
			resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.GetUpdateStatus, this.commandArgs, this.getCommandName(), this.commandID);
			if (this.isIPMISendMessagesFail(resp)) {
				count++;
				resp = new UpdateStatusJSONData().setUpdateMessages("Failed to start update progress, retry again (" + count + ").");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				continue;
			}
			
			// A fail status triggers the same terminate, wait and resend pattern as the transfer
			// phase. Here processType is resent, with a 2.5 s wait after it.
			if (resp.castConcreteJSON(UpdateStatusJSONData.class).isFail()) {
				count++;
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to start update process, send start IPMI command again (" + count + ").");
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, this.commandArgs.preserveConfig ? UpdateIPMIOptions.PreserveBMCConfig : UpdateIPMIOptions.ClearBMCConfig, this.commandArgs, this.getCommandName(), this.commandID);
				if (this.isIPMISendMessagesFail(resp)) {
					resp = new UpdateStatusJSONData().setUpdateMessages("Failed to start update process, (" + count + ").");
					continue;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
				// The processType reply is logged, and the next pass polls GetUpdateStatus after
				// the 2.5 s wait.
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, processType, this.commandArgs, this.getCommandName(), this.commandID);
				if (this.isIPMISendMessagesFail(resp)) {
					resp = new UpdateStatusJSONData().setUpdateMessages("Failed to start update process, (" + count + ").");
					continue;
				}
				
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(2500);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
			}
			else if (resp.castConcreteJSON(UpdateStatusJSONData.class).isStart()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				break;
			}
			else {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(2500);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
			}
		}
		
		// Same safeguard as after the transfer loop.
		if (this.isIPMISendMessagesFail(resp)) {
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to start update process, please check out BMC LAN connection.");
			return false;
		}
		
		// A loop exit without start can only come from count passing 15, that is, 16 counted
		// failures.
		if (!resp.castConcreteJSON(UpdateStatusJSONData.class).isStart() && count > MAX_RETRY_COUNT) {
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to start update process.");
			return false;
		}
		
		//Start process done. start check status and wait process finish.
		count = 0; //Set count to zero for wait update progress.
		// Progress phase: count was reset, so the statusType send gets its own 16-send limit.
		resp = this.ipmiReceiver.sendIPMIRawCommand(handle, statusType, this.commandArgs, this.getCommandName(), this.commandID);
		if (this.isIPMISendMessagesFail(resp)) {
			while (count < MAX_RETRY_COUNT) {
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, statusType, this.commandArgs, this.getCommandName(), this.commandID);
				if (!this.isIPMISendMessagesFail(resp))
					break;
				
				count++;
				if (count == MAX_RETRY_COUNT) {
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to get update progress, please check out BMC LAN connection.");
					return false;
				}
					
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to get update progress, retry again (" + count + ").");
			}
		}
		
		try {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
			// Waits 5 s before the first progress poll.
			Thread.sleep(5000);
			count = 0; //Set count to zero for wait update progress.
		} catch (InterruptedException ie) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
			if(this.commandArgs.isInnerTFTPUsed)
				GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			return false;
		}
		
		// Runs only while the status says started and not done. If the statusType reply lacks the
		// start flag, the loop is skipped and the update goes straight to the terminate step.
		while(!resp.castConcreteJSON(UpdateStatusJSONData.class).isDone() && resp.castConcreteJSON(UpdateStatusJSONData.class).isStart()) {
			resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.GetUpdateStatus, this.commandArgs, this.getCommandName(), this.commandID);
			if (this.isIPMISendMessagesFail(resp)) {
				count++;
				// The synthetic status sets start true and done false, so a failed poll keeps the
				// loop running. Good replies never reset count, so failures accumulate across the
				// whole phase until more than 15 end it.
				resp = new UpdateStatusJSONData().setStartTag(true).setDoneTag(false).setFailTag(false).setUpdateMessages("Failed to get update progress, retry again ... (" + count + ")");
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				if (count > MAX_RETRY_COUNT) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to get update progress, please check out BMC LAN connection."); 
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
				continue;
			}
			
			// No recovery here: once the update reports failure, the image is removed and false is
			// returned at once.
			if (resp.castConcreteJSON(UpdateStatusJSONData.class).isFail()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
				if(this.commandArgs.isInnerTFTPUsed)
					GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
				this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				return false;
			}
			else if (resp.castConcreteJSON(UpdateStatusJSONData.class).isDone()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				break;
			}
			else {
				// In progress: wait 5 s, refresh with statusType, then wait another 5 s, so each
				// round takes at least 10 s plus two command round trips. The statusType reply
				// becomes resp and is what the loop condition tests next.
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, statusType, this.commandArgs, this.getCommandName(), this.commandID);
				// A failed refresh shares count with failed GetUpdateStatus polls, and 16 failures
				// in total end the update.
				if (this.isIPMISendMessagesFail(resp)) {
					count++;
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Unable to refresh the update progress, retry again.");
					if (count > MAX_RETRY_COUNT) {
						this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Unable to refresh the update progress, please check out BMC LAN connection.");
						GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
						if(this.commandArgs.isInnerTFTPUsed)
							GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
						this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						return false;
					}
					continue;
				}
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ie) {
					this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + " update process has been interrupted.");
					GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
					if(this.commandArgs.isInnerTFTPUsed)
						GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
			}
		}
		
		//send terminate command with preserve or clear BMC config.
		count = 0;
		// Terminate command, PreserveBMCConfig or ClearBMCConfig by preserveConfig. After a first
		// failure the loop resends up to 16 more times, 17 sends in all, and gives up once count
		// exceeds 15.
		resp = this.ipmiReceiver.sendIPMIRawCommand(handle, this.commandArgs.preserveConfig ? UpdateIPMIOptions.PreserveBMCConfig : UpdateIPMIOptions.ClearBMCConfig, this.commandArgs, this.getCommandName(), this.commandID);
		while (this.isIPMISendMessagesFail(resp)) {			
			if (this.commandArgs.preserveConfig)
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.PreserveBMCConfig, this.commandArgs, this.getCommandName(), this.commandID);
			else
				resp = this.ipmiReceiver.sendIPMIRawCommand(handle, UpdateIPMIOptions.ClearBMCConfig, this.commandArgs, this.getCommandName(), this.commandID);
			
			if (!this.isIPMISendMessagesFail(resp))
				break;
			
			count++;
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to send update terminate command, retry again.");
			if(count > MAX_RETRY_COUNT) {
				GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
				if(this.commandArgs.isInnerTFTPUsed)
					GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
				this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Failed to send update terminate command, please check out BMC LAN connection.");
				return false;
			}
		}
		
		// resp is the terminate reply, read as an update status only for its message.
		this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(UpdateStatusJSONData.class).getUpdateMessages());
		//Only remove file.
		if(!this.commandArgs.preserveImage)
			GlobalTFTPServer.access().removeFileFromTFTPServer(dstImageName, this.getCommandName(), this.commandID);
		//Shutdown the inner TFTP server.
		if(this.commandArgs.isInnerTFTPUsed)
			GlobalTFTPServer.access().shutdownTFTPServer(dstImageName.getParentFile(), false, this.getCommandName(), this.commandID);
		
		//After BMC/CMC update, wait for the reset to complete.
		switch (updateType) {
		// CMC and BMC wait 90 s for the controller reset before returning. An interrupt during the
		// wait closes the handle and returns false; the copy has already been handled and the
		// server stopped by then.
		case CMC:
		case BMC:
			try {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Waiting for " + updateType + " reset complete.");
				Thread.sleep(90000);
			} catch (InterruptedException ie) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] " + updateType.toString() + ie.getMessage());
				this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				return false;
			}
			return true;
		// Other update types return true right after the terminate step.
		default:
			return true;
		}
	}
	
	
	/**
	 * REST update for vendors where isAMI() is true. The IPMI handle is not used for the update
	 * itself; it is closed on failure and otherwise left for execute. With backupFirmware and
	 * a BIOS type, a separate IPMI session then runs the BIOS 2nd SPI copy.
	 */
	private final boolean updateAMIProcess(CommonUpdateFWInfo fwinfo, ConnectionHandle handle) {
		// A new UpdateService is made for each call, so the BMC backup pass opens a fresh REST
		// session with its own results. The handle argument is only ever closed here, never used
		// to send.
		RESTServices restServices = new UpdateService(this.loggerWriter);
		restServices.setLogDirPath(this.getCommandName());
		// Options come from the fw info's own update type, not from commandArgs.updateType.
		UpdateServiceOptions restServicesOptions = UpdateServiceOptions.parse(fwinfo.getUpdateType());
		// Each failure before the REST update adds its own error entry and closes the handle;
		// execute then adds a second error entry for the same failure.
		if (!restServices.readJsonData(fwinfo, restServicesOptions)) {
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandResults.add(new NullJSONData().setError(true).setMessages("Can not read the Json payload instance."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "Can not read the Json request payload file.");
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		if (!restServices.openSession(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, this.commandArgs.debug)) {
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandResults.add(new NullJSONData().setError(true).setMessages("Open rest session fail."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "Open rest session fail.");
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		// On a failed update the session is closed first, then the handle, and the service's JSON
		// results are copied into commandResults so the REST error details reach the caller.
		if (!restServices.execute(this.commandArgs.bmcIP, restServicesOptions)) {
			restServices.closeSession(this.commandArgs.bmcIP);
			this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandResults.addAll(restServices.getJsonResults());
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		// Success adds the REST results but leaves the handle open for execute, which may reuse it
		// for a second pass or close it at the end.
		restServices.closeSession(this.commandArgs.bmcIP);
		this.commandResults.addAll(restServices.getJsonResults());
		
		//if backup firmware set, it will update BIOS 2nd SPI.
		if (this.commandArgs.backupFirmware && fwinfo.getUpdateType() == UpdateType.BIOS) {
			// backupBIOSFirmware runs on its own IPMI session. Its failure also closes the handle
			// passed in, and its true return for an unsupported BMC counts as success.
			if (!this.backupBIOSFirmware()) {
				this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Update BIOS 2nd SPI fail.");
				this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				return false;
			}
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update BIOS 2nd SPI end.");
		}
		
		return true;
	}
	
	/**
	 * Called on every exit of the SKU branch after the update attempt, both on failure and on
	 * success.
	 */
	private void removeSkuRootPath() {
		//No SKU root path cleanup is done.
	}

	/**
	 * Copies BIOS to the 2nd SPI over a separate IPMI session. It waits 5 s and sends the
	 * BIOS0_BIOS1 OEM command; if the first reply reports support, it waits 15 s and polls
	 * GET_STATUS every 5 s until a reply carries a result or BACKUP_WAIT_COUNT polls pass. It
	 * returns that result, false on timeout or connection failure, and true when unsupported.
	 * Interrupted sleeps only print a stack trace, and the wait goes on.
	 */
	private boolean backupBIOSFirmware() {
		boolean result = false;
		int count = 0;
		
		// A second session is opened while the caller's handle is still open; a failure here
		// records its own IPMI connection error.
		ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, this.getCommandName(), this.commandID);
		if (handle == null) {
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI connection fail."));
			this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
			return false;
		}
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Starting to execute BIOS firmware backup process..."); 
		// Every OEM reply is added to commandResults whatever it says; only the first is read, as
		// a CommandSupportStatus.
		List<AbstractJSONPOJO> backupReplies = this.ipmiReceiver.sendGbtOEMCommand(handle, FirmwareBackupOperateIpmiOptions.BIOS0_BIOS1, this.commandArgs, COMMAND_NAME, this.commandID);
		this.commandResults.addAll(backupReplies);
		
		boolean support = backupReplies.get(0).castConcreteJSON(CommandSupportStatus.class).getSupport();
		if(!support) {
			this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Not support update 2nd SPI.");
			// When the BMC does not support the copy, nothing is copied and the BIOS update is
			// still reported as successful.
			return true;
		}
		
		try {
			Thread.sleep(15000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		while (count < BACKUP_WAIT_COUNT) {
			AbstractJSONPOJO resp = this.ipmiReceiver.sendIPMIRawCommand(handle, FirmwareBackupStatusIpmiOptions.GET_STATUS, this.commandArgs, COMMAND_NAME, this.commandID);
			// Replies of any other type are skipped without ending the wait, but they still use up
			// one of the 480 polls.
			if (resp instanceof FirmwareBackupStatus) {
				FirmwareBackupStatus status = resp.castConcreteJSON(FirmwareBackupStatus.class);
				// Progress is shown as a percentage only when it is positive; otherwise only the
				// status text is logged.
				if(status.getProgress() != null && status.getProgress().intValue() > 0)
					this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + status.getStatus() + " : " + status.getProgress() + "%");
				else
					this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + status.getStatus());
				
				// The first non-null result ends polling and becomes the return value; a null
				// result means the copy is still running.
				if(status.getResult() != null) {
					result = status.getResult();
					break;
				}
			}
			
			count++;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// count only reaches 480 when no result arrived, so result is still false here.
		if(count >= BACKUP_WAIT_COUNT)
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Backup process is timeout!");
		
		// Closes only this method's session; the handle given to updateAMIProcess is separate.
		this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
		return result;
	}
}
