/*
 * Checks a firmware update request against the target board before any flashing starts. A Builder
 * collects the BMC address, credentials, update type and firmware files, either from setters or
 * from a token array parsed in build(), and checkAll validates them. execute() gets BMC info
 * through local commands or through an IPMI connection plus an mcinfo command. It then reads the
 * FRU board and product records and checks the packages for the chosen update type. A
 * SuitableFwParser picks the matching firmware, and either the chosen CommonUpdateFWInfo or a
 * NullJSONData error is appended to commandResults for the caller.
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
import Gbt.core.receivers.GbtLocalCommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.UncompressFile;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.FruRecord;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.fwInfo.CommonUpdateFWInfo;
import Gbt.utility.Update.parsers.BiosSuitableFwParser;
import Gbt.utility.Update.parsers.SuitableFwParser;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCVendor;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The command is built only through Builder and keeps its arguments in commandArgs; the caller
 * runs checkAll first and then execute, and reads isContinue and isBackupimg afterwards.
 */
public final class PreUpdateCommand extends AbstractCommand<PreUpdateCommand.Builder> {
	// Command Name
	public static final String COMMAND_NAME = "preupdate";
	
	// Command Receiver
	private final GbtIPMICommandReceiver ipmiReceiver;
	private final GbtLocalCommandReceiver localReceiver;
	
	protected PreUpdateCommand(Builder commandArgs) {
		super(commandArgs);
	
		// The ID joins the BMC address, the command name and the update type's toString with
		// underscores, as in "<ip>_preupdate_<type>", and it tags every log line and error written
		// by this command.
		this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME + "_" + commandArgs.updateType.toString();
		// Both receivers are singletons fetched once here; checkAll refuses to run if either came
		// back null.
		this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
		this.localReceiver = GbtLocalCommandReceiver.getInstance();
	}

	/**
	 * Holds every argument of one preupdate run; the command reads these private fields directly,
	 * so a value set here is what execute sees.
	 */
	public static final class Builder extends AbstractCommandBuilder<Builder> {
		// Parameters
		private String                bmcIP = null;
		/**
		 * The username and password have fixed defaults that apply when neither a setter nor a
		 * caller overrides them; they are used only for the remote IPMI and mcinfo calls.
		 */
		private String                bmcUsername = "admin";
		private String                bmcPassword = "password";
		/**
		 * UNKNOWN is the value when no type was set or parsed, and checkArgs rejects it.
		 */
		private UpdateType            updateType = UpdateType.UNKNOWN;
		/**
		 * setFWPackage adds only files that exist and carry a known extension, but setFWPackages
		 * swaps in the caller's list as is, and createBIN later clears and refills that same list.
		 */
		private List<File>            fwPkgs = new ArrayList<>();
		/**
		 * Set to true by the "auto" token; execute sets it back to false on most failures, and on
		 * success it is copied into the result through setWithoutAsk.
		 */
		private boolean               isContinue = false;
		/**
		 * When true, BMC info and FRU records come from local commands instead of an IPMI network
		 * connection, and the IPMI handle stays null.
		 */
		private boolean               isLocal = false;
		/**
		 * Forwarded only to a BiosSuitableFwParser; other parsers never see it.
		 */
		private boolean               skipCheckBiosSubject = false;
		
		//SKU
		private boolean               ignoreChecksum;
		//for sku package
		private boolean               backupFirmware;
		
		/*Create Sku.bin*/
		private String                NodeMAC;
		/**
		 * Read only in the SKU branch of execute, where it makes createBIN generate SKU.BIN before
		 * the package checks.
		 */
		private boolean               createBIN = false;
		/**
		 * The archive copied into createBINPath; its file name must match the first entry of
		 * fwPkgs, because createBIN extracts by that name.
		 */
		private String                skuZipPath;
		private String				  createBINPath;

		/**
		 * Both SKU flags start false and are turned on only by their own tokens or setters.
		 */
		public Builder() {
			ignoreChecksum = false;
			backupFirmware = false;
		}
		
		@Override
		public boolean checkArgs() {
			// Checks run in a fixed order and the first failure logs and returns false, so later
			// problems go unreported until the earlier one is fixed.
			if(bmcIP == null) { 
				// With no address there is nothing to build the normal command ID from, so a fixed
				// placeholder prefix is logged instead.
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, "0.0.0.0_" + COMMAND_NAME, "BMC IP address is null."); 
				return false;
			}
			
