/*
 * Drives a load-default job on one BMC over IPMI. The Builder records the chosen mode and the
 * config file locations. execute opens a connection and checks the firmware through the separate
 * mcinfo command. It then either prepares the archives and hands the upload to a LoadDefault kept
 * on the Builder, or asks on stdin before sending a cancel. waitAllNodesUnmount reuses that same
 * LoadDefault to power-cycle the node and poll until unmount, so it must run after execute has
 * reached the upload.
 */
package Gbt.utility.LoadDefault;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.CompressFile;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * The "loaddf" command uploads the BMC default config or the BIOS default config, or sends a
 * cancel. It runs only on AST2400 firmware.
 */
public final class LoadDefaultCommand extends AbstractCommand<LoadDefaultCommand.Builder> {
    public static final String COMMAND_NAME = "loaddf";
    private final GbtIPMICommandReceiver ipmiReceiver;
    public static final String checksum = "check";
    // The bios mode's archive and the names its biosinfo.txt gives (checkBIOSFile).
    private String biosTarPath = "", productName = "", boardProduct = "";

    protected LoadDefaultCommand(Builder commandArgs) {
        super(commandArgs);

        // The ID is "<address>_loaddf" and tags log lines and receiver calls.
        this.commandID = this.commandArgs.bmcIP + "_" + getCommandName();

        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private boolean loadBMC = false;
        private boolean loadBIOS = false;
        private boolean cancel = false;
        /**
         * setLoadDefault fills this during execute and waitAllNodesUnmount reads it again; it is
         * null before that.
         */
        private LoadDefault loadDefault;
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * The default paths are relative to the working directory. checkBIOSFile strips .tar.gz
         * from biosFilePath to find its source folder.
         */
        private String bmcFilePath = "./BMCDefaultConfig.tar.gz";
        private String biosFilePath = "./BIOSDefaultFile.tar.gz";

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return getThis();
        }

        public Builder setBmcFilePath(String bmcFilePath) {
            this.bmcFilePath = bmcFilePath;
            return getThis();
        }

        public Builder setBiosFilePath(String biosFilePath) {
            this.biosFilePath = biosFilePath;
            return getThis();
        }

