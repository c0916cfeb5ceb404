/*
 * Turns the raw command-line array into a command name, BMC credentials and a list of target BMC
 * addresses, using Apache Commons CLI. checkArgs must run first, because it registers the options
 * and fills the parsed line that every other method reads. getCommandName and parserOptions come
 * next. parserOptions checks which options each command allows and, for commands other than scan
 * and local, calls parseActions. parseActions picks the targets from -H, from a live scan with -S,
 * from a node list file with -L, or from the saved node list, and the getters then return what
 * these steps stored.
 */
package Gbt.utility.menu;

import Gbt.utility.Common.CommonFunction;
import Gbt.utility.scan.ScanCommand;
import Gbt.utility.scan.ScanResultsData;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public final class ParserArgument
{
    /**
     * Raw arguments, kept as given until checkArgs parses them.
     */
    private final String[] args;
    private final Options options;
    private final CommandLineParser parser;
    /**
     * Set only by checkArgs; it is null before that, so calling the other methods earlier throws a
     * NullPointerException.
     */
    private CommandLine line;

    /**
     * Target BMC addresses; stays null for the scan and local commands and whenever target
     * selection fails.
     */
    private String[] IPAddress;
    private String username;
    private String password;
    private String redfishUsername;
    private String redfishPassword;
    /**
     * Becomes true only in parseActions when -d is present; read through getLogSaveTag.
     */
    private boolean logSaveTag;

    public ParserArgument(String[] args)
    {
        this.args = args;
        this.options = new Options();
        this.parser = new DefaultParser();
        logSaveTag = false;
        // Redfish credentials start empty, and only the redfish command replaces them, with "N/A"
        // when -RU or -RP is absent.
        redfishUsername = "";
        redfishPassword = "";
    }

    /**
     * Registers the options, then parses. A true result needs at least one positional argument
     * left over, which becomes the command name; for example "power -H host" leaves ["power"]. An
     * unknown option or a missing option value raises ParseException, and the result is false.
     */
    public final boolean checkArgs()
    {
        this.setAllOptions();

        try
        {
            this.line = this.parser.parse(this.options, this.args);

            if (this.line.getArgs().length == 0)
            {
                System.out.println("Input command name is empty.");
                return false;
            }
        }
        catch(ParseException pe)
        {
            System.out.println("Invalid option value : " + pe.getMessage());
            return false;
        }

        return true;
    }

    public final String getCommandName()
    {
        // Index 0 exists only because a successful checkArgs required at least one positional
        // argument.
        return this.line.getArgs()[0];
    }

    /**
     * Returns true only when the options suit the command and, where needed, targets were
     * resolved. -v and -h return false at once, so no command runs, and the -H with -S conflict is
     * checked before the null command name.
     */
    public final boolean parserOptions(String commandName)
    {
        if(line.hasOption("v"))
        {
            System.out.println("Get version option, show version messages.");
            return false;
        }

        if(line.hasOption("h"))
        {
            System.out.println("Get help option, show help messages.");
            return false;
        }

        if(isInvalidMode())
            return false;
        
        if(commandName == null)
            return false;

        switch(commandName)
        {
            case "scan":
                // The scan command takes no target options, so only credentials are stored.
                if(!isScanMode())
                {
                    System.out.println("Invalid options in \"" + commandName + "\" command.");
                    return false;
                }


                // A missing -U or -P falls back to the utility defaults.
                username = line.getOptionValue("U", GbtUtility.DEFAULT_USERNAME);
                password = line.getOptionValue("P", GbtUtility.DEFAULT_PASSWORD);

                return true;

            case "local":
                // local rejects every target and credential option.
                if(!isNoOptionMode())
                {
                    System.out.println("Invalid options in \"" + commandName + "\" command.");
                    return false;
                }

                return true;

            case "redfish":
                username = line.getOptionValue("U", GbtUtility.DEFAULT_USERNAME);
                password = line.getOptionValue("P", GbtUtility.DEFAULT_PASSWORD);

                redfishUsername = line.getOptionValue("RU", "N/A");
                redfishPassword = line.getOptionValue("RP", "N/A");

                return parseActions();

            default:

                // Any other command name, known or not, goes through the same target selection.
                username = line.getOptionValue("U", GbtUtility.DEFAULT_USERNAME);
                password = line.getOptionValue("P", GbtUtility.DEFAULT_PASSWORD);

                return parseActions();
        }
    }

    /**
     * Returns the positional arguments after the command name; for example ["power","status","x"]
     * gives ["status","x"]. It relies on checkArgs having ensured at least one positional
     * argument, since an empty list would ask for an array of size -1.
     */
    public final String[] getRestArgument()
    {
        String[] restArgs = new String[this.line.getArgs().length - 1];

        for(int i = 0; i < restArgs.length; i++)
            restArgs[i] = this.line.getArgs()[i + 1];

        return restArgs;
    }

    public final String[] getBMCIPaddresses()
    {
        return this.IPAddress;
    }

    public final String getBMCUsername()
    {
        return this.username;
    }

    public final String getBMCPassword()
    {
        return this.password;
    }

    public String getRedfishUsername()
    {
        return this.redfishUsername;
    }

    public String getRedfishPassword()
    {
        return this.redfishPassword;
    }

    public final void printOptionHelp(String usage)
    {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(usage, this.options);
    }

    public final boolean getLogSaveTag()
    {
        return logSaveTag;
    }

    private final void setAllOptions()
    {
        // The third addOption argument says whether the option takes a value: -h, -v and -d are
        // flags, and the rest expect one value.
        this.options.addOption("H", "hostname", true, "Execute command by this BMC IP address.");
        this.options.addOption("S", "scan", true, "Scan IP range for detect valid BMC IP addresses\nthen execute the commands for all valid BMC IP addresses.\ne.g. -S rmcp,10.1.27.1,10.1.27.15\ne.g. -S ssdp");
        this.options.addOption("L", "nodelist", true, "Set node list.");
        this.options.addOption("U", "username", true, "Set BMC user name.");
        this.options.addOption("P", "password", true, "Set BMC password.");

        this.options.addOption("RU", "redfishusername", true, "Set redfish user name.");
        this.options.addOption("RP", "redfishpassword", true, "Set redfish password.");

        this.options.addOption("h", "help", false, "Print help messages.");
        this.options.addOption("v", "version", false, "Print utility version.");
        this.options.addOption("d", "debuglog", false, "Save log with no file coverage.");
    }

    /**
     * -H and -S exclude each other; the message is printed here, so callers only check the result.
     */
    private final boolean isInvalidMode()
    {
        if(this.line.hasOption("H") && this.line.hasOption("S"))
        {
            System.out.println("Cannot execute command with both -H and -S are exist.");
            return true;
        }
        
        return false;
    }

    private final boolean isScanMode()
    {
        // True when neither -H nor -S is given, which is the condition the scan command requires.
        return !line.hasOption("H") && !line.hasOption("S");
    }

    private final boolean isNoOptionMode()
    {
        return !line.hasOption("H") && !line.hasOption("S") &&
               !line.hasOption("U") && !line.hasOption("P");
    }

    /**
     * Used when no target option is given: reads the node list at the path ScanCommand reports,
     * one address per entry, and an empty read gives false.
     */
    private final boolean readNodelist()
    {
        List<String> srclist = CommonFunction.readFile(ScanCommand.getNodeList());
        if(srclist.isEmpty())
        {
            System.out.println("* Node list is not exist, please use -S option first.\n");
            return false;
        }

        this.IPAddress = srclist.toArray(new String[0]);
        return true;
    }

    /**
     * Same as readNodelist() but for the path given with -L.
     */
    private final boolean readNodelist(String nodeListPath)
    {
        List<String> srclist = CommonFunction.readFile(nodeListPath);
        if(srclist.isEmpty())
        {
            System.out.println("* Node list is not exist, please use -S option first.\n");
            return false;
        }

        this.IPAddress = srclist.toArray(new String[0]);
        return true;
    }

    /**
     * Target sources are tried in the order -H, -S, -L, then the saved node list, so only the
     * first one present is used.
     */
    private final boolean parseActions()
    {        
        if(line.hasOption("d"))
            logSaveTag = true;

        if(line.hasOption("H"))
        {
            String hostIP = line.getOptionValue("H");
            
            // An invalid address gives false with no message from this class.
            if(CommonFunction.isValidateIP(hostIP))
            {
                IPAddress = new String[]{hostIP};
                return true;
            }
            else
                return false;
        }
        else if(line.hasOption("S"))
        {
            // The -S value is split on commas into scan arguments; for example "ssdp" gives one
            // element and "a,b,c" gives three.
            ScanCommand command = new ScanCommand.Builder()
                                                 .setCommandLineArgs(line.getOptionValue("S").split(","))
                                                 .build();

            if(!command.checkAll())
            {
                // The scan is closed before returning false so that its builder resources are
                // released.
                try
                {
                    command.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                return false;
            }

            if(!command.execute())
            {
                try
                {
                    command.close();
                }
                catch(Exception e) { command = null; }

                return false;
            }

            // Collect the BMC IP address of every scan result
            IPAddress = new String[command.getCommandResults().size()];

            for(int i = 0; i < command.getCommandResults().size(); i++)
                IPAddress[i] = command.getCommandResults().get(i).castConcreteJSON(ScanResultsData.class).getBmcIpAddress();

            try
            {
                // If closing the scan throws, the error is printed and the addresses already set
                // are still used.
                command.close();
            }
            catch(Exception e) { e.printStackTrace(); command = null; }
        }
        else if(line.hasOption("L"))
            return readNodelist(line.getOptionValue("L"));
        else
            return readNodelist();

        // Only reached by the -S branch after its addresses are set.
        return true;
    }
}