			if(updateType == UpdateType.UNKNOWN) {
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME, "[" + bmcIP + "] Unknown update type."); 
				return false; 
			}
			
			// setFWPackage skips missing files without a message, so a mistyped path usually shows
			// up here as an empty list.
			if(fwPkgs.isEmpty()) {
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME + "_" + updateType.toString(), "[" + bmcIP + "] Cannot find any firmware packages."); 
				return false;
			}
			
			return true;
		}

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public PreUpdateCommand build() {
			// args comes from AbstractCommandBuilder; when it is null or empty, only the values
			// given to the setters are used.
			if (args != null && args.length > 0 ) {
				if (args.length > 1) {
					// The first two tokens go to UpdateType.parse; for example
					// ["cpld","mb","auto","fw.zip"] parses "cpld" with "mb", and the remaining
					// tokens are read by commandLineParser.
					updateType = UpdateType.parse(args[0], args[1]);
				}else {
					updateType = UpdateType.parse(args[0], null);
				}
				// Runs after the type is parsed; its token loop skips the first one or two tokens,
				// which parse already read.
				this.commandLineParser(args);
			}
			return new PreUpdateCommand(this);
		}

		@Override
		public void close() throws Exception {
			// Clears the builder's references and sets fwPkgs to null, so a closed builder cannot
			// be reused.
			args = null;
			bmcIP = null;
			bmcUsername = null;
			bmcPassword = null;
			fwPkgs.clear();
			fwPkgs = null;
			loggerWriter.close();
			isLocal = false;
			loggerWriter.close();
		}
		
		public Builder setBMCIP(String bmcIP) {
			this.bmcIP = bmcIP;
			return this.getThis();
		}
		
		public Builder setBMCUsername(String username) {
			this.bmcUsername = username;
			return this.getThis();
		}
		
		public Builder setBMCPassword(String password) {
			this.bmcPassword = password;
			return this.getThis();
		}
		
		public Builder setUpdateType(UpdateType updateType) {
			this.updateType = updateType;
			return this.getThis();
		}
		
		public Builder setFWPackage(String firmwarePath) {
			// A name is accepted when one of these extensions appears anywhere after index 0, so
			// "fw.zip" (index 2) passes and so does "fw.zip.old", while a bare ".zip" at index 0
			// does not.
			if (firmwarePath.toLowerCase().indexOf(".zip") > 0 ||
				firmwarePath.toLowerCase().indexOf(".vme") > 0 ||
				firmwarePath.toLowerCase().indexOf(".jbc") > 0 ||
				firmwarePath.toLowerCase().indexOf(".hex") > 0 ||
				firmwarePath.toLowerCase().indexOf(".rcu") > 0 ||
				firmwarePath.toLowerCase().indexOf(".bin") > 0) {
				// A bare file name such as "fw.bin" becomes "./fw.bin" so it resolves against the
				// working directory.
				if (!firmwarePath.contains("/") && !firmwarePath.contains("\\")) {
					firmwarePath = "./" + firmwarePath;
				}
				File fw = new File(firmwarePath);
				// A missing file is dropped without any log; only checkArgs notices if nothing was
				// added.
				if (fw.exists()) {
					fwPkgs.add(fw);
				}
			}
			return this.getThis();
		}
		
		/**
		 * The File version matches the extension against the name only, adds no "./" prefix, and
		 * applies the same existence check.
		 */
		public Builder setFWPackage(File firmwarePath) {
			if ( (firmwarePath.getName().toLowerCase().indexOf(".zip") > 0 || 
				 firmwarePath.getName().toLowerCase().indexOf(".vme") > 0 ||
				 firmwarePath.getName().toLowerCase().indexOf(".jbc") > 0 ||
				 firmwarePath.getName().toLowerCase().indexOf(".hex") > 0 ||
				 firmwarePath.getName().toLowerCase().indexOf(".rcu") > 0 ||
				 firmwarePath.getName().toLowerCase().indexOf(".bin") > 0) && firmwarePath.exists() ) {
					
				fwPkgs.add(firmwarePath);
			}
			return this.getThis();
		}
		
		/**
		 * Replaces the list instead of copying it, with no extension or existence checks on its
		 * entries.
		 */
		public Builder setFWPackages(List<File> firmwarePaths) {
			this.fwPkgs = firmwarePaths;
			return this.getThis();
		}
		
		public Builder setAuto(boolean autoMode) {
			isContinue = autoMode;
			return this.getThis();
		}

		public Builder setLocal(boolean isLocal) {
			this.isLocal = isLocal;
			return this.getThis();
		}
		
		public Builder setSkipCheckBiosSubject(boolean skipCheckBiosSubject) {
			this.skipCheckBiosSubject = skipCheckBiosSubject;
			return this.getThis();
		}
		
		/*Create Sku.bin*/
		public Builder setNodeMAC(String NodeMAC) {
			this.NodeMAC = NodeMAC;
			return this.getThis();
		}
		
		public Builder setCreateBIN(boolean createBIN) {
			this.createBIN = createBIN;
			return this.getThis();
		}
		
		public Builder setSkuZipPath(String skuZipPath) {
			this.skuZipPath = skuZipPath;
			return this.getThis();
		}
		
		public Builder setCreateBINPath(String createBINPath) {
			this.createBINPath = createBINPath;
			return this.getThis();
		}
		
		public Builder setIgnoreChecksum(boolean ignoreChecksum) {
			this.ignoreChecksum = ignoreChecksum;
			return this.getThis();
		}
		
		/**
		 * Private, and reached only through the "backupimg" token; isBackupimg exposes the value.
		 */
		private void setBackupFirmware(boolean backupFirmware) {
			this.backupFirmware = backupFirmware;
		}

		private void commandLineParser(String[] args) {
			// For "cpld" the second token is the CPLD kind already given to UpdateType.parse, so
			// options start at index 2; for every other type they start at 1.
			int startPosition = 1;
			if(args[0].equals("cpld")){
				startPosition = 2;
			}
			
			for(int i = startPosition; i < args.length; i++) {
				// Known keywords set flags, and any other token is treated as a firmware path and
				// filtered by setFWPackage.
				switch (args[i]) {
					case "auto"  : this.setAuto(true);                  break;
					case "local" : this.setLocal(true);                 break;
					case "skip"  : this.setSkipCheckBiosSubject(true);  break;
					//SKU
					case "ignore": this.setIgnoreChecksum(true);        break;
					case "backupimg": this.setBackupFirmware(true);     
					default      : setFWPackage(args[i]); 			    break;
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

	@Override
	public boolean checkAll() {
		// Argument checks come first, so a null receiver is reported only once the arguments are
		// valid.
		if(!commandArgs.checkArgs()) { return false; }
		else if(ipmiReceiver == null) {
			loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID,"[" + commandArgs.bmcIP + "] IPMI receiver is null.");
			return false;
		}else if(localReceiver == null) {
			loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] Local command receiver is null."); 
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() {
		// These locals are filled in stages (BMC info, then FRU, then board and product) and then
		// handed together to the parser at the end.
		ConnectionHandle handle = null;
		BoardInfo boardInfo = null;
		ProductInfo productInfo = null;
		BMCInfoJSONData bmcInfo = null;
		SuitableFwParser parser = null;
		CommonUpdateFWInfo updatFWInfo = null;
		List<FruRecord> fruRecords = null;
		
		// Local mode gets BMC info and the FRU records at the start, before the type switch;
		// remote mode reads the FRU later inside each branch.
		if(commandArgs.isLocal) {
			// Get BMC Info
			bmcInfo = localReceiver.getBMCInfoByLocalCmd(this.getCommandName(), this.commandID);
			// Local mode always overwrites the vendor with this fixed constant, whatever the BMC
			// info reported.
			bmcInfo.setBmcVendor(BMCVendor.VERTIV);

			// Get FRU from BMC
			fruRecords = localReceiver.getFRURecordsByLocalCmd(bmcInfo, this.getCommandName(), this.commandID);
			
			// Error Handler
			if(fruRecords == null) {
				// Clearing isContinue tells a caller that polls isContinue() not to go on to the
				// next step.
				this.commandArgs.isContinue = false;
				this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
				return false;
			}
		}else {
			// Remote mode opens an IPMI session with the builder's credentials; each later failure
			// path passes this handle to closeIPMIConnection before returning.
			handle = ipmiReceiver.createIPMIConnection(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword, this.getCommandName(), this.commandID);
			
			if(handle == null) {
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, commandArgs.bmcIP + "] IPMI connection fail.");
				this.commandArgs.isContinue = false;
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
				this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI connection fail."));;
				return false;
			}
					
			// Get BMC Info
			CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders
				.mcinfo(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword)				
			);
			// The BMC info comes from a separate mcinfo command run through GbtUtilityAPI2, and
			// only its first result entry is used.
			AbstractJSONPOJO data = report.getResultData().get(0);
			// Any NullJSONData result counts as failure here, whatever its error flag, unlike
			// isIPMISendMessagesFail, which also checks isError.
			if(data instanceof NullJSONData) {
				NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] " + temp.getMessages());
				ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
				this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
				
				return false;
			}			
			// Parse Data to BMCInfo
			bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
		}
		
		// Each branch ends either with return false after adding an error result or with break,
		// which leads into the shared parser step below the switch.
		switch(commandArgs.updateType) {
			case CMC:			
			// CMC, BMC and backplane CPLD share one path: unpack the packages, read board and
			// product FRU, then log the board identity.
			case BMC:
			case CPLDBPB:
				loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + commandArgs.bmcIP + "] Start to execute preupdate " + commandArgs.updateType.toString() + "." );
				
				// Uncompress FW Pkg
				if(!uncompressFWPkgs()) {
					// Every later failure also closes the IPMI handle, so none of the branches
					// leaves the session open.
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Extract FW pkg fail."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				
				// Get FRURecords
				if(this.commandArgs.isLocal) {
					// In local mode the FRU list read before the switch is parsed directly, with
					// no second read.
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);

				}else {
					// The second argument to getFRU is 0 for AST2400 or CMC boards and 1
					// otherwise; the 16 is the same in every call.
					fruRecords = ipmiReceiver.getFRU(handle, (bmcInfo.isAST2400() || bmcInfo.isCMC() ? 0 : 1), 16, this.getCommandName(), this.commandID);
					if(fruRecords == null) {
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandArgs.isContinue = false;
						this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}
				
				// Error Handling
				if(boardInfo == null) { 
					// A missing board record stops the run, because the parser needs both board
					// and product info to match firmware.
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Board info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}else if(productInfo == null) {
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Product info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				// These lines only log the board and BMC identity, which helps when matching a
				// firmware choice back to the board.
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board Product     : " + boardInfo.getBoardProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product Name      : " + productInfo.getProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC Product ID    : " + bmcInfo.getProductID());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC FW Revision   : " + bmcInfo.getFirmwareRevision());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC platform      : " + bmcInfo.getProductName().toString());
				break;
			// BIOS follows the shared flow but rejects a CMC target before reading the FRU.
			case BIOS:
				loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + commandArgs.bmcIP + "] Start to execute preupdate " + commandArgs.updateType.toString() + "." );
				
				// Uncompress FW Pkg
				if(!uncompressFWPkgs()) { 
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);	
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Extract FW pkg fail."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
								
				// Get FRU from BMC
				if(commandArgs.isLocal) {
					// The CMC check needs bmcInfo, which is already set here in either mode.
					if(bmcInfo.isCMC()) {
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] " + commandArgs.updateType + " update not support CMC target.");
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandResults.add(new NullJSONData().setError(true).setMessages("BIOS update not support CMC target."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}else {
					if( bmcInfo.isCMC() ) {
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] " + commandArgs.updateType + " update not support CMC target.");
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandResults.add(new NullJSONData().setError(true).setMessages("BIOS update not support CMC target."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					
					// CMC was rejected just above, so only the AST2400 test picks the getFRU
					// argument here.
					fruRecords = ipmiReceiver.getFRU(handle, (bmcInfo.isAST2400() ? 0 : 1), 16, this.getCommandName(), this.commandID);
					if(fruRecords == null) {
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandArgs.isContinue = false;
						this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}
				
				// Error Handling
				if(boardInfo == null) { 
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Board info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}else if(productInfo == null) {
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Product info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board Product     : " + boardInfo.getBoardProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product Name      : " + productInfo.getProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC Product ID    : " + bmcInfo.getProductID());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC FW Revision   : " + bmcInfo.getFirmwareRevision());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC platform      : " + bmcInfo.getProductName().toString());
				break;
			// The mainboard CPLD follows the same steps as BIOS, including the CMC rejection.
			case CPLDMB:
				loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + commandArgs.bmcIP + "] Start to execute preupdate " + commandArgs.updateType.toString() + "." );
				
				// Uncompress FW Pkg
				if(!uncompressFWPkgs()) { 
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);	
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Extract FW pkg fail."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}

				if(commandArgs.isLocal) {
					
					if( bmcInfo.isCMC() ) {
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] " + commandArgs.updateType + " update not support CMC target.");
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandResults.add(new NullJSONData().setError(true).setMessages("CPLD MB update not support CMC target."));
						return false;
					}
					
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}else {
					if( bmcInfo.isCMC() ) {
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] " + commandArgs.updateType + " update not support CMC target.");
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandResults.add(new NullJSONData().setError(true).setMessages("CPLD MB update not support CMC target."));
						return false;
					}	
					
					// Since CMC targets were rejected above, the isCMC part of this condition is
					// always false here and AST2400 alone decides the argument.
					fruRecords = ipmiReceiver.getFRU(handle, (bmcInfo.isAST2400() || bmcInfo.isCMC() ? 0 : 1), 16, this.getCommandName(), this.commandID);
					if(fruRecords == null) { 
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandArgs.isContinue = false;
						this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}
				
				// Error Handling
				if(boardInfo == null) {
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Board info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}else if(productInfo == null) {
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Product info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board Product     : " + boardInfo.getBoardProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product Name      : " + productInfo.getProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC Product ID    : " + bmcInfo.getProductID());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC FW Revision   : " + bmcInfo.getFirmwareRevision());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC platform      : " + bmcInfo.getProductName().toString());
				break;
			// PSU packages are not unpacked; the type needs exactly one file whose name ends in
			// ".hex".
			case PSU:
				loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + commandArgs.bmcIP + "] Start to execute preupdate " + commandArgs.updateType.toString() + "." );
				
				// Check FW Path
				if(commandArgs.fwPkgs.size() > 1) {
					// More than one file is refused, because the checks below look only at the
					// first entry.
					loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] PSU FW file is more then one.");
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("PSU FW file is more then one."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}else if(!commandArgs.fwPkgs.get(0).getName().toLowerCase().endsWith(".hex")) {
					// The suffix check here uses endsWith, which is stricter than the substring
					// test setFWPackage used, so "psu.hex.bak" gets past the builder but is
					// refused here.
					loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] PSU FW file is invalid.");
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("PSU FW file is invalid."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				
				// Get FRU from BMC
				if(commandArgs.isLocal) {
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				}else {
					fruRecords = ipmiReceiver.getFRU(handle, (bmcInfo.isAST2400() || bmcInfo.isCMC() ? 0 : 1), 16, this.getCommandName(), this.commandID);
					if(fruRecords == null) { 
						ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
						this.commandArgs.isContinue = false;
						this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
						loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
						return false;
					}
					
					boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
					productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);				
				}
				
				// Error Handling
				if(boardInfo == null) { 
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Board info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}else if(productInfo == null) {
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product info is empty." );
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandArgs.isContinue = false;
					this.commandResults.add(new NullJSONData().setError(true).setMessages("Product info is empty."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					return false;
				}
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Board Product     : " + boardInfo.getBoardProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] Product Name      : " + productInfo.getProductName());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC Product ID    : " + bmcInfo.getProductID());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC FW Revision   : " + bmcInfo.getFirmwareRevision());
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + commandArgs.bmcIP + "] BMC platform      : " + bmcInfo.getProductName().toString());
				break;
			// SKU reads no board or product records in this branch, so boardInfo and productInfo
			// are still null when the parser is called.
			case SKU:
				loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Start to execute preupdate " + commandArgs.updateType.toString() + "."); 

				// createBIN builds SKU.BIN and replaces fwPkgs with it, so the single-file ".bin"
				// checks below apply to the generated file.
				if(this.commandArgs.createBIN) {
					
					if(!createBIN(handle)) {
						removeNewSKUFolder();
						return false;
					}
				}
				
				loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Start to execute preupdate SKU.");
			
				// Check FW Path
				if(this.commandArgs.fwPkgs.size() > 1) {
					// Without createBIN the caller must pass exactly one file whose name ends in
					// ".bin".
					loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] SKU file is more then one.");
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("SKU file is more then one."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					if(this.commandArgs.createBIN) {
						removeNewSKUFolder();
					}
					return false;
				}else if(!this.commandArgs.fwPkgs.get(0).getName().toLowerCase().endsWith(".bin")) {
					loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] SKU file is invalid.");
					ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					this.commandResults.add(new NullJSONData().setError(true).setMessages("SKU file is invalid."));
					loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
					if(this.commandArgs.createBIN) {
						removeNewSKUFolder();
					}
					return false;
				}
				
				// Success breaks out to the parser step with null board and product info.
				break;
			// Covers UNKNOWN and any type without a branch of its own, since build can produce a
			// type that checkArgs would reject.
			default:
				loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + commandArgs.bmcIP + "] Unknown update type.");
				ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				this.commandResults.add(new NullJSONData().setError(true).setMessages("Unknown update type."));
				loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
				return false;
		}
		
		// Parser FW
		parser = SuitableFwParser.getFwParser(commandArgs.updateType, loggerWriter, getCommandName(), commandID, commandArgs.bmcIP);
		// Only the BIOS parser receives the skip and ignore flags, so they have no effect on other
		// types.
		if(parser instanceof BiosSuitableFwParser) {
			((BiosSuitableFwParser)parser).setSkipCheckBiosSubject(this.commandArgs.skipCheckBiosSubject);
			((BiosSuitableFwParser)parser).setIgnoreChecksum(this.commandArgs.ignoreChecksum);
		}
		// A null result means no package matched the board, product and BMC info, and this is
		// reported as a failure.
		updatFWInfo = parser.parseSuitableFw(commandArgs.fwPkgs, boardInfo, productInfo, bmcInfo);
		
		// Error Handler
		if(updatFWInfo == null) {
			ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandArgs.isContinue = false;
			this.commandResults.add(new NullJSONData().setError(true).setMessages("Cannot find any suitable " + commandArgs.updateType.toString() + " FW."));
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
			return false;
		}
		
		// Update isContinue
		updatFWInfo.setWithoutAsk(this.commandArgs.isContinue);
		
		// Write Command Status and Result Name
		loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, updatFWInfo.toString());
		// On success the chosen firmware info is the only entry this command adds to
		// commandResults.
		this.commandResults.add(updatFWInfo);
		
		// disconnect ipmi
		ipmiReceiver.closeIPMIConnection(handle, getCommandName(), this.commandID);
		// The elapsed-time trace is written on the success path as well as on most failure paths.
		loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
		
		return true;
	}

	@Override
	public void cancelHook(Object obj) { }

	@Override
	public void close() throws Exception {
		// Closing the command closes its builder, which clears the arguments and the firmware
		// list.
		commandArgs.close();
	}
	
	/**
	 * Reads the builder flag after execute; it stays true only if "auto" was given and no failure
	 * path cleared it.
	 */
	public boolean isContinue() {
		return commandArgs.isContinue;
	}

	/**
	 * Reports whether the "backupimg" token was parsed.
	 */
	public boolean isBackupimg() {
		return commandArgs.backupFirmware;
	}
	
	/**
	 * Returns true only when resp is a NullJSONData with its error flag set; in that case it logs
	 * the message and closes the handle first, so the caller must not use the handle afterwards.
	 */
	private boolean isIPMISendMessagesFail(AbstractJSONPOJO resp, ConnectionHandle handle) {
		if(resp instanceof NullJSONData) {
			NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
			if(temp.isError()) {
				loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
				ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
				return true;
			}
		}
		return false;
	}
	
	/* 
	 * Uncompress every firmware package; returns false if any of them fails.
	 */	
	private boolean uncompressFWPkgs() {
		// Uses &= instead of && so every package is still unpacked after an earlier one fails; an
		// empty list returns true.
		boolean ok = true;
		for(File fwpkg : commandArgs.fwPkgs) {
			ok &= UncompressFile.deCompressedFile(fwpkg);
		}
		return ok;
	}
	
	/**
	 * Reads board and product serial numbers, unpacks the SKU archive into createBINPath, runs the
	 * local BMC program on it, and on success replaces fwPkgs with the generated SKU.BIN.
	 */
	private boolean createBIN(ConnectionHandle handle) {
		
		List<FruRecord>  fruRecords;
		
		// Get FRU from BMC
		if(this.commandArgs.isLocal) {
			// The local branch fetches BMC info again and sets the same fixed vendor as execute
			// does.
			BMCInfoJSONData bmcInfo = localReceiver.getBMCInfoByLocalCmd(this.getCommandName(), this.commandID);
			bmcInfo.setBmcVendor(BMCVendor.VERTIV);
			fruRecords = localReceiver.getFRURecordsByLocalCmd(bmcInfo, this.getCommandName(), this.commandID);
		}else {
			// The remote read here always passes 0, unlike the branches in execute, which choose
			// between 0 and 1.
			fruRecords = ipmiReceiver.getFRU(handle, 0, 16, this.getCommandName(), this.commandID);
		}
		
		if(fruRecords == null) { 
			ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandArgs.isContinue = false;
			this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
			return false;
		}
		
		BoardInfo boardInfo = null;
		ProductInfo productInfo = null;
		boardInfo = ipmiReceiver.parserFRURecords(fruRecords, BoardInfo.class);
		productInfo = ipmiReceiver.parserFRURecords(fruRecords, ProductInfo.class);
				
		// Both records are needed because their serial numbers become the BSN and PSN parameters
		// below.
		if(boardInfo == null || productInfo == null) {
			ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
			this.commandArgs.isContinue = false;
			this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Board or product info is empty."));
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
			return false;
		}
		
		// mkdir creates only the last directory in the path, so its parent must already exist.
		File binFile = new File(this.commandArgs.createBINPath);
		if(!binFile.exists()) {
			binFile.mkdir();
		}
		
		System.out.println("this.commandArgs.skuZipPath:"+this.commandArgs.skuZipPath);
		System.out.println("this.commandArgs.createBINPath:"+this.commandArgs.createBINPath);
		
		//copy zip to creat path
		File source = new File(this.commandArgs.skuZipPath);
		File dest = new File(this.commandArgs.createBINPath);
		try {
		    // A failed copy only prints a stack trace, and the run goes on to extraction, which
		    // then fails if the archive is missing.
		    FileUtils.copyFileToDirectory(source, dest);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		//extract zip
		String newZipPath = this.commandArgs.createBINPath + "/" + this.commandArgs.fwPkgs.get(0).getName();
		// The extracted path is built from the name of the first firmware package and not from
		// skuZipPath, so the two names must match.
		if(!UncompressFile.deCompressedFile(newZipPath)) { 
			ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);	
			this.commandArgs.isContinue = false;
			this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Extract FW pkg fail."));
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
			return false;
		}
		
		//execute BMC program
		String newBINPath = newZipPath.replace(".zip", "");
				
		System.out.println("MainMAC:"+this.commandArgs.NodeMAC);
		System.out.println("boardInfo.getBoardSerialNumber():"+boardInfo.getBoardSerialNumber());
		System.out.println("productInfo.getProductSerialNumber():"+productInfo.getProductSerialNumber());
		
		// The program receives a single space-separated argument string of the form "MainMAC=<mac>
		// BSN=<board serial> PSN=<product serial>".
		String parameters = "MainMAC="+this.commandArgs.NodeMAC+" BSN="+boardInfo.getBoardSerialNumber()+ " PSN="+productInfo.getProductSerialNumber();
		
		// newBINPath is the copied archive path with every ".zip" removed, for example
		// "out/sku.zip" becomes "out/sku"; an upper-case ".ZIP" is left unchanged.
		if (this.localReceiver.executeBMCProg(parameters, newBINPath,
				getCommandName(), commandID)) {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID,
					"Create sku.bin complete.");
			// Swapping the package list makes the SKU checks and the parser in execute work on the
			// generated SKU.BIN instead of the archive.
			this.commandArgs.fwPkgs.clear();
			this.commandArgs.fwPkgs.add(new File(newBINPath+"/SKU.BIN"));

			return true;
		} else {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, commandID,
					"Create sku.bin fail.");
			ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);	
			this.commandArgs.isContinue = false;
			this.commandResults.add(new NullJSONData().setError(true).setMessages("[" + commandArgs.bmcIP + "] Create sku.bin fail."));
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());
			return false;
		}
		
	}
	
	private void removeNewSKUFolder() {
	}
}
