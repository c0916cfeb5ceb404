/*
 * Configures and reads a BMC's SMTP alert settings over IPMI. A nested builder takes either text
 * arguments or typed setter calls, packs them into fixed-width byte fields and records one
 * operation in smtpOptions. The command built from it validates that state and opens an IPMI
 * connection. It then queries BMC info through a separate mcinfo command and goes on only for one
 * supported vendor and chip generation. It sends one raw set request, one get request, or four
 * gets merged into one SMTPJSONData, which becomes the single result; the helpers rewrite the
 * shared builder's option and email ID while doing so.
 */
package Gbt.utility.SMTP;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The command reads every setting straight from its builder (commandArgs), so anything the helpers
 * below write to that builder is seen by later checks and requests on it.
 */
public final class SMTPCommand
        extends AbstractCommand<SMTPCommand.Builder> {
    /*
    @Param "commandArgs": The IPMI SMTP command arguments.
    @Param "ipmiReceiver": The IPMI receiver to execute IPMI raw command.
    */

    /**
     * This is builder of SMTPCommand, please use all setting APIs to build the command.
     * <p>
     * @apiNote If you want to <b>set</b> an specific IPMI SMTP setting, please make sure parameter correctly.
     * <ol>
     * <li>The <b>enable</b> parameter means open or close the function.</li>
     * <li>The parameter of <b>description</b> in <i>Set email</i> has <b>64 chars limit</b>.</li>
     * <li>The parameter of <b>TLS mode</b> in <i>Set authority</i> has <b>3 options</b>: Off or auto or on.</li>
     * <li>The parameter of <b>SASL mode</b> in <i>Set authority</i> has <b>5 options</b>: Auto or plain or login or HTLM or MD5.</li>
     * </ol>
     * <p>
     * @apiSpec Trigger a BMC SMTP setting: {@code Gbt.utility.SMTP.SMTPCommand.Builder commandBuilder}
     * (<i>This method doesn't allow put multiple request at a time.</i>)
     * <p>
     * Result: A single one {@code Gbt.core.engines.records.CommandTaskRecords}
     * (<i>The result data holds an {@code SMTPJSONData}, which stays empty for set requests.</i>)
     * <p>
     * @see Builder#checkArgs()
     * @see Builder#setSenderInfo(String)
     * @see Builder#getSenderInfo()
     * @see Builder#setEmailAddress(int, boolean, String, String, boolean)
     * @see Builder#getEmailAddresses()
     * @see Builder#setServerAddress(int, String)
     * @see Builder#getServerAddress()
     * @see Builder#setServerAuthority(boolean, String, String, Gbt.utility.SMTP.SMTPCommand.Builder.TLSModeOptions, Gbt.utility.SMTP.SMTPCommand.Builder.SASLModeOptions)
     * @see Builder#getServerAuthority()
     * @see Builder#getFullConfig()
     */
    public static final class Builder
            extends AbstractCommandBuilder<Builder> {
        /**
         * Required: checkArgs rejects null. It also forms commandID and the prefix of every log
         * message.
         */
        private String bmcIP;
        /**
         * These defaults are used for the IPMI session and the mcinfo query unless setBMCUsername
         * or setBMCPassword is called.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * Selects the single operation to run. Every setter and getter overwrites it, so the last
         * call made before execute wins.
         */
        private SMTPIPMIOptions smtpOptions;
        protected byte[] senderInfo;
        /**
         * Shared by setEmailAddress and setServerAuthority, so its meaning depends on smtpOptions:
         * for email, 0x00 is off, 0x01 is on over IPv4 and 0x02 is on over IPv6; for authority it
         * is 0 or 1.
         */
        protected byte enable;
        /**
         * Holds the user-facing slot number plus 6, so the default 0x07 is slot 1 and the valid
         * range is 7 to 10.
         */
        protected byte emailID = (byte) 0x07;
        /**
         * Zero-padded to 64 bytes when the input is shorter; longer input is kept unpadded so that
         * the checks can reject it.
         */
        protected byte[] emailAddr;
        protected byte[] emailDescription;
        /**
         * Port in little-endian order, low byte first.
         */
        protected byte[] portBytes;
        /**
         * Bytes of the BigInteger form of the server address, with a leading sign byte removed.
         */
        protected byte[] serverAddr;
        /**
         * Both credential arrays are 64 bytes, zero-padded, whenever the input is 64 bytes or
         * shorter.
         */
        protected byte[] usernameBytes;
        protected byte[] passwordBytes;
        protected byte TLSMode;
        protected byte SASLMode;

        /**
         * The wire code of each constant is copied into the TLSMode byte by setServerAuthority.
         */
        public enum TLSModeOptions {
            OFF     ((byte) 0x00),
            AUTO    ((byte) 0x01),
            ON      ((byte) 0x02);

            private final byte optionCode;

            TLSModeOptions(byte optionCode) {
                this.optionCode = optionCode;
            }

            public byte getOptionCode() {
                return optionCode;
            }
        }

        /**
         * The wire code of each constant is copied into the SASLMode byte by setServerAuthority.
         */
        public enum SASLModeOptions {
            AUTO    ((byte) 0x00),
            PLAIN   ((byte) 0x01),
            LOGIN   ((byte) 0x02),
            HTLM    ((byte) 0x03),
            MD5     ((byte) 0x04);

            private final byte optionCode;

            SASLModeOptions(byte optionCode) {
                this.optionCode = optionCode;
            }

            public byte getOptionCode() {
                return optionCode;
            }
        }

        /**
         * With no setter called, the command reads the whole SMTP configuration.
         */
        public Builder() {
            smtpOptions = SMTPIPMIOptions.FullGetSMTP;
        }

        /**
         * Validates one of two input paths. When args is set, it takes precedence: a "set" line is
         * parsed and applied by checkLineArgs, a "get" line selects the matching read, and the
         * byte-field checks further down are skipped. Otherwise the option chosen by the last
         * setter or getter is checked against its byte limits. Every rejection returns false, and
         * most of them log an error.
         */
        @Override
        public boolean checkArgs() {
            if (bmcIP == null) {
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, "0.0.0.0_smtp", "BMC IP address is null.");
                return false;
            }
            if (args != null) {
                if (args.length < 2) {
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                            "[" + bmcIP + "] Invaliad arguments length.");
                    return false;
                }
                switch (args[0]) {
                    case "set" -> {
                        return checkLineArgs(args[1]);
                    }
                    case "get" -> {
                        // A get takes exactly two tokens. "get email" still reads all four slots
                        // at execute time.
                        if (args.length == 2) {
                            switch (args[1]) {
                                case "info" -> {
                                    getSenderInfo();
                                    return true;
                                }
                                case "email" -> {
                                    getEmailAddresses();
                                    return true;
                                }
                                case "server" -> {
                                    getServerAddress();
                                    return true;
                                }
                                case "auth" -> {
                                    getServerAuthority();
                                    return true;
                                }
                                default -> {
                                    return false;
                                }
                            }
                        } else
                            return false;
                    }
                    default -> {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Invaliad arguments of smtp command.");
                        return false;
                    }
                }
            }
            // Typed path: the option was set through the builder methods.
            switch (smtpOptions) {
                case SetSenderInfo -> {
                    // senderInfo is never padded, so its length is the ASCII byte count of the
                    // given text.
                    if (senderInfo.length > 128) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP sender info strings are out of 128 chars.");
                        return false;
                    }
                }
                case SetEmail -> {
                    // emailID is the slot number plus 6, so 7 to 10 maps to slots 1 to 4. For
                    // example, slot 5 becomes 11 and is rejected here.
                    if (emailID < 7 || emailID > 10) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP email ID number out of range (1~4).");
                        return false;
                    }
                    // Padding only fills up to 64, so a length above 64 means the given text
                    // itself was longer.
                    if (emailAddr.length > 64) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP email address are out of 64 chars.");
                        return false;
                    }
                    if (emailDescription.length > 64) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP email description are out of 64 chars.");
                        return false;
                    }
                }
                case SetAuthority -> {
                    // userAndPasswordToBytes returns exactly 64 bytes for shorter input and the
                    // raw bytes otherwise, so only an input longer than 64 characters fails.
                    if (usernameBytes.length > 64) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP username are out of 64 chars.");
                        return false;
                    }
                    if (passwordBytes.length > 64) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP password are out of 64 chars.");
                        return false;
                    }
                    // Values set through the enums are at most 2 for TLS and at most 4 for SASL,
                    // so these checks pass for anything set via setServerAuthority.
                    if (TLSMode > 2) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Unrecognized SMTP TLS mode.");
                        return false;
                    }
                    if (SASLMode > 4) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Unrecognized SMTP SASL mode.");
                        return false;
                    }
                }
                // Nothing is checked for the server address here. On the args path, a non-numeric
                // port is caught in checkLineArgs.
                case SetServerAddr -> {}
                // The get cases re-apply the option that is already stored; only GetEmail has a
                // value to check.
                case GetSenderInfo -> getSenderInfo();
                case GetEmail -> {
                    // The default emailID of 7 passes, but after close() the ID is 0 and the check
                    // fails.
                    if (emailID < 7 || emailID > 10) {
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                                "[" + bmcIP + "] Given SMTP email ID number out of range (1~4).");
                        return false;
                    }
                    getEmailAddresses();
                }
                case GetServerAddr -> getServerAddress();
                case GetAuthority -> getServerAuthority();
                case FullGetSMTP -> getFullConfig();
                default -> {
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + COMMAND_NAME,
                            "[" + bmcIP + "] Invaliad arguments of smtp command.");
                    return false;
                }
            }
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SMTPCommand build() {
            return new SMTPCommand(this);
        }

        /**
         * Clears the request fields but keeps smtpOptions and the BMC credentials, then closes the
         * builder's logger.
         */
        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            senderInfo = null;
            enable = 0;
            emailID = 0;
            emailAddr = null;
            emailDescription = null;
            portBytes = null;
            serverAddr = null;
            usernameBytes = null;
            passwordBytes = null;
            TLSMode = 0;
            SASLMode = 0;

            loggerWriter.close();
        }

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
        /**
         * Set SMTP sender info.
         * <p>
         * @param messages: String of SMTP sender info.
         * @see SMTPIPMIOptions#SetSenderInfo
         */
        public Builder setSenderInfo(String messages) {
            // Characters with no ASCII mapping become '?'. The length limit of 128 is enforced in
            // checkArgs and checkLineArgs, not here.
            this.senderInfo = messages.getBytes(StandardCharsets.US_ASCII);
            this.smtpOptions = SMTPIPMIOptions.SetSenderInfo;
            return getThis();
        }
        /**
         * Get SMTP sender info.
         * <p>
         * @see SMTPIPMIOptions#GetSenderInfo
         */
        public Builder getSenderInfo() {
            this.smtpOptions = SMTPIPMIOptions.GetSenderInfo;
            return getThis();
        }

        /**
         * Set SMTP email address.
         * <p>
         * @param emailID: You can put 1~4 number to select which email ID you want to setting.
         * @param enable: If you want to disable, just put <b>false</b> in here to disable the email alter function.
         * @param emailAddr: You can not put more than 64 chars email address. Or the error will appear.
         * @param description: You can not put more than 64 chars description. Or the error will appear.
         * @param isIpv4: Put <b>true</b> in here if the email service uses IPv4 rather than IPv6.
         * @see SMTPIPMIOptions#SetEmail
         */
        public Builder setEmailAddress(int emailID, boolean enable, String emailAddr, String description, boolean isIpv4) {
            // Maps the user's slot to the wire ID, e.g. 1 becomes 7 and 4 becomes 10. No range
            // check is done here; checkArgs does it.
            this.emailID = (byte) (emailID + 6);
            this.emailAddr = emailAddr.getBytes(StandardCharsets.US_ASCII);
            // An address of exactly 64 bytes is kept as is, and a longer one is kept unpadded so
            // that the later length check fails.
            if (this.emailAddr.length < 64) {
                byte[] tmp = new byte[64];
                System.arraycopy(this.emailAddr, 0, tmp, 0, this.emailAddr.length);
                this.emailAddr = tmp;
            }
            // Enabled over IPv4 gives 0x01 and enabled over IPv6 gives 0x02; disabled gives 0x00
            // either way.
            if (isIpv4) {
                if (enable)
                    this.enable = (byte) 0x01;
                else
                    this.enable = (byte) 0x00;
            } else {
                if (enable)
                    this.enable = (byte) 0x02;
                else
                    this.enable = (byte) 0x00;
            }
            // Padded the same way as the address: short text is filled to 64 bytes with zeros.
            this.emailDescription = description.getBytes(StandardCharsets.US_ASCII);
            if (emailDescription.length < 64) {
                byte[] tmp = new byte[64];
                System.arraycopy(emailDescription, 0, tmp, 0, emailDescription.length);
                emailDescription = tmp;
            }
            this.smtpOptions = SMTPIPMIOptions.SetEmail;
            return getThis();
        }
        /**
         * Get SMTP email address.
         * <p>
         * @see SMTPIPMIOptions#GetEmail
         */
        public Builder getEmailAddresses() {
            // Only the option changes. execute reads all four slots no matter what emailID is, so
            // emailID matters here only to checkArgs.
            this.smtpOptions = SMTPIPMIOptions.GetEmail;
            return getThis();
        }
        /**
         * Set SMTP server address.
         * <p>
         * @param port: The number of server port.
         * @param serverAddr: The server IP address.
         * @see SMTPIPMIOptions#SetServerAddr
         */
        public Builder setServerAddress(int port, String serverAddr) {
            // Packs the port little-endian, e.g. 587 = 0x024B gives {0x4B, 0x02}. Only the low 16
            // bits survive, so 65536 gives {0x00, 0x00}.
            this.portBytes = new byte[2];
            this.portBytes[0] = (byte) port;
            this.portBytes[1] = (byte) (port >>> 8);

            // BigInteger.toByteArray gives minimal two's-complement bytes. A value with its top
            // bit set, such as 0xC0A8010A, comes back as 00 C0 A8 01 0A, and the strip below drops
            // the sign byte to leave four bytes.
            this.serverAddr = GbtCommonConverters.ipToBigInteger(serverAddr).toByteArray();
            if (this.serverAddr[0] == (byte) 0x00) {
                byte[] tmp = new byte[this.serverAddr.length - 1];
                System.arraycopy(this.serverAddr, 1, tmp, 0, tmp.length);
                this.serverAddr = tmp;
            }

            this.smtpOptions = SMTPIPMIOptions.SetServerAddr;
            return getThis();
        }
        /**
         * Get SMTP server address.
         * <p>
         * @see SMTPIPMIOptions#GetServerAddr
         */
        public Builder getServerAddress() {
            this.smtpOptions = SMTPIPMIOptions.GetServerAddr;
            return getThis();
        }

        /**
         * Set SMTP server authority.
         * <p>
         * @param enable: Enable or disable SMTP authority function.
         * @param username: The string of username, length is full 64 bytes format.
         * @param password: The string of password, length is full 64 bytes format.
         * @param TLSMode: The TLS authority mode you want to use.
         *               @see TLSModeOptions
         * @param SASLMode: The SASL authority mode you want to use.
         *               @see SASLModeOptions
         * @see SMTPIPMIOptions#SetAuthority
         */
        public Builder setServerAuthority(boolean enable, String username, String password, TLSModeOptions TLSMode, SASLModeOptions SASLMode) {
            // The authority flag is written into the same enable field that setEmailAddress uses.
            if (enable)
                this.enable = (byte) 0x01;
            else
                this.enable = (byte) 0x00;

            // Both are padded to 64 bytes. Longer values come back unpadded and are then rejected
            // by the length checks.
            usernameBytes = userAndPasswordToBytes(username);
            passwordBytes = userAndPasswordToBytes(password);
            // Only the wire codes are kept; the enum values themselves are not stored.
            this.TLSMode = TLSMode.getOptionCode();
            this.SASLMode = SASLMode.getOptionCode();
            this.smtpOptions = SMTPIPMIOptions.SetAuthority;
            return getThis();
        }
        /**
         * Get SMTP server authority.
         * <p>
         * @see SMTPIPMIOptions#GetAuthority
         */
        public Builder getServerAuthority() {
            this.smtpOptions = SMTPIPMIOptions.GetAuthority;
            return getThis();
        }

        /**
         * Selects the mode that runs all four reads and merges them into one result.
         */
        public Builder getFullConfig() {
            this.smtpOptions = SMTPIPMIOptions.FullGetSMTP;
            return getThis();
        }

        /**
         * Pads to exactly 64 bytes, e.g. "admin" gives 5 bytes followed by 59 zeros. Input of 64
         * bytes or more is returned unchanged, so callers detect overlong values by length.
         */
        private byte[] userAndPasswordToBytes(String input) {
            byte[] temp = input.getBytes(StandardCharsets.US_ASCII);
            byte[] output = new byte[64];
            if (temp.length < output.length) {
                for (int i = 0; i < output.length; i++) {
                    if (i < temp.length)
                        output[i] = temp[i];
                    else
                        output[i] = (byte) 0x00;
                }
            } else
                output = temp;
            return output;
        }

        /**
         * Parses the tail of a "set" line and calls the matching setter, which also switches
         * smtpOptions, then repeats the length checks of the typed path. An unknown kind or a
         * wrong token count returns false without logging.
         */
        private boolean checkLineArgs(String keywords) {
            switch (keywords) {
                case "info" -> {
                    // Expected form is "set info <text>", so the text must be a single token.
                    if (args.length != 3)
                        return false;
                    setSenderInfo(args[2]);
                    if (senderInfo.length > 128)
                        return false;
                    return true;
                }
                case "email" -> {
                    // Expected form is "set email <1-4> <on|off> <address> <description>
                    // <ipv4|ipv6>".
                    if (args.length != 7)
                        return false;
                    // A non-numeric slot makes Integer.parseInt throw NumberFormatException, which
                    // is rejected here. The same applies to the port in the "server" form.
                    int IDNum;
                    try {
                        IDNum = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // The range is checked on the user number before setEmailAddress adds 6.
                    if (IDNum < 1 || IDNum > 4)
                        return false;
                    // Only the exact token "on" enables the slot. The protocol token is compared
                    // case-insensitively, and anything other than "ipv4" selects IPv6.
                    setEmailAddress(IDNum, (args[3].equals("on")), args[4], args[5], (args[6].toLowerCase().equals("ipv4")));
                    if (emailAddr.length > 64)
                        return false;
                    if (emailDescription.length > 64)
                        return false;
                    return true;
                }
                case "server" -> {
                    // Expected form is "set server <port> <address>".
                    if (args.length != 4)
                        return false;
                    try {
                        setServerAddress(Integer.parseInt(args[2]), args[3]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    return true;
                }
                case "auth" -> {
                    // Expected form is "set auth <on|off> <user> <password> <tls> <sasl>".
                    if (args.length != 7)
                        return false;
                    boolean ONOFF = false;
                    if (args[2].equals("on"))
                        ONOFF = true;
                    TLSModeOptions Tmode;
                    // Mode tokens are case-sensitive and must be lowercase; any other token
                    // rejects the whole line.
                    switch (args[5]) {
                        case "off" -> Tmode = TLSModeOptions.OFF;
                        case "auto" -> Tmode = TLSModeOptions.AUTO;
                        case "on" -> Tmode = TLSModeOptions.ON;
                        default -> {
                            return false;
                        }
                    }
                    SASLModeOptions Smode;
                    switch (args[6]) {
                        case "auto" -> Smode = SASLModeOptions.AUTO;
                        case "plain" -> Smode = SASLModeOptions.PLAIN;
                        case "login" -> Smode = SASLModeOptions.LOGIN;
                        case "htlm" -> Smode = SASLModeOptions.HTLM;
                        case "md5" -> Smode = SASLModeOptions.MD5;
                        default -> {
                            return false;
                        }
                    }
                    // The length checks run after the setter because it is the setter that builds
                    // the padded byte arrays.
                    setServerAuthority(ONOFF, args[3], args[4], Tmode, Smode);
                    if (usernameBytes.length > 64)
                        return false;
                    if (passwordBytes.length > 64)
                        return false;
                    return true;
                }
                default -> {
                    return false;
                }
            }
        }
    }

    /**
     * Also used as the log path and as the suffix of commandID.
     */
    public static final String COMMAND_NAME = "smtp";
    private final GbtIPMICommandReceiver ipmiReceiver;

    protected SMTPCommand (Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // The receiver is a shared instance and may be null; checkAll tests for that before
        // execute runs.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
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
     * Must run before execute: checkArgs is what turns a text args line into smtpOptions and the
     * byte fields.
     */
    @Override
    public boolean checkAll() {
        if (!commandArgs.checkArgs()) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] Check arguments fail.");
            return false;
        }
        if (ipmiReceiver == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] IPMI ipmiReceiver is null.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        // Each failure path after this point closes the handle, either right here or inside the
        // helper that failed.
        ConnectionHandle handle = ipmiReceiver.createIPMIConnection(commandArgs.bmcIP, commandArgs.bmcUsername,
                commandArgs.bmcPassword, COMMAND_NAME, commandID);
        if (handle == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // BMC info comes from a separate mcinfo command run with the same credentials, and only
        // its first result record is examined.
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(
                GbtCommandBuilders.mcinfo(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword));
        BMCInfoJSONData bmcInfo;
        AbstractJSONPOJO data = report.getResultData().get(0);
        // A NullJSONData result means the query failed; its message is logged and the command
        // stops.
        if (data instanceof NullJSONData) {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            return false;
        } else
            bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);

        // Only one vendor is supported, and only on the chip generation that isAST2500 reports;
        // all others close the connection and fail.
        switch (bmcInfo.getBmcVendor()) {
            case VERTIV -> {
                if (!bmcInfo.isAST2500()) {
                    ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                            "[" + commandArgs.bmcIP + "] Not support " + bmcInfo.getBmcGen() + ".");
                    return false;
                } else {
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, commandID,
                            "[" + commandArgs.bmcIP + "] Start to execute SMTP command.");
                }
                List<SMTPEmailJSONData> list;

                // Set operations leave this object empty, so their result is an empty
                // SMTPJSONData.
                SMTPJSONData smtpData = new SMTPJSONData();
                SMTPJSONData cache;
                switch (commandArgs.smtpOptions) {
                    case SetSenderInfo -> {
                        // When a helper returns false or null, it has already closed the handle,
                        // so these branches just return.
                        if (!sendIPMISetSMTPSeries(handle))
                            return false;
                    }
                    case SetEmail -> {
                        if (!sendIPMISetSMTPSeries(handle))
                            return false;
                    }
                    case SetAuthority -> {
                        if (!sendIPMISetSMTPSeries(handle))
                            return false;
                    }
                    case GetSenderInfo -> {
                        smtpData = sendIPMIGetSenderInfo(handle);
                        if (smtpData == null)
                            return false;

                        loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, smtpData.toString());
                    }
                    case GetEmail -> {
                        list = sendIPMIGetSMTPEmails(handle);
                        if (list == null)
                            return false;
                        smtpData.setEmails(list);

                        loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, smtpData.toString());
                    }
                    case GetServerAddr -> {
                        smtpData = sendIPMIGetServer(handle);
                        if (smtpData == null)
                            return false;

                        loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, smtpData.toString());
                    }
                    case GetAuthority -> {
                        smtpData = sendIPMIGetAuthority(handle);
                        if (smtpData == null)
                            return false;

                        loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, smtpData.toString());
                    }
                    case SetServerAddr -> {
                        if (!sendIPMISetSMTPSeries(handle))
                            return false;
                    }
                    // Reached for FullGetSMTP and any other option. It runs the four reads in
                    // order and copies their fields into one object; any failed read stops the
                    // command with no result.
                    default -> {
                        cache = sendIPMIGetSenderInfo(handle);
                        if (cache == null)
                            return false;
                        smtpData.setSenderInfo(cache.getSenderInfo());
                        list = sendIPMIGetSMTPEmails(handle);
                        if (list == null)
                            return false;
                        smtpData.setEmails(list);
                        cache = sendIPMIGetServer(handle);
                        if (cache == null)
                            return false;
                        smtpData.setServerPort(cache.getServerPort());
                        smtpData.setServerIP(cache.getServerIP());
                        cache = sendIPMIGetAuthority(handle);
                        if (cache == null)
                            return false;
                        smtpData.setServerEnable(cache.isServerEnable());
                        smtpData.setServerUsername(cache.getServerUsername());
                        smtpData.setServerPassword(cache.getServerPassword());
                        smtpData.setTLSMode(cache.getTLSMode());
                        smtpData.setSASLMode(cache.getSASLMode());

                        loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, smtpData.toString());
                    }
                }
                // Exactly one result is added, and only on success.
                commandResults.add(smtpData);
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return true;
            }
            default -> {
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                        "[" + commandArgs.bmcIP + "] Not support on " + bmcInfo.getBmcVendor() + " FW.");
                return false;
            }
        }
    }

    @Override
    public void cancelHook(Object obj) {}

    @Override
    public void close() throws Exception {
        commandArgs.close();
    }

    /**
     * Sends the builder's current option together with its byte fields. A NullJSONData without the
     * error flag is logged and still counts as success; one with the flag closes the connection
     * and returns false.
     */
    private boolean sendIPMISetSMTPSeries(ConnectionHandle handle) {
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, commandArgs.smtpOptions, commandArgs, COMMAND_NAME, commandID);
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            if (temp.isError()) {
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null only after the connection has been closed; otherwise the response is cast to
     * SMTPJSONData.
     */
    private SMTPJSONData sendIPMIGetSenderInfo(ConnectionHandle handle) {
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, SMTPIPMIOptions.GetSenderInfo, commandArgs, COMMAND_NAME, commandID);
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            if (temp.isError()) {
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return null;
            }
        }
        return resp.castConcreteJSON(SMTPJSONData.class);
    }

    /**
     * Reads slots 1 to 4 one by one. Each request carries the builder, which is updated to
     * GetEmail with the slot's wire ID before it is sent.
     */
    private List<SMTPEmailJSONData> sendIPMIGetSMTPEmails(ConnectionHandle handle) {
        List<SMTPEmailJSONData> list = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // These writes stay on the shared builder, so after the loop it holds GetEmail with
            // emailID 10 and any earlier selection is lost.
            commandArgs.getEmailAddresses();
            commandArgs.emailID = (byte) (i + 6);
            AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, SMTPIPMIOptions.GetEmail, commandArgs, COMMAND_NAME, commandID);
            if (resp instanceof NullJSONData) {
                NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                        "[" + commandArgs.bmcIP + "] " + temp.getMessages());
                if (temp.isError()) {
                    ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                    return null;
                }
            } else if (resp instanceof SMTPEmailJSONData) {
                SMTPEmailJSONData temp = resp.castConcreteJSON(SMTPEmailJSONData.class);
                // Stores the user-facing number from 1 to 4, not the wire ID from 7 to 10.
                temp.setEmailId(new BigDecimal(i));
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * Reads the port and IP; it fails the same way as the sender-info read.
     */
    private SMTPJSONData sendIPMIGetServer(ConnectionHandle handle) {
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, SMTPIPMIOptions.GetServerAddr, commandArgs, COMMAND_NAME, commandID);
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            if (temp.isError()) {
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return null;
            }
        }
        return resp.castConcreteJSON(SMTPJSONData.class);
    }

    /**
     * Reads the enable flag, credentials and both modes; it fails the same way as the other reads.
     */
    private SMTPJSONData sendIPMIGetAuthority(ConnectionHandle handle) {
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, SMTPIPMIOptions.GetAuthority, commandArgs, COMMAND_NAME, commandID);
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
                    "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            if (temp.isError()) {
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return null;
            }
        }
        return resp.castConcreteJSON(SMTPJSONData.class);
    }
}
