/*
 * Runs a command-line front end that parses the arguments, picks a sub-command by name, builds one
 * command object per BMC address and runs those objects as tasks on a fixed-size thread pool. It
 * then prints a per-node summary and exits with status 0 or 1. Static state ties the methods
 * together: main sets loggerWriter before anything logs, loads the receiver list before any
 * command is built, and unloads it on each exit path reached after that point. The update path
 * runs two pooled phases, pre-update then main update, with an optional console prompt between
 * them. The rest vmedia and sol activate paths keep the process alive after their commands finish,
 * reading console input until the user quits.
 */
package Gbt.utility.menu;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.CommandTask;
import Gbt.core.engines.AbstractEngineThreadFactory;
import Gbt.core.engines.DefaultTaskManager;
import Gbt.core.engines.EngineThreadPoolFactory;
import Gbt.core.engines.EngineThreadPoolTypes;
import Gbt.core.engines.TaskManager;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.AbstractCommandReceiver;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.receivers.GbtLocalCommandReceiver;
import Gbt.core.receivers.GbtSSHCommandReceiver;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.receivers.SolCommandReceiver;
import Gbt.utility.Chassis.ChassisPowerCommand;
import Gbt.utility.ConfigSave.ConfigSaveCommand;
import Gbt.utility.Configdeploy.ConfigDeployCommand;
import Gbt.utility.FRU.FRUType;
import Gbt.utility.FRU.GetFRUCommand;
import Gbt.utility.GPUFanPolicy.GetGPUFanPolicyCommand;
import Gbt.utility.HDDInfo.HwInfoCommand;
import Gbt.utility.IKVM.LaunchiKVMCommand;
import Gbt.utility.IPSrc.IPSrcCommand;
import Gbt.utility.IPv6Config.IPv6ConfigCommand;
import Gbt.utility.Identify.IdentifyCommand;
import Gbt.utility.LoadDefault.LoadDefaultCommand;
import Gbt.utility.Local.LocalSubCommand;
import Gbt.utility.LogoChange.LogoChangeCommand;
import Gbt.utility.MSR.MSRCommand;
import Gbt.utility.MultiNode.GetMultiNodeCommand;
import Gbt.utility.NTP.NtpCommand;
import Gbt.utility.OSdeploy.OSDeployCommand;
import Gbt.utility.PEF.PEFCommand;
import Gbt.utility.RAW.IPMIRawCommand;
import Gbt.utility.SDR.SDRCommand;
import Gbt.utility.SEL.SELCommand;
import Gbt.utility.SMB.SMBCommand;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;
import Gbt.utility.SMTP.SMTPCommand;
import Gbt.utility.Trap.TrapCommand;
import Gbt.utility.UnlockUpdateStatus.UnlockUpdateStatusCommand;
import Gbt.utility.Update.MainUpdateCommand;
import Gbt.utility.Update.PreUpdateCommand;
import Gbt.utility.Update.Y23.UpdateY23CBCommand;
import Gbt.utility.bmcinfo.BmcResetCommand;
import Gbt.utility.bmcinfo.GetBMCInfoCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigCommand;
import Gbt.utility.bmcwebutils.BMCUtilCommand;
import Gbt.utility.bootoptions.SetBootOptionCommand;
import Gbt.utility.diag.DiagCommand;
import Gbt.utility.fwlist.FwListCommand;
import Gbt.utility.imageActiveStatus.ImageActiveStatusCommand;
import Gbt.utility.imageChecksum.ImageChecksumCommand;
import Gbt.utility.maclist.GetMACListCommand;
import Gbt.utility.meversion.MeVersionCommand;
import Gbt.utility.networkconfig.BMCNetworkConfigCommand;
import Gbt.utility.postcode.PostCodeCommand;
import Gbt.utility.power.GetPowerReadingCommand;
import Gbt.utility.power.PowerLimitCommand;
import Gbt.utility.redfish.RedfishCommand;
import Gbt.utility.rest.RestCommand;
import Gbt.utility.scan.ScanCommand;
import Gbt.utility.sol.SolCommand;
import Gbt.utility.sol.SolDeactivateEventListener;
import Gbt.utility.solcmd.SolCmdCommand;
import Gbt.utility.solconfig.SolConfigCommand;
import Gbt.utility.useraccounts.UserAccountCommand;
import Gbt.utility.vmclitool.VmcliCommand;

import com.veraxsystems.vxipmi.api.sol.SolEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

/**
 * This class is Main of the GIGABYTE CLI that provides various BMC configuration methods.
 *
 */
public final class GbtUtility
{

    /**
     * Date pattern for the per-day results folder that getResultsRootPath builds; a new Date is
     * formatted on every call, so the folder follows the current day.
     */
    private static final SimpleDateFormat STD_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Time pattern for the log-file suffix that main sets when the log save tag is on; a run
     * started at 9:05:07 gets the suffix "_09-05-07".
     */
    private static final SimpleDateFormat STD_FORMAT_LOG = new SimpleDateFormat("HH-mm-ss");
    public static final String DEFAULT_USERNAME = "admin";
    public static final String DEFAULT_PASSWORD = "password";
    /**
     * Use to create new log file name
     */
    public static String additionalLogTime = "";
    /**
     * List all receiver.
     */
    private static volatile List<AbstractCommandReceiver> receivers;
    /**
     * Sub-path passed to appendPath before every log write in this class, so menu, summary and
     * prompt text all go through the same log path.
     */
    private static final String MENU_LOG_PATH = "menu";
    /**
     * Assigned at the top of main and used by every other method here to print, so none of them
     * may run before main creates it; when a close throws, main sets it to null just before
     * System.exit.
     */
    private static AbstractLoggerWriter loggerWriter;

    /**
     * Private construct
     */
    private GbtUtility()
    {
    }

