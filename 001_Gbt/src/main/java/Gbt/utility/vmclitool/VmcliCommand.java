package Gbt.utility.vmclitool;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtLocalCommandReceiver;

import java.io.File;

/**
 * Mounts image files on the BMC's virtual media through the local media client, which then runs
 * in the background, or stops that client (unmount), which ends its redirections; see
 * {@link GbtLocalCommandReceiver#vmcliMount(VmcliMountInfo, String, String)}. The client is
 * ./tools/vmcliUtility/&lt;arch&gt;/VMCLIValkyrie unless setToolPath names another. Unmount returns
 * once the client has let go of the BMC. Result: a {@link NullJSONData} saying what was done.
 */
public final class VmcliCommand extends AbstractCommand<VmcliCommand.Builder> {

	public static final String COMMAND_NAME = "vmcli";

	public static final class Builder extends AbstractCommandBuilder<Builder> {

		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
		/** null: the client under ./tools. */
		private String toolPath;
		private boolean mount;
		private VmcliMountInfo mountInfo;

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public VmcliCommand build() {
			return new VmcliCommand(this);
		}

		@Override
		public void close() throws Exception {
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
			this.toolPath = null;
			this.mount = false;
			this.mountInfo = null;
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

		/**
		 * The media client's file; its name's first five letters are how its process is found.
		 */
		public Builder setToolPath(String toolPath) {
			this.toolPath = toolPath;
			return getThis();
		}

		/**
		 * true mounts the images of the mount information, false unmounts.
		 */
		public Builder setMount(boolean mount) {
			this.mount = mount;
			return getThis();
		}

		/**
		 * The port and images to mount; its BMC address and login are taken from this builder.
		 */
		public Builder setMountInfo(VmcliMountInfo mountInfo) {
			this.mountInfo = mountInfo;
			return getThis();
		}

		/**
		 * CLI: "unmount", or "mount" then pairs "cd &lt;iso&gt;", "floppy &lt;img&gt;", "removable
		 * &lt;device&gt;", "port &lt;port&gt;", at least one image.
		 */
		@Override
		public boolean checkArgs() {
			if (this.bmcIP == null)
				return false;
			if (this.args != null) {
				if (this.args.length == 1 && this.args[0].equals("unmount")) {
					this.mount = false;
					return true;
				}
				if (this.args.length % 2 == 0 || !this.args[0].equals("mount"))
					return false;
				this.mount = true;
				this.mountInfo = new VmcliMountInfo();
				for (int i = 1; i < this.args.length; i += 2) {
					String value = this.args[i + 1];
					switch (this.args[i]) {
						case "port":
							try {
								this.mountInfo.setPort(Integer.parseInt(value));
							} catch (NumberFormatException nfe) {
								return false;
							}
							if (this.mountInfo.getPort() < 1 || this.mountInfo.getPort() > 65535)
								return false;
							break;
						case "cd":
							this.mountInfo.setCdROM(value);
							break;
						case "floppy":
							this.mountInfo.setFloppy(value);
							break;
						case "removable":
							this.mountInfo.setRemovable(value);
							break;
						default:
							return false;
					}
				}
			}
			return !this.mount || this.mountInfo != null
					&& (this.mountInfo.getCdROM() != null || this.mountInfo.getFloppy() != null || this.mountInfo.getRemovable() != null);
		}
	}

	private final GbtLocalCommandReceiver localReceiver;

	protected VmcliCommand(Builder commandArgs) {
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
		Builder b = this.commandArgs;
		boolean done;
		String message;
		if (b.mount) {
			b.mountInfo.setMount(true);
			b.mountInfo.setBmcIP(b.bmcIP);
			b.mountInfo.setBmcUsername(b.bmcUsername);
			b.mountInfo.setBmcPassword(b.bmcPassword);
			done = b.toolPath == null ? this.localReceiver.vmcliMount(b.mountInfo, COMMAND_NAME, this.commandID)
					: this.localReceiver.vmcliMount(b.mountInfo, b.toolPath, COMMAND_NAME, this.commandID);
			message = done ? "Virtual media mounted." : "Virtual media mount fail (already mounted, or the media client stopped: see its log).";
		} else {
			done = (b.toolPath == null ? this.localReceiver.vmcliUnmount(b.bmcIP, COMMAND_NAME, this.commandID)
					: this.localReceiver.vmcliUnmount(b.bmcIP, b.toolPath, COMMAND_NAME, this.commandID)) && clientGone();
			message = done ? "Virtual media unmounted." : "Virtual media unmount fail (no media client running for this BMC, or it did not stop).";
		}
		this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(done ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, "[" + b.bmcIP + "] " + message);
		this.commandResults.add(new NullJSONData().setError(!done).setMessages(message));
		return done;
	}

	@Override
	public void cancelHook(Object obj) {
	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	/**
	 * Waits up to 10 s for the stopped client to end its redirections and exit (found as the
	 * receiver finds it: "lsof -i", its name's first five letters and the BMC address).
	 */
	private boolean clientGone() {
		String name = this.commandArgs.toolPath == null ? "VMCLI" : new File(this.commandArgs.toolPath).getName().substring(0, 5);
		for (int i = 0; i < 20; i++) {
			if (this.localReceiver.executeLocalCommand("lsof -i | grep -F '" + name.replace("'", "") + "' | grep -F '"
					+ this.commandArgs.bmcIP.replace("'", "") + "'", GbtLogLevel.TRACE, COMMAND_NAME, this.commandID).getResults().isEmpty())
				return true;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
