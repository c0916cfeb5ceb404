package Gbt.utility.bmcwebutils;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.engines.records.LocalCmdRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtLocalCommandReceiver;
import Gbt.utility.Common.CommonFunction;

import java.io.File;
import java.util.List;

/**
 * Runs one option of the BMC web utilities: the headless browser bundled with them drives the
 * BMC's web pages, "./phantomjs --ignore-ssl-errors=true bmcutil.js &lt;ip&gt; &lt;user&gt;
 * &lt;password&gt; &lt;option&gt; &lt;path&gt;" run in their folder. The path (the request body) is
 * the folder a download option saves its file into, or the file an upload option sends. The folder
 * is ./bmcWebUtils, unpacked from ./bmcWebUtils.zip when missing, unless setBmcUtilsDirPath names
 * another. Result: a {@link NullJSONData} with the browser's last output line. Linux only.
 */
public final class BMCUtilCommand extends AbstractCommand<BMCUtilCommand.Builder> {

	public static final String COMMAND_NAME = "bmcutil";

	private static final String DEFAULT_DIR = "bmcWebUtils";
	private static final String SCRIPT = "bmcutil.js";

	public static final class Builder extends AbstractCommandBuilder<Builder> {

		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
		private PhantomJSOptions option;
		private File requestBody = new File(".");
		/** null: ./bmcWebUtils, unpacked from the zip when missing. */
		private String bmcUtilsDirPath;

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public BMCUtilCommand build() {
			return new BMCUtilCommand(this);
		}

		@Override
		public void close() throws Exception {
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
			this.option = null;
			this.requestBody = null;
			this.bmcUtilsDirPath = null;
			this.loggerWriter.close();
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

		public Builder setOption(PhantomJSOptions option) {
			this.option = option;
			return getThis();
		}

		/**
		 * The folder a download option saves into, or the file an upload option sends.
		 */
		public Builder setRequestBody(File requestBody) {
			this.requestBody = requestBody;
			return getThis();
		}

		/**
		 * The folder of the unpacked web utilities (the browser and its script).
		 */
		public Builder setBmcUtilsDirPath(String bmcUtilsDirPath) {
			this.bmcUtilsDirPath = bmcUtilsDirPath;
			return getThis();
		}

		/**
		 * CLI: "&lt;option&gt; [path]", the option's name in any case, the path "." when omitted.
		 */
		@Override
		public boolean checkArgs() {
			if (this.bmcIP == null)
				return false;
			if (this.args != null) {
				if (this.args.length < 1 || this.args.length > 2)
					return false;
				this.option = null;
				for (PhantomJSOptions o : PhantomJSOptions.values())
					if (o.name().equalsIgnoreCase(this.args[0]))
						this.option = o;
				this.requestBody = new File(this.args.length == 2 ? this.args[1] : ".");
			}
			return this.option != null && this.requestBody != null;
		}
	}

	private final GbtLocalCommandReceiver localReceiver;

	protected BMCUtilCommand(Builder commandArgs) {
		super(commandArgs);
		this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
		this.localReceiver = GbtLocalCommandReceiver.getInstance();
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
		if (this.localReceiver == null) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Local command receiver is null.");
			return false;
		}
		if (!this.commandArgs.checkArgs()) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() {
		String logPrefix = "[" + this.commandArgs.bmcIP + "] ";
		if (!CommonFunction.isUnix()) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, logPrefix + "Not supported on " + CommonFunction.getPlatform() + ".");
			return false;
		}
		String dir = this.commandArgs.bmcUtilsDirPath;
		if (dir == null) {
			if (!this.localReceiver.checkBMCUtilPkg(COMMAND_NAME, this.commandID)) {
				this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, logPrefix + "No ./" + DEFAULT_DIR + " and no ./" + DEFAULT_DIR + ".zip to unpack.");
				return false;
			}
			dir = DEFAULT_DIR;
		}
		if (!new File(dir, SCRIPT).isFile()) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, logPrefix + "No " + SCRIPT + " in " + new File(dir).getAbsolutePath() + ".");
			return false;
		}
		String option = this.commandArgs.option.name();
		LocalCmdRecords records = this.localReceiver.executeLocalCommand("./phantomjs --ignore-ssl-errors=true " + SCRIPT + " "
				+ quote(this.commandArgs.bmcIP) + " " + quote(this.commandArgs.bmcUsername) + " " + quote(this.commandArgs.bmcPassword)
				+ " " + option + " " + quote(this.commandArgs.requestBody.getAbsolutePath()), dir, GbtLogLevel.TRACE, COMMAND_NAME, this.commandID);
		List<String> lines = records.getLineResults();
		if (records.getStates().isFail()) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, logPrefix + option + " fail : " + records.getErrors().trim());
			return false;
		}
		String last = lines.isEmpty() ? option + " done." : lines.get(lines.size() - 1);
		this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, logPrefix + last);
		this.commandResults.add(new NullJSONData().setError(false).setMessages(last));
		return true;
	}

	@Override
	public void cancelHook(Object obj) {
	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	/** One bash word. */
	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