    /**
     * The main method of ipmi command line function
     *
     * @param args the arguments
     */
    public static final void main(String[] args)
    {
        // Must come first, because logoPrettyPrinter and every printMenu variant write through
        // loggerWriter.
        loggerWriter = new DefaultLoggerWriter(GbtUtility.class);

        // program logo
        logoPrettyPrinter();

        // parse main command option
        ParserArgument parserArg = new ParserArgument(args);

        // A failing top-level check shows the general readme section and exits with status 1; no
        // receivers are loaded yet, so this path has nothing to unload or disconnect.
        if (!parserArg.checkArgs())
        {
            printMenu();
            try
            {
                loggerWriter.close();
            }
            catch (Exception e)
            {
                // A close that throws still ends with exit status 1; dropping the reference is the
                // only cleanup left to do.
                loggerWriter = null;
            }
            System.exit(1);
        }

        // get sub-command name
        String commandName = parserArg.getCommandName();

        // parse sub-command option
        if (!parserArg.parserOptions(commandName))
        {
            // Reached when the sub-command's own options fail to parse: the usage line is printed
            // before the general readme section, then the same close-and-exit-1 sequence as above
            // runs.
            parserArg.printOptionHelp("java -jar GbtUtility-${project.version}.jar <options> <command> [arguments]");
            printMenu();
            try
            {
                loggerWriter.close();
            }
            catch (Exception e)
            {
                loggerWriter = null;
            }
            System.exit(1);
        }

        // start connect all connectors
        loadReceivers();

        // The suffix is set before any command in the switch below is built, so it is already in
        // place for the whole run of those commands; when the tag is off, additionalLogTime stays
        // as initialised.
        if (parserArg.getLogSaveTag())
            additionalLogTime = "_" + STD_FORMAT_LOG.format(new Date());

        // Three names get their own flow: scan builds one command for the whole run, update runs
        // the two-phase pre-update and update, and rest and sol use the shared builder and
        // executor and may then wait on the console. Every other name goes to default, where an
        // unknown name yields an empty list.
        switch (commandName)
        {
            case "scan":

                // The scan command takes the credentials and the remaining arguments but no BMC
                // address list, and it is checked and run directly on this thread rather than
                // through a task pool.
                ScanCommand scan = new ScanCommand.Builder().setUsername(parserArg.getBMCUsername())
                        .setPassword(parserArg.getBMCPassword()).setCommandLineArgs(parserArg.getRestArgument())
                        .build();
                // Each failure branch here tears down in the same order: close the command and
                // logger, disconnect IPMI, unload receivers, then exit 1; the closes sit inside
                // the try, so one that throws still reaches the disconnect and unload.
                if (!scan.checkAll())
                {
                    printMenu(commandName);
                    try
                    {
                        scan.close();
                        parserArg = null;
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    System.exit(1);
                }
                // execute() runs only after checkAll passed; a false result prints the scan help
                // and ends with status 1, just like a failed check.
                if (!scan.execute())
                {
                    printMenu(commandName);
                    try
                    {
                        scan.close();
                        parserArg = null;
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    System.exit(1);
                }
                // On success only the scan command and logger are closed here; disconnect and
                // receiver unload happen in the shared teardown after the switch, except when a
                // close throws, which disconnects and exits 1 at once.
                try
                {
                    scan.close();
                    parserArg = null;
                    loggerWriter.close();
                }
                catch (Exception e)
                {
                    GbtIPMIConnector.disconnect();
                    loggerWriter = null;
                    System.exit(1);
                }
                break;
            case "update":
                // updateExecutes returns true both when every updated node passes and when the
                // user answers anything but Y at a prompt, so a declined update still leaves
                // through the shared teardown with status 0.
                if (!updateExecutes(parserArg.getBMCIPaddresses(), parserArg.getBMCUsername(),
                        parserArg.getBMCPassword(), parserArg.getRestArgument()))
                {
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    System.exit(1);
                }
                break;
            case "rest":
            {
                // rest builds one RestCommand per address, and all of them share the same
                // rest-argument array.
                List<AbstractCommand<?>> restCmdList = normalCommandList(commandName, parserArg.getBMCIPaddresses(),
                        parserArg.getBMCUsername(), parserArg.getBMCPassword(), parserArg.getRedfishUsername(),
                        parserArg.getRedfishPassword(), parserArg.getRestArgument());
                // An empty list here means no address was given, since the rest case adds one
                // command per address; the rest help is shown and the run ends with status 1.
                if (restCmdList.isEmpty())
                {
                    printMenu(commandName);
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    restCmdList.clear();
                    restCmdList = null;
                    System.exit(1);
                }
                // normalExecutes returns false when any argument check fails, when the task
                // manager cannot run the tasks, or when the summary finds a failed node.
                if (!normalExecutes(restCmdList))
                {
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    restCmdList.clear();
                    restCmdList = null;
                    System.exit(1);
                }

                // Only the vmedia subcommand, given as the first rest argument, keeps the process
                // open after the tasks finish, so the media session stays up until the user quits
                // at the console.
                if (parserArg.getRestArgument()[0].equals(RestCommand.VMEDIA))
                {
                    String ans;
                    Scanner scanner = new Scanner(System.in);
                    System.out.println();
                    // The quit hint goes through the logger at DEBUG level, like every other
                    // console message in this class, after a bare println that leaves an empty
                    // line.
                    loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                            GbtUtility.class.getSimpleName(), "** Quit vmedia please enter \"Q\" or \"q\" **");
                    // Input is upper-cased before the compare, so both "q" and "Q" end the wait;
                    // any other line, including an empty one, is read and ignored.
                    do
                    {
                        ans = scanner.nextLine();
                    } while (!ans.toUpperCase().equals("Q"));
                    // Each command gets the same cancel string "Q" through cancelHook, and only
                    // after the wait ends, so all sessions are cancelled together.
                    for (AbstractCommand<?> command : restCmdList)
                    {
                        command.cancelHook("Q");
                    }
                    try
                    {
                        // The fixed 5000 ms pause runs before scanner.close and before the shared
                        // teardown disconnects IPMI and unloads the receivers, so the cancelled
                        // commands get that long to act on the cancel.
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // Closing this Scanner also closes System.in, because Scanner.close closes its
                    // source.
                    scanner.close();
                }
                restCmdList.clear();
                restCmdList = null;
                break;
            }
            case "sol":
                // sol builds one SolCommand per address; checkIsAllSOLDeactivate later casts every
                // element of this list to SolCommand, which holds because the sol case adds
                // nothing else.
                List<AbstractCommand<?>> solCmdList = normalCommandList(commandName, parserArg.getBMCIPaddresses(),
                        parserArg.getBMCUsername(), parserArg.getBMCPassword(), parserArg.getRedfishUsername(),
                        parserArg.getRedfishPassword(), parserArg.getRestArgument());
                // Same empty-list rule as rest: no address given means no SolCommand, so the sol
                // help is shown and the run ends with status 1.
                if (solCmdList.isEmpty())
                {
                    printMenu(commandName);
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    solCmdList.clear();
                    System.exit(1);
                }
                if (!normalExecutes(solCmdList))
                {
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    solCmdList.clear();
                    System.exit(1);
                }
                // The console loop runs only for "activate", in any letter case, and only when no
                // argument starts with "cmdfile="; for example {"activate", "cmdfile=run.txt"}
                // skips the loop and goes straight to teardown.
                if (parserArg.getRestArgument()[0].equalsIgnoreCase("activate")
                        && needSOLWaiting(parserArg.getRestArgument()))
                {
                    // keep current SOL
                    String ans;
                    System.out.println();
                    // The quit sequence "~." is announced through the logger at DEBUG level before
                    // the first poll starts.
                    loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                            GbtUtility.class.getSimpleName(), "** Quit SOL please enter \"~.\" **");
                    // keep controls the outer loop and turns false on "~.", on a read error or
                    // interrupt, or once every session has reported deactivation.
                    boolean keep = true;
                    // Wraps System.in in a BufferedReader so ready() can be polled without
                    // blocking while the sessions are watched.
                    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                    while (keep)
                    {
                        ans = null;
                        boolean isAllSOLDeactivate = false;
                        try
                        {
                            // Polls every 500 ms until a line is ready or checkIsAllSOLDeactivate
                            // reports no live session; that call also terminates and removes each
                            // finished SolCommand from solCmdList, so the list can shrink while
                            // this loop waits.
                            while (!br.ready() && !isAllSOLDeactivate)
                            {
                                isAllSOLDeactivate = checkIsAllSOLDeactivate(solCmdList);
                                Thread.sleep(500);
                            }

                            // A line is read only when input is ready and at least one session is
                            // still live; once all sessions have ended, pending input is left
                            // unread.
                            if (br.ready() && !isAllSOLDeactivate)
                            {
                                ans = br.readLine();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt during the sleep ends the console loop after logging;
                            // the reader is still closed further down on this same pass.
                            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                                    GbtUtility.class.getSimpleName(), "ConsoleInputReadTask() cancelled");
                            keep = false;
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            keep = false;
                        }

                        // While sessions remain, the line just read goes to every remaining
                        // SolCommand: "~." terminates each session, and any other text is sent as
                        // console input.
                        if (!isAllSOLDeactivate)
                            for (AbstractCommand<?> command : solCmdList)
                            {
                                if (command instanceof SolCommand)
                                {
                                    // "~." has no letters, so toUpperCase leaves it unchanged and
                                    // the compare matches exactly that two-character sequence.
                                    if (ans.toUpperCase().equals("~."))
                                    {
                                        ((SolCommand) command).terminateSOL();
                                        try
                                        {
                                            // The 500 ms pause comes between terminateSOL and
                                            // close for each session, so ending three sessions
                                            // takes about 1.5 seconds.
                                            Thread.sleep(500);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // close BufferedReader
                                        keep = false;
                                        try
                                        {
                                            // close runs on each SolCommand after its
                                            // terminateSOL; the command objects stay in solCmdList
                                            // afterwards.
                                            command.close();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        ((SolCommand) command).sendConsolInput(ans);
                                    }
                                }
                            }
                        else
                            keep = false;

                        // The reader is closed only on the pass that ends the loop, whichever of
                        // the exit conditions caused it.
                        if (!keep)
                            try
                            {
                                // Closing this reader also closes System.in, so no later console
                                // read in this run gets input. One reader is shared by every pass
                                // of the loop.
                                br.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                    }
                }

                break;
            default:
                // Every other command name goes through normalCommandList; "local" is the only
                // case there that builds exactly one command regardless of how many addresses were
                // given.
                List<AbstractCommand<?>> commandList = normalCommandList(commandName, parserArg.getBMCIPaddresses(),
                        parserArg.getBMCUsername(), parserArg.getBMCPassword(), parserArg.getRedfishUsername(),
                        parserArg.getRedfishPassword(), parserArg.getRestArgument());
                // An empty list means either the name matched no case in normalCommandList or no
                // address was given; the help for that name, or the general readme section when no
                // doc file exists, is shown and the run ends with status 1.
                if (commandList.isEmpty())
                {
                    printMenu(commandName);
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    commandList.clear();
                    commandList = null;
                    System.exit(1);
                }
                // Same failure teardown as rest and sol: disconnect IPMI, unload receivers, close
                // the logger, then exit 1.
                if (!normalExecutes(commandList))
                {
                    GbtIPMIConnector.disconnect();
                    unloadReceivers();
                    try
                    {
                        loggerWriter.close();
                    }
                    catch (Exception e)
                    {
                        loggerWriter = null;
                    }
                    commandList.clear();
                    commandList = null;
                    System.exit(1);
                }
                commandList.clear();
                commandList = null;
                break;
        }
        // all task success
        GbtIPMIConnector.disconnect();
        // Shared teardown for every path that did not exit early; unloadReceivers needs the list
        // made by loadReceivers, which every path reaching this point has run.
        unloadReceivers();
        try
        {
            // Status 0 is used only when the logger closes cleanly; a throwing close turns an
            // otherwise successful run into exit status 1.
            loggerWriter.close();
            System.exit(0);
        }
        catch (Exception e)
        {
            loggerWriter = null;
            System.exit(1);
        }
    }

    /**
     * Get results output root path
     *
     * @return String
     */
    public static final String getResultsRootPath()
    {
        // Builds "results/" followed by today's date in yyyy-MM-dd form; the date is taken at each
        // call, so two calls on either side of midnight give different folders.
        return "results" + "/" + STD_FORMAT.format(new Date());
    }

    /**
     * Print program logo
     */
    private static final void logoPrettyPrinter()
    {
        // Reads the tool name and version from /properties/gbtutil.properties on the classpath; an
        // IOException while loading falls back to the name "CLI" and an empty version.
        Properties props = new Properties();
        String version = null;
        String projectName = null;
        try
        {
            props.load(GbtUtility.class.getResourceAsStream("/properties/gbtutil.properties"));
            projectName = props.getProperty("gbtutil.name");
            version = props.getProperty("gbtutil.version");
        }
        catch (IOException ioe)
        {
            projectName = "CLI";
            version = "";
        }
        // The fixed text around projectName already takes 15 characters, so %-15s never pads it;
        // the version gets a field 5 wider than itself, so a 4-character version is followed by 5
        // spaces before the closing asterisk.
        String logo = String.format("%-5s ", "*") + String.format("%-15s", "GIGABYTE(TM) " + projectName + " v")
                + String.format("%-" + (version.length() + 5) + "s", version) + "*";

        StringBuilder lineBuilder = new StringBuilder();
        // The border is one asterisk per character of the logo line, so the three lines print as a
        // box of equal width.
        for (int i = 0; i < logo.length(); i++)
            lineBuilder.append("*");
        String logoline = lineBuilder.toString();
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logoline);
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logo);
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logoline);
        lineBuilder.setLength(0);
    }

    /**
     * Load all receivers of commands
     */
    private static void loadReceivers()
    {
        // Builds a fresh list on each call and fills it with the instance each receiver's
        // getInstance returns, in the order IPMI, local, SSH, REST, SOL; unloadReceivers closes
        // them in that same order.
        receivers = new ArrayList<>();
        // ipmi receiver
        receivers.add(GbtIPMICommandReceiver.getInstance());
        // local receiver
        receivers.add(GbtLocalCommandReceiver.getInstance());
        // ssh receiver
        receivers.add(GbtSSHCommandReceiver.getInstance());
        // rest receiver
        receivers.add(RESTClientReceiver.getInstance());
        // sol receiver
        receivers.add(SolCommandReceiver.getInstance());
    }

    /**
     * Unload receivers
     */
    private static void unloadReceivers()
    {
        // Calls closeReceivers on each receiver, then empties the list; it needs loadReceivers to
        // have run first, since receivers is null until then.
        for (AbstractCommandReceiver receiver : receivers)
        {
            receiver.closeReceivers();
        }
        receivers.clear();
    }

    /**
     * Create the command list for the given command name
     *
     * @param commandName     main command option
     * @param bmcIPAddresses  input ip addresses
     * @param bmcUsername     input login username
     * @param bmcPassword     input login password
     * @param redfishUsername input redfish user
     * @param redfishPassword input redfish password
     * @param restArgs        rest of input arguments
     * @return list of command
     */
    private final static List<AbstractCommand<?>> normalCommandList(String commandName, String[] bmcIPAddresses,
                                                                    String bmcUsername, String bmcPassword, String redfishUsername, String redfishPassword, String[] restArgs)
    {
        // Builds the commands for one run, one per address in most cases, each from the same
        // username, password and rest-argument array; a name with no case returns the empty list,
        // which every caller treats as bad input.
        List<AbstractCommand<?>> commands = new ArrayList<>();
        switch (commandName)
        {
            case "chassis":
                // With addresses {A, B, C} this adds three ChassisPowerCommand objects that differ
                // only in their BMC address; most cases below follow the same pattern.
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new ChassisPowerCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "limit":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new PowerLimitCommand.Builder().setBMCIP(bmcIP)
                            .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword).setCommandLineArgs(restArgs)
                            .build());
                break;
            case "boot":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SetBootOptionCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "trap":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new TrapCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "pef":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new PEFCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "ipv6":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new IPv6ConfigCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "power":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetPowerReadingCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "sel":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SELCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            // fru, bpinfo and psuinfo all build GetFRUCommand and differ only in the FRUType they
            // set: FRU, BPB and PSU.
            case "fru":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetFRUCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setFRUType(FRUType.FRU).setCommandLineArgs(restArgs)
                            .build());
                break;
            case "sdr":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SDRCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "msr":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new MSRCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "ipsrc":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new IPSrcCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "hwinfo":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new HwInfoCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "logochange":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new LogoChangeCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "smbios":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetSMBIOSCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "loaddf":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new LoadDefaultCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "multinode":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetMultiNodeCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "local":
                // local ignores the address list and adds a single command built from the rest
                // arguments alone, so its list is never empty.
                commands.add(new LocalSubCommand.Builder().setCommandLineArgs(restArgs).build());
                break;
            case "ikvm":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new LaunchiKVMCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "identify":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new IdentifyCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "mcinfo":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetBMCInfoCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "raw":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new IPMIRawCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "userapp":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new UserAccountCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "vmcli":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new VmcliCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "ntp":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new NtpCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "bmcutil":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new BMCUtilCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "mac":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetMACListCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "redfish":
                // redfish is the only case that also passes the separate Redfish username and
                // password through to its builder.
                for (String bmcIP : bmcIPAddresses)
                    commands
                            .add(new RedfishCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                                    .setBMCPassword(bmcPassword).setRedfishUsername(redfishUsername)
                                    .setRedfishPassword(redfishPassword).setCommandLineArgs(restArgs).build());
                break;
            case "gpufan":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetGPUFanPolicyCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "osdeploy":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new OSDeployCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "smtp":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SMTPCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "bpinfo":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetFRUCommand.Builder().setBMCIP(bmcIP).setFRUType(FRUType.BPB)
                            .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword)
                            .setCommandLineArgs(restArgs).build());
                break;
            case "psuinfo":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new GetFRUCommand.Builder().setBMCIP(bmcIP).setFRUType(FRUType.PSU)
                            .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword)
                            .setCommandLineArgs(restArgs).build());
                break;
            case "rest":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new RestCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "y23update":
                // y23update gets only the address and the rest arguments; no BMC username or
                // password is set on its builder.
                for (String bmcIP : bmcIPAddresses)
                    commands.add(
                            new UpdateY23CBCommand.Builder().setBMCIP(bmcIP).setCommandLineArgs(restArgs).build());
                break;
            case "configdeploy":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new ConfigDeployCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "configsave":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new ConfigSaveCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;

            case "diag":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new DiagCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "postcode":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new PostCodeCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "meversion":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new MeVersionCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "lanprint":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new BMCLanConfigCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "unlockkk":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new UnlockUpdateStatusCommand.Builder().setBMCIP(bmcIP)
                            .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword).setCommandLineArgs(restArgs)
                            .build());
                break;
            case "netconfig":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new BMCNetworkConfigCommand.Builder().setBMCIP(bmcIP)
                            .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword).setCommandLineArgs(restArgs)
                            .build());
                break;
            case "mcreset":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new BmcResetCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "solconfig":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SolConfigCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;

            case "solcmd":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SolCmdCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "sol":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SolCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "fwlist":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new FwListCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
            case "imagechecksum":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new ImageChecksumCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;

            case "smb":
                // smb hands the login username and password to its builder as SMB credentials and
                // sets no BMC address on it.
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new SMBCommand.Builder().setSmbUser(bmcUsername).setSmbPassword(bmcPassword)
                            .setCommandLineArgs(restArgs).build());
                break;

            case "imageactivestatus":
                for (String bmcIP : bmcIPAddresses)
                    commands.add(new ImageActiveStatusCommand.Builder().setBMCIP(bmcIP).setBMCUsername(bmcUsername)
                            .setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build());
                break;
        }
        return commands;
    }

    /**
     * Execute command list.
     *
     * @param commandList the command list
     * @return true if all commands are checked and executed successfully, otherwise false
     */
    private final static boolean normalExecutes(List<AbstractCommand<?>> commandList)
    {
        // Every command is checked even after one fails, so each bad one is closed before the
        // method gives up; none is run unless all checks pass.
        boolean allCheckOK = true;
        for (AbstractCommand command : commandList)
        {
            boolean checked;
            try
            {
                checked = command.checkAll();
            }
            catch (IllegalArgumentException badWord)
            {
                // A word the converters can't read (e.g. "zz" as a byte) fails the check like other bad arguments.
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR, command.getCommandID(), "Command arguments check fail.");
                checked = false;
            }
            if (!checked)
            {
                try
                {
                    // allCheckOK is set before close, so a close that throws still marks the list
                    // as failed.
                    allCheckOK = false;
                    command.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!allCheckOK)
        {
            // The help shown is the first command's, even when a later command failed;
            // commandList.get(0) relies on callers having rejected an empty list.
            printMenu(commandList.get(0));
            commandList.clear();
            commandList = null;
            return false;
        }

        // Upper bound on pool threads: three per available processor, so 8 processors give 24.
        int poolSize = Runtime.getRuntime().availableProcessors() * 3;

        // Thread count is the smaller of list size and that bound: 5 commands on 8 processors use
        // 5 threads, 30 commands use 24; the pool is named after the first command.
        AbstractEngineThreadFactory factory = new EngineThreadPoolFactory.FactoryBuilder()
                .setPoolName(commandList.get(0).getCommandName())
                .setThreadNumber((commandList.size() < poolSize) ? commandList.size() : poolSize)
                .setPoolType(EngineThreadPoolTypes.FIXED).setPriority(Thread.NORM_PRIORITY).build();
        TaskManager<CommandTaskRecords, CommandTask> taskManager = new DefaultTaskManager<>(factory);
        // One CommandTask wraps each command, and all are queued before executeTasks starts any of
        // them.
        for (AbstractCommand command : commandList)
        {
            taskManager.addEngineTask(new CommandTask(command));
        }
        // A false executeTasks shows help and returns false without a summary; a close that throws
        // is logged and still returns false.
        if (!taskManager.executeTasks())
        {
            try
            {
                printMenu(commandList.get(0));
                taskManager.close();
                taskManager = null;
                factory = null;
                commandList.clear();
                commandList = null;
            }
            catch (Exception e)
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                        GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
            }
            return false;
        }
        else
        {
            // The summary result becomes the return value, so one failed node makes the whole run
            // fail.
            boolean allSuccess = executionSummary(commandList.get(0).getCommandName(), commandList.size(),
                    taskManager.getAllResults());
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
                return allSuccess;
            }
            catch (Exception e)
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                        GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
            }
        }
        // Reached only when closing the task manager throws after a run, so the result is false
        // even if every node passed.
        return false;
    }

    /**
     * Run pre-update on all nodes, then update the nodes that passed it.
     *
     * @param bmcIPAddresses input ip addresses
     * @param bmcUsername    input login username
     * @param bmcPassword    input login password
     * @param restArgs       rest of input arguments
     * @return false if the update process fails, otherwise true
     */
    private final static boolean updateExecutes(String[] bmcIPAddresses, String bmcUsername, String bmcPassword,
                                                String[] restArgs)
    {
        // Same bound as in normalExecutes, reused for both the pre-update pool and the update
        // pool.
        int poolSize = Runtime.getRuntime().availableProcessors() * 3;

        // The pre-update pool gets one thread per address up to the bound, so 4 addresses on 8
        // processors use 4 threads.
        AbstractEngineThreadFactory factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName("preupdate")
                .setThreadNumber((bmcIPAddresses.length < poolSize) ? bmcIPAddresses.length : poolSize)
                .setPoolType(EngineThreadPoolTypes.FIXED).setPriority(Thread.NORM_PRIORITY).build();
        TaskManager<CommandTaskRecords, CommandTask> taskManager = new DefaultTaskManager<>(factory);
        for (String bmcIPAddress : bmcIPAddresses)
        {
            PreUpdateCommand command = new PreUpdateCommand.Builder().setBMCIP(bmcIPAddress)
                    .setBMCUsername(bmcUsername).setBMCPassword(bmcPassword).setCommandLineArgs(restArgs).build();
            // The first address whose pre-update arguments fail the check stops the method: the
            // update help is shown and nothing runs, including the commands already queued.
            if (!command.checkAll())
            {
                try
                {
                    printMenu("update");
                    taskManager.close();
                    taskManager = null;
                    factory = null;
                }
                catch (Exception e)
                {
                    loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                            GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
                }
                return false;
            }
            taskManager.addEngineTask(new CommandTask(command));
        }

        // If the pre-update tasks cannot be run, the method returns false without a summary and
        // never reaches the update phase.
        if (!taskManager.executeTasks())
        {
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
            }
            catch (Exception e)
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                        GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
            }
            return false;
        }

        // Collects one MainUpdateCommand per passing pre-update record, plus two flags that decide
        // whether to ask the user before updating.
        List<MainUpdateCommand> updateCommands = new ArrayList<>();
        boolean waitAns = false;
        boolean backImg = false;
        int success = 0;
        // Iterates the result map's keys; each lookup calls getAllResults again, and
        // castSubRecords views the stored record as CommandTaskRecords.
        for (String taskID : taskManager.getAllResults().keySet())
        {
            CommandTaskRecords records = taskManager.getAllResults().get(taskID)
                    .castSubRecords(CommandTaskRecords.class);
            // Only nodes whose pre-update passed are counted and get an update command; failed
            // nodes take no further part in the run.
            if (records.getStates().isPass())
            {
                success++;
                // This takes the first result of a passing pre-update as its firmware info.
                AbstractJSONPOJO info = records
                        .getCommand(PreUpdateCommand.class).getCommandResults().get(0);
                // A single passing node that does not allow continuing is enough to require the
                // console prompt for all of them.
                if (!records.getCommand(PreUpdateCommand.class).isContinue())
                    waitAns = true;
                // backImg becomes true if any passing node reports backup image mode, which adds
                // the extra warning before the usual prompt.
                if (records.getCommand(PreUpdateCommand.class).isBackupimg())
                    backImg = true;
                // The update command gets no address of its own; what it knows of the node comes
                // from the pre-update result passed in as its firmware info, plus the shared
                // credentials and rest arguments.
                updateCommands.add(new MainUpdateCommand.Builder().setCommandLineArgs(restArgs)
                        .setPreUpdateFWInfo(info).setBMCUsername(bmcUsername).setBMCPassword(bmcPassword).build());
            }
        }

        // The fail count is the address count minus the passes: 5 addresses with 3 passing print 3
        // success and 2 fail.
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.INFO, GbtUtility.class.getSimpleName(),
                "\nFind suitable FW total success nodes : " + success + "\t fail nodes : " + (bmcIPAddresses.length - success));

        try
        {
            taskManager.close();
            taskManager = null;
            factory = null;
        }
        catch (Exception e)
        {
            // A close that throws here returns false before the update phase, even if some nodes
            // passed.
            return false;
        }

        // With no passing node there is nothing to update, and the false result makes main exit
        // with status 1.
        if (success == 0)
            return false;

        // Without waitAns the update starts right away; with it, the answer must be Y, in any
        // case, to go on.
        if (waitAns)
        {
            // The Scanner reads System.in directly; no earlier step on the update path in main
            // reads the console, so the stream is still open here.
            Scanner scanner = new Scanner(System.in);
            String ans;
            System.out.println();

            if (backImg)
            {
                // In backup image mode the user answers twice, first to the warning and then to
                // the usual prompt, and both answers must be Y.
                printBackupImgWarningMessage();
                ans = scanner.nextLine();
                if (!ans.toUpperCase().equals("Y"))
                {
                    loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                            GbtUtility.class.getSimpleName(), "** Cancel update process. **");
                    scanner.close();
                    // Declining returns true, not false, so main treats a cancelled update as a
                    // normal exit with status 0.
                    return true;
                }
            }

            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                    GbtUtility.class.getSimpleName(), "** Do you want to continue update the success nodes of preupdate (Y/N) ? **");
            // The prompt went out through the logger at DEBUG level; the answer comes from the
            // same Scanner, which is closed on every way out of this block.
            ans = scanner.nextLine();

            if (!ans.toUpperCase().equals("Y"))
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                        GbtUtility.class.getSimpleName(), "** Cancel update process. **");
                scanner.close();
                return true;
            }
            // Closing the Scanner also closes System.in, so no later step in this run can read
            // from the console.
            scanner.close();
        }

        // begin update process
        factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName("update")
                .setThreadNumber((updateCommands.size() < poolSize) ? updateCommands.size() : poolSize)
                .setPoolType(EngineThreadPoolTypes.FIXED).setPriority(Thread.NORM_PRIORITY).build();
        // A second task manager on the new pool, which is sized from the number of passing nodes
        // rather than from the address count.
        taskManager = new DefaultTaskManager<>(factory);
        for (MainUpdateCommand command : updateCommands)
        {
            // A failing check stops the whole update phase before any update task runs.
            if (!command.checkAll())
            {
                printMenu("update");
                try
                {
                    taskManager.close();
                    taskManager = null;
                    factory = null;
                }
                catch (Exception e)
                {
                    loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                            GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
                }
                return false;
            }
            taskManager.addEngineTask(new CommandTask(command));
        }

        // When the update tasks cannot be run, a clean close falls through to the final return
        // false; a close that throws logs and returns false at once.
        if (!taskManager.executeTasks())
        {
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
            }
            catch (Exception e)
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR,
                        GbtUtility.class.getSimpleName(), "Resources close error." + e.getMessage());
                return false;
            }
        }
        else
        {
            // Once the pool runs and closes, the method returns the summary's result, so any
            // failed node makes main exit with status 1.
            boolean allSuccess = executionSummary(updateCommands.get(0).getCommandName(), updateCommands.size(),
                    taskManager.getAllResults());
            try
            {
                taskManager.close();
                // The update list is cleared only on this path, after the summary has already read
                // its first element's name.
                updateCommands.clear();
                taskManager = null;
                factory = null;
                return allSuccess;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        // Reached only after a failed executeTasks followed by a clean close.
        return false;
    }

    /**
     * Print execution results summary of all tasks.
     *
     * @param commandName  command name
     * @param totalMembers total tasks
     * @param taskResults  results generated from all tasks
     * @return true if all task success, otherwise false
     */
    private final static boolean executionSummary(String commandName, int totalMembers,
                                                  Map<String, CommandTaskRecords> taskResults)
    {
        // The header's border is as long as the header itself, which grows with the length of the
        // command name.
        String logo = "*       GIGABYTE(TM) CLI \"" + commandName + "\" Command Executions Summary       *";
        StringBuilder lineBuilder = new StringBuilder();
        for (int i = 0; i < logo.length(); i++)
        {
            lineBuilder.append("*");
        }
        String logoline = lineBuilder.toString();

        // Starts true so an empty result map reports success; each record then ANDs in its own
        // pass state.
        boolean allSuccess = true;

        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logoline);
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logo);
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                logoline);

        int success = 0;
        // Columns are padded to 15, 13 and 7 characters; longer values push the following
        // separators to the right.
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.INFO, GbtUtility.class.getSimpleName(),
                String.format("%-15s", "Target IP:") + " | " + String.format("%-13s", "Command Name:") + " | "
                        + String.format("%-7s", "Status:") + " | " + "Total elapsed times:");
        CommandTaskRecords records;
        // Rows follow the map's key iteration order, not the order in which the addresses were
        // given.
        for (String taskID : taskResults.keySet())
        {
            records = taskResults.get(taskID);
            allSuccess &= records.getStates().isPass();

            if (records.getStates().isPass())
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.INFO,
                        GbtUtility.class.getSimpleName(),
                        String.format("%-15s", records.getTargetIP()) + " | "
                                + String.format("%-13s", records.getCommandName()) + " | "
                                + String.format("%-7s", "Success") + " | " + records.getFinalElapsedTimes());
                success++;
            }
            else
            {
                loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.INFO,
                        GbtUtility.class.getSimpleName(),
                        String.format("%-15s", records.getTargetIP()) + " | "
                                + String.format("%-13s", records.getCommandName()) + " | "
                                + String.format("%-7s", "Fail") + " | " + records.getFinalElapsedTimes());
            }
        }


        // Failures are counted as totalMembers minus passes: 4 members with 3 passing records
        // print 3 success and 1 fail, so a task absent from the map also counts as failed in this
        // line.
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.INFO, GbtUtility.class.getSimpleName(),
                "Total success nodes : " + success + "\t fail nodes : " + (totalMembers - success));
        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG,
                GbtUtility.class.getSimpleName(), logoline);
        return allSuccess;
    }

    /**
     * Print a documentation for how to use this command-line tool.
     */
    private final static void printMenu()
    {
        // Prints only the part of /GbtReadme.txt that lies between the first line containing
        // "Chapter 3" and the first line containing "Chapter 3-1", leaving out both heading lines.
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(GbtUtility.class.getResourceAsStream("/GbtReadme.txt"))))
        {
            StringBuilder sb = new StringBuilder();
            // The first line is read here and then replaced by the read at the top of the loop, so
            // it is never examined.
            String line = br.readLine();

            // lock marks that the reader is inside the wanted section; only lines read while it is
            // set are appended.
            boolean lock = false;
            while (line != null)
            {
                line = br.readLine();
                // A line containing "Chapter 3-1" also contains "Chapter 3", so it sets lock too;
                // if it is the first such line, the section printed is empty.
                if (line.contains("Chapter 3"))
                    lock = true;
                if (lock && !line.contains("Chapter 3") && !line.contains("Chapter 3-1"))
                {
                    sb.append(line);
                    sb.append(System.lineSeparator());
                }
                // Stops at the closing heading, so the rest of the file is never read.
                if (line.contains("Chapter 3-1"))
                {
                    lock = false;
                    break;
                }
            }

            br.close();

            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                    sb.toString());
            sb.setLength(0);
        }
        catch (Exception e)
        {
            // A missing readme or any read error is logged as an error instead of printed help;
            // the method never throws.
            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR, GbtUtility.class.getSimpleName(),
                    "Cannot read or not found the GbtReadme.txt");
        }
    }

    /**
     * Print a documentation for how to use this specific command-line tool.
     *
     * @param commandName A command name of a specific command-line tool
     */
    private final static void printMenu(String commandName)
    {
        // Looks for /docs/<commandName>.txt on the classpath, for example /docs/sel.txt for "sel",
        // and falls back to the general readme section when it is absent.
        InputStream inputStream = GbtUtility.class.getResourceAsStream("/docs/" + commandName + ".txt");
        // no docs with specific command
        if (inputStream == null)
        {
            printMenu();
            return;
        }
        // with the docs
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)))
        {
            StringBuilder sb = new StringBuilder();

            String line = br.readLine();
            while (line != null)
            {
                // The whole doc file is printed as one log entry, with the platform line separator
                // after each line.
                sb.append(line).append(System.lineSeparator());
                line = br.readLine();
            }

            br.close();

            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                    sb.toString());
            sb.setLength(0);
        }
        catch (Exception e)
        {
            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR, GbtUtility.class.getSimpleName(),
                    "Cannot read or not found the /docs/" + commandName + ".txt");
        }
    }

    /**
     * Print a documentation for how to use this specific command-line tool.
     *
     * @param command A command instance
     */
    private final static void printMenu(AbstractCommand command)
    {
        // Tries the command's documents name first, then its command name through
        // printMenu(String), then the general readme section, so a missing file at one level just
        // moves on to the next.
        InputStream inputStream = GbtUtility.class
                .getResourceAsStream("/docs/" + command.getDocumentsName() + ".txt");
        // no docs with specific command
        if (inputStream == null)
        {
            printMenu(command.getCommandName());
            return;
        }
        // with the docs
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)))
        {
            StringBuilder sb = new StringBuilder();

            String line = br.readLine();
            while (line != null)
            {
                sb.append(line).append(System.lineSeparator());
                line = br.readLine();
            }

            br.close();

            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                    sb.toString());
            sb.setLength(0);
        }
        catch (Exception e)
        {
            loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.ERROR, GbtUtility.class.getSimpleName(),
                    "Cannot read or not found the /docs/" + command.getDocumentsName() + ".txt");
        }
    }

    /**
     * Check if SOL need to keep waiting for console input
     *
     * @param args argument list
     * @return true if need to wait, false otherwise
     */
    private final static boolean needSOLWaiting(String[] args)
    {
        // Case-sensitive prefix test: "cmdfile=x" stops the wait while "CMDFILE=x" does not, and
        // an empty array means waiting.
        for (String s : args)
        {
            if (s.startsWith("cmdfile="))
                return false;
        }
        return true;
    }

    /**
     * Terminate and remove every SolCommand whose deactivate listener reports termination.
     *
     * @param commandList list of SolCommand
     * @return true if no remaining SolCommand is still waiting for deactivation, otherwise false
     */
    private final static boolean checkIsAllSOLDeactivate(List<AbstractCommand<?>> commandList)
    {
        // Returns true for an empty list, so once every session has been removed the caller stops
        // waiting.
        boolean isAllSOLDeactivate = true;
        Iterator<AbstractCommand<?>> commandIterator = commandList.iterator();
        while (commandIterator.hasNext())
        {
            // Every element is cast to SolCommand; main passes only the list built by the sol case
            // of normalCommandList.
            SolCommand solCommand = (SolCommand) commandIterator.next();
            SolEventListener listener = solCommand.getSolEventListener();
            // A command whose listener is not a SolDeactivateEventListener is neither removed nor
            // counted as still live.
            if (listener instanceof SolDeactivateEventListener)
            {
                if (((SolDeactivateEventListener) listener).isTerminate())
                {
                    solCommand.terminateSOL();
                    // Removing through the iterator keeps the traversal valid while the list
                    // shrinks; terminateSOL runs first, so each terminated session is ended on the
                    // pass that first sees it and is not visited again.
                    commandIterator.remove();
                }
                else
                    isAllSOLDeactivate = false;
            }
        }
        return isAllSOLDeactivate;
    }

    /**
     * Builds the backup image warning as one multi-line text and writes it through the menu log at
     * DEBUG level; updateExecutes calls it just before reading the first Y/N answer, so the
     * question is the last thing printed.
     */
    private final static void printBackupImgWarningMessage()
    {
        StringBuilder warnMessage = new StringBuilder();
        warnMessage.append("*******************************************************\n");
        warnMessage.append("   __   __   __     ____      ______       __      __  \n");
        warnMessage.append("  /_/  /_/  /_/  __/_/_/_    /_/_/_/      /_/     /_/  \n");
        warnMessage.append("  /_/  /_/ /_/  /_/   /_/   /_/___/_/    /_/_/   /_/   \n");
        warnMessage.append("  /_/ /_/ /_/  /_/_/_/_/   /_/_/_/      /_/ /_/ /_/    \n");
        warnMessage.append("  /_/_/ /_/   /_/   /_/   /_/   /_/    /_/   /_/_/     \n");
        warnMessage.append("   /_/ /_/   /_/   /_/   /_/     /_/  /_/     /_/      \n\n");
        warnMessage.append("*******************************************************\n");
        warnMessage.append("  You have selected update backup image mode !!\n");
        warnMessage.append("  If update backup image process fail or break by accident, it may cause system crash.\n");
        warnMessage.append("  Are you sure yo continue? (Y/N)");

        loggerWriter.appendPath(MENU_LOG_PATH).writeLogs(GbtLogLevel.DEBUG, GbtUtility.class.getSimpleName(),
                warnMessage.toString());
    }
}
