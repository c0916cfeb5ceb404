/*
 * Runs one IPMI user-account request against a BMC: with no action it lists the users, otherwise
 * it sends one set of a name, a password or the enabled state. checkArgs turns the CLI words into
 * the builder's userID, userName, password and action, and UserAccountIPMIOptions reads those same
 * builder fields to build each request, so checkAll has to run before execute for a parsed request
 * to be sent. execute opens one connection, runs the list or the set through send, and then closes
 * the connection. Each user read, and each set result, is logged and added to commandResults.
 */
package Gbt.utility.useraccounts;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Lists the BMC's users, one {@link UserAccountData} per user id, or sets one user's name or
 * password, or enables or disables it, giving a non-error NullJSONData.
 */
public final class UserAccountCommand extends AbstractCommand<UserAccountCommand.Builder> {
    public static final String COMMAND_NAME = "userapp";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected UserAccountCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** The user a request is about; while listing, the user being read. */
        protected int userID = 1;
        /**
         * Read by the SET_USER_NAME request, which copies it as ASCII into a 16-byte zero-padded
         * field; checkArgs limits it to 16 characters so that it fits.
         */
        protected String userName;
        /**
         * Read by the SET_USER_PASSWORD request; more than 16 bytes switches that request to the
         * 20-byte form, so checkArgs caps the password at 20 characters.
         */
        protected String password;
        /** The set to send; null lists the users. */
        private UserAccountIPMIOptions action;

        /**
         * No argument or list lists the users; name &lt;id&gt; &lt;name&gt; (1 to 16 characters),
         * password &lt;id&gt; &lt;password&gt; (1 to 20 characters), enable &lt;id&gt; or
         * disable &lt;id&gt; sets one user (id 1 to 63). Names and passwords are printable ASCII,
         * names without spaces.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            // No words, or the single word list, leaves action null, which execute takes as
            // listing.
            if (this.args == null || this.args.length == 0 || (this.args.length == 1 && this.args[0].equalsIgnoreCase("list"))) {
                return true;
            }
            String word = this.args[0].toLowerCase();
            boolean withValue = word.equals("name") || word.equals("password");
            // Name and password need both an id and a value; the other words need only the id. For
            // example, enable 3 is two words and name 3 bob is three.
            if (this.args.length != (withValue ? 3 : 2)) {
                return false;
            }
            try {
                this.userID = Integer.parseInt(this.args[1]);
            } catch (NumberFormatException nfe) {
                return false;
            }
            // Ids such as 0 or 64 fail here, before any request is built.
            if (this.userID < 1 || this.userID > 63) {
                return false;
            }
            switch (word) {
                case "name":
                    this.userName = this.args[2];
                    this.action = UserAccountIPMIOptions.SET_USER_NAME;
                    // The pattern allows 1 to 16 printable characters without a space, so bob
                    // passes and "b b" fails.
                    return this.userName.matches("[\\x21-\\x7E]{1,16}");
                case "password":
                    this.password = this.args[2];
                    this.action = UserAccountIPMIOptions.SET_USER_PASSWORD;
                    // Passwords may contain spaces (0x20); those of 17 to 20 characters are sent
                    // in the 20-byte form.
                    return this.password.matches("[\\x20-\\x7E]{1,20}");
                case "enable":
                    this.action = UserAccountIPMIOptions.ENABLE_USER;
                    return true;
                case "disable":
                    this.action = UserAccountIPMIOptions.DISABLE_USER;
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public UserAccountCommand build() {
            return new UserAccountCommand(this);
        }

        /**
         * Clears every field, with the BMC login set to null rather than back to admin/password,
         * puts userID back to 1 and closes the logger writer; a reused builder needs its setters
         * called again.
         */
        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            userID = 1;
            userName = null;
            password = null;
            action = null;
            loggerWriter.close();
        }

        public Builder setBMCIP(String IP) {
            this.bmcIP = IP;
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
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "IPMI command receiver is null.");
            return false;
        }
        // checkArgs runs again here and fills userID, userName, password and action from the args,
        // which execute and the request building depend on.
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        // Opens a new connection for each run; the login is admin/password unless the setters
        // changed it.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, commandID);
        // If the connection fails, execute returns false and adds no result.
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // A null action, from no arguments or from list, reads every user; any other action runs
        // that one set.
        boolean pass = this.commandArgs.action == null ? listUsers(handle) : setUser(handle);
        // The connection is closed whether the list or set passed or failed.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        return pass;
    }

    /**
     * Reads access and name of user ids 1 up to the count the first access reply gives.
     */
    private boolean listUsers(ConnectionHandle handle) {
        // Starting at 1 makes the loop read user 1, whose access reply then sets the real count.
        // If that reply gives 10, ids 1 to 10 are read; a count of 0 stops after user 1.
        int maxUserIDs = 1;
        for (int id = 1; id <= maxUserIDs; id++) {
            // Each request is built from the builder's userID, so it is set before every send;
            // after the list it holds the last id read.
            this.commandArgs.userID = id;
            AbstractJSONPOJO access = send(handle, UserAccountIPMIOptions.GET_USER_ACCESS);
            // The name is only asked for when the access reply came back. Either failure ends the
            // list with false, and users already added stay in commandResults.
            AbstractJSONPOJO name = access == null ? null : send(handle, UserAccountIPMIOptions.GET_USER_NAME);
            if (name == null) {
                return false;
            }
            // The access reply carries enabled, privilege and the id count; the id and the name
            // from the second reply are copied onto it.
            UserAccountData user = access.castConcreteJSON(UserAccountData.class).setUserID(id)
                    .setUserName(name.castConcreteJSON(UserAccountData.class).getUserName());
            maxUserIDs = id == 1 ? user.maxUserIDs : maxUserIDs;
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] User " + id
                    + " : " + user.getUserName() + ", " + (user.getEnabled() ? "enabled" : "disabled") + ", " + user.getPrivilege());
            this.commandResults.add(user);
        }
        return true;
    }

    private boolean setUser(ConnectionHandle handle) {
        // The request comes from the action checkArgs chose. For example, ENABLE_USER sends the id
        // and 01 with command 47.
        AbstractJSONPOJO result = send(handle, this.commandArgs.action);
        if (result == null) {
            return false;
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                "[" + this.commandArgs.bmcIP + "] User " + this.commandArgs.userID + " : " + result.castConcreteJSON(NullJSONData.class).getMessages());
        this.commandResults.add(result);
        return true;
    }

    /**
     * The option's result, or null after logging the error.
     */
    private AbstractJSONPOJO send(ConnectionHandle handle, UserAccountIPMIOptions option) {
        // The option builds the request from the builder's current fields and parses the reply.
        AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, option, this.commandArgs, COMMAND_NAME, commandID);
        // Only an error NullJSONData counts as a failure. A null from the receiver also falls
        // through and returns null, so callers only need to check for null.
        if (data instanceof NullJSONData && data.castConcreteJSON(NullJSONData.class).isError()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] User "
                    + this.commandArgs.userID + " : " + data.castConcreteJSON(NullJSONData.class).getMessages());
            return null;
        }
        return data;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