        /**
         * Strings other than bmc, bios or cancel leave the flags unchanged. Calling this twice can
         * set two flags.
         */
        public Builder setCommandType(String cmdType) {
            if(cmdType.equalsIgnoreCase("bmc")) {
                loadBMC = true;
            }
            else if(cmdType.equalsIgnoreCase("bios")) {
                loadBIOS = true;
            }
            else if(cmdType.equalsIgnoreCase("cancel")) {
                cancel = true;
            }
            return getThis();
        }
        @Override
        public boolean checkArgs() {
            // The first argument selects the mode and sets one flag, in addition to any flag an
            // earlier setCommandType call set. Further arguments are ignored.
            if(this.args.length == 0) {
                return false;
            }

            if(this.args[0].equalsIgnoreCase("bmc")) {
                loadBMC = true;
            }
            else if(this.args[0].equalsIgnoreCase("bios")) {
                loadBIOS = true;
            }
            else if(this.args[0].equalsIgnoreCase("cancel")) {
                cancel = true;
            }
            else {
                return false;
            }
            
            // The address comes only from setBMCIP, never from the arguments.
            if(this.bmcIP == null) {
                return false;
            }
            
            
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LoadDefaultCommand build() {
            return new LoadDefaultCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Mode flags, file paths and loadDefault are not cleared here.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            loggerWriter.close();
        }
    }

    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    public boolean checkAll() {
        // This is checked before the arguments. checkAll is also where checkArgs sets the mode
        // flags from the CLI arguments.
        if (ipmiReceiver == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[ " + "IPMI command receiver is null.");
            return false;
        }

        if(!this.commandArgs.checkArgs()) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, " Command arguments check fail.");
            return false;
        }
        
        
        return true;
    }

    public boolean execute() {
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);

        if (handle == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        
        //To get BMC Version.
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(
                this.commandArgs.bmcIP,
                this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword
            ));
        // Only the first entry of the mcinfo result is read; a NullJSONData there carries an error
        // message instead of BMC data.
        AbstractJSONPOJO data = report.getResultData().get(0);
        if (data instanceof NullJSONData) {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }

        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
        
        // Any firmware that is not AST2400 is refused before anything is uploaded or cancelled.
        if (!bmcInfo.isAST2400()) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "]  Not support on Vertiv AST2500 FW.");
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }
        

        
        
        boolean result = false;
        // If a load flag is set, cancel is never sent. Only the bmc mode asks about a reset.
        if (commandArgs.loadBMC || commandArgs.loadBIOS) { // load default
            // When setLoadDefault fails, the job ends with false and records no result. With both
            // flags set, both uploads happen inside this one call.
            if(!setLoadDefault(handle)){
            
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "End process.");
                this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                return false;
            }
    
            if(commandArgs.loadBMC) {
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Do you want to reset BMC? (Y/N): ");
                // Blocks until a token arrives on stdin. Closing this Scanner leaves System.in
                // open, so later stdin reads in this process still get input.
                Scanner scanner = new Scanner(CloseShieldInputStream.wrap(System.in));
                // End of input gives an empty answer, which counts as no.
                String answer = scanner.hasNext() ? scanner.next() : "";
    
                if(answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")) {
                    // A failed cold reset closes the connection and returns false with no result
                    // recorded.
                    if(!this.ipmiReceiver.resetBMCCold(handle, COMMAND_NAME, this.commandID)) {
                        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                        scanner.close();
                        return false;
                    }
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Wait..... ");
                    try {
                        // A yes answer sends a cold reset and waits 120 s for the BMC to come
                        // back. Any other answer continues at once.
                        Thread.sleep(120000);
                    } catch (InterruptedException e) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "sleep fail....!");
                    }
                }
                scanner.close();
            }
        }
        else if (commandArgs.cancel) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Are you sure to send cancel command(Y/N)?");
            Scanner scanner = new Scanner(CloseShieldInputStream.wrap(System.in));
            // Only Y or Yes, in any case, confirms. Any other token, or end of input, closes the
            // connection and returns false with no result.
            String answer = scanner.hasNext() ? scanner.next() : "";
            if(answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")) {
                // When sendCancel fails, execute returns false and records no result. A sent
                // cancel falls through to the success result.
                if(!this.ipmiReceiver.sendCancel(handle, COMMAND_NAME, this.commandID)) {
                    this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                    scanner.close();
                    return false;
                }
            }
            else {
                this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                scanner.close();
                return false;
            }
            
            scanner.close();
        }

        // With no mode flag set, neither branch runs and the job still reports success. result is
        // always true here, so the message is "Load default success" with error false.
        result = true;
        this.commandResults.add(new NullJSONData().setError(!result).setMessages("Load default " + (result ? "success" : "fail")));
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        return result;
    }

    private boolean setLoadDefault(ConnectionHandle handle) {
        String BMCFilePath = this.commandArgs.bmcFilePath;
        // In bmc mode the BMC archive is built from the tools folder before anything else.
        if( this.commandArgs.loadBMC ) {
            if (!checkBMCFile()) {
                return false;
            }
        }
        // In bios mode this also sets biosTarPath, productName and boardProduct, which run reads
        // below. A failure stops the job before any upload.
        if (this.commandArgs.loadBIOS && !checkBIOSFile()) {
            return false;
        }
        
        // Only the configured bmcFilePath is checked, and only in bmc mode; bios mode uses the
        // archive that checkBIOSFile made.
        File file = new File(BMCFilePath);
        if(this.commandArgs.loadBMC) {
            if (!file.exists()) {
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                        BMCFilePath + ", no such file.");
                return false;
            }
        }
        

        // Each execute makes a new LoadDefault and stores it on the Builder, replacing any earlier
        // one.
        this.commandArgs.loadDefault = new LoadDefault();
        // In the bios mode LoadDefault checks the names from biosinfo.txt against the node's FRU
        // before the upload, and skips it when they differ.
        this.commandArgs.loadDefault.run(this.commandArgs.bmcIP, BMCFilePath, biosTarPath, productName, boardProduct,
                this.commandArgs.loadBMC, this.commandArgs.loadBIOS, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword);
        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "done");

        // True only when the upload was not skipped and its status check reported success (of the
        // BIOS config when one was loaded, else of the BMC config).
        boolean keepGoing = false;
        if (commandArgs.loadDefault.isSkip()) {
            keepGoing = false;
        }
        else if (commandArgs.loadDefault.isSuccess()) {
            keepGoing = true;
        }
        return keepGoing;
    }

    private boolean checkBMCFile() {
        String BMCFilePath = "default.conf";

        String BMCtarName = "BMCDefaultConfig";

        // These paths are relative to the working directory, and both files are packed under the
        // archive name BMCDefaultConfig. A failure while packing returns false without a log line.
        String[] BMCNeedFile = { "tools/default.conf", "tools/BMCDefault.sh" };
        if (BMCFilePath.contains(".conf")) {
            List<File> list = new ArrayList<>();
            for (String bfile : BMCNeedFile) {
                list.add(new File(bfile));
            }
            try {
                CompressFile.compressTarGzFile(list, BMCtarName, false);
            } catch (Exception e) {
                return false;
            }
        } else {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "BMC file is invalid.");
            return false;
        }
        return true;
    }

    /**
     * Packs the BIOS default folder (biosFilePath; the default ./BIOSDefaultFile.tar.gz is packed
     * from the folder ./BIOSDefaultFile) with its layout into <folder>_<BMC IP>.tar.gz beside it,
     * one archive per node, and reads the product and board names from its biosinfo.txt, whose
     * "Product Name : ..." and "Board Product : ..." lines are as the FRU print shows them.
     */
    private boolean checkBIOSFile() {
        // The regex removes only a trailing .tar.gz, so "./BIOSDefaultFile.tar.gz" becomes
        // "./BIOSDefaultFile". A path without that suffix is used as the folder as it is.
        File folder = new File(this.commandArgs.biosFilePath.replaceFirst("\\.tar\\.gz$", ""));
        File biosInfo = new File(folder, "biosinfo.txt");
        if (!biosInfo.isFile()) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, biosInfo.getPath() + ", no such file.");
            return false;
        }
        // The walk is lazy and is consumed by the compress call below; try-with-resources closes
        // it on every path.
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            for (String line : Files.readAllLines(biosInfo.toPath())) {
                // The limit of 2 keeps later colons in the value, so "Product Name : A:B" gives
                // "A:B". Lines without a colon are skipped, and a repeated key keeps its last
                // value.
                String[] pair = line.split(":", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("Product Name")) {
                    productName = pair[1].trim();
                } else if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("Board Product")) {
                    boardProduct = pair[1].trim();
                }
            }
            // For the default folder this gives "./BIOSDefaultFile_<address>", and biosTarPath
            // adds .tar.gz. biosinfo.txt is a regular file inside the folder, so it is packed too.
            String tarName = folder.getPath() + "_" + this.commandArgs.bmcIP;
            CompressFile.compressTarGzFile(files.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList()), tarName, folder);
            biosTarPath = tarName + ".tar.gz";
        } catch (Exception e) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "BIOS file is invalid.");
            return false;
        }
        return true;
    }

    public boolean waitAllNodesUnmount() throws Exception {
        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Resetting all nodes system.");
        // Needs the LoadDefault that execute stored on the Builder. This clears the flags run
        // left, so complete and unmount start false for the polling.
        this.commandArgs.loadDefault.reInitial();

        if (!this.commandArgs.loadDefault.resetSystem(this.commandArgs.bmcIP)) {
            return false;
        }
        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Watting for all nodes unmounted....");

        // After the reset, the first poll comes 100 s later.
        Thread.sleep(100000);// wait 100 sec for reset done

        boolean allUnmount = false;
        // Each pass polls once while LoadDefault is not complete; once it is complete, one more 5
        // s sleep runs and the loop ends. With the retry limit in LoadDefault, a node that never
        // unmounts stops after 72 calls, about six minutes after the first 100 s wait.
        while (!allUnmount) {
            allUnmount = true;

            if (!this.commandArgs.loadDefault.isComplete()) {
                this.commandArgs.loadDefault.checkUnmount(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword);
                allUnmount = false;
            }

            Thread.sleep(5000);
        }
        // Returns true only when a poll saw the unmount; a timeout returns false.
        return this.commandArgs.loadDefault.isUnmount();
    }


    @Override
    public void close() throws Exception {
        // Only the logger is closed; the Builder and its LoadDefault stay as they are.
        loggerWriter.close();
    }

    @Override
    public void cancelHook(Object obj) {
        
    }
    
    
    /**
     * On an error NullJSONData this logs the message, closes the connection and returns true, so a
     * caller must not close the handle again. A non-error NullJSONData is logged at DEBUG, and any
     * other type returns false without logging.
     */
    private boolean isIPMISendMessagesFail(AbstractJSONPOJO resp, ConnectionHandle handle) {
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            if (temp.isError()) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
                this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                return true;
            }

            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
        }
        return false;
    }

}
