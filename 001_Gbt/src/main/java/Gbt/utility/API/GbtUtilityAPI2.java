package Gbt.utility.API;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.CommandTask;
import Gbt.core.engines.DefaultTaskManager;
import Gbt.core.engines.EngineThreadPoolFactory;
import Gbt.core.engines.EngineThreadPoolTypes;
import Gbt.core.engines.TaskManager;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Update.MainUpdateCommand;
import Gbt.utility.Update.PreUpdateCommand;
import Gbt.utility.rmc.RMCRole;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Runs the utility's commands for programs that use it as a library (the web server, and commands
 * that need another command's result first). Everything runs on the caller's thread, except
 * {@link #commonCommands(List)}, and nothing returns null or throws a checked exception.
 */
public final class GbtUtilityAPI2 {
    private static final String API_NAME = "api";

    private GbtUtilityAPI2() {
    }

    /**
     * Builds, checks and runs one command. A command whose check fails gives a Fail record with an
     * error result.
     */
    public static CommandTaskRecords commonCommand(AbstractCommandBuilder<?> builder) {
        AbstractCommand<?> command = builder.build();
        if (!command.checkAll()) {
            String last = command.getLoggerWriter().getLastLogMessage();
            command.getCommandResults().add(new NullJSONData().setError(true)
                    .setMessages(last.isEmpty() ? command.getCommandName() + " arguments check fail." : last));
            return new CommandTaskRecords(command).setStates(EngineRecordStates.Fail);
        }
        return new CommandTask(command).call();
    }

    /**
     * Runs the pre-update (finding the suitable firmware in the package) with the caller's logger.
     */
    public static CommandTaskRecords preUpdateCommand(PreUpdateCommand.Builder builder, AbstractLoggerWriter loggerWriter) {
        return commonCommand(builder.setLoggerWriter(loggerWriter));
    }

    /**
     * Runs the update with the pre-update's firmware info, with the caller's logger.
     */
    public static CommandTaskRecords mainUpdateCommand(MainUpdateCommand.Builder builder, AbstractLoggerWriter loggerWriter) {
        return commonCommand(builder.setLoggerWriter(loggerWriter));
    }

    /**
     * Runs the commands in parallel, one record for each builder, in the builders' order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<CommandTaskRecords> commonCommands(List<AbstractCommandBuilder> builders) {
        EngineThreadPoolFactory factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName(API_NAME)
                .setThreadNumber(Math.min(builders.size(), Runtime.getRuntime().availableProcessors() * 3))
                .setPoolType(EngineThreadPoolTypes.FIXED).setPriority(Thread.NORM_PRIORITY).build();
        try (TaskManager<CommandTaskRecords, SingleCommand> taskManager = new DefaultTaskManager<>(factory)) {
            for (AbstractCommandBuilder builder : builders) {
                taskManager.addEngineTask(new SingleCommand(builder));
            }
            taskManager.executeTasks();
            return new ArrayList<>(taskManager.getAllResults().values());
        } catch (Exception e) {
            throw new IllegalStateException("Commands execution fail.", e);
        }
    }

    public static boolean getPEFGlobalAlert(String ip, String username, String password) {
        Boolean enable = withSession(ip, username, password,
                handle -> GbtIPMICommandReceiver.getInstance().getGlobalAlertEnable(handle, API_NAME, ip + "_" + API_NAME));
        return Boolean.TRUE.equals(enable);
    }

    public static boolean setPEFGlobalAlert(String ip, String username, String password, boolean enable) {
        return Boolean.TRUE.equals(withSession(ip, username, password,
                handle -> GbtIPMICommandReceiver.getInstance().setGlobalAlertEnable(handle, enable, API_NAME, ip + "_" + API_NAME)));
    }

    /**
     * The agent's IPv4 address follows the maker's ID in the reply; "0.0.0.0" when there is none.
     */
    public static String getGSMAgentIP(String ip, String username, String password) {
        byte[] reply = withSession(ip, username, password,
                handle -> GbtIPMICommandReceiver.getInstance().GSMAgentIPGetCommand(handle, API_NAME, ip + "_" + API_NAME));
        return reply != null && reply.length >= 7 ? toAddress(Arrays.copyOfRange(reply, 3, 7), "0.0.0.0") : "0.0.0.0";
    }

    public static RMCRole getRMCRole(String ip, String username, String password) {
        RMCRole role = withSession(ip, username, password,
                handle -> GbtIPMICommandReceiver.getInstance().getRMCRoleCommand(handle, API_NAME, ip + "_" + API_NAME));
        return role == null ? RMCRole.UNKNOWN : role;
    }

    /**
     * The other rack management controller's addresses, asked over IPMB bus 0: the reply holds,
     * after the maker's ID, its IPv4 address (4 bytes) and its IPv6 address (16 bytes).
     */
    public static String[] getOR20IPMBIP(String ip, String username, String password, RMCRole role) {
        byte[] reply = withSession(ip, username, password,
                handle -> GbtIPMICommandReceiver.getInstance().OR20IPMBIPGetCommand(role, ip, (byte) 0x00, handle, API_NAME, ip + "_" + API_NAME));
        String[] addresses = {"0.0.0.0", "::"};
        if (reply != null && reply.length >= 7) {
            addresses[0] = toAddress(Arrays.copyOfRange(reply, 3, 7), addresses[0]);
        }
        if (reply != null && reply.length >= 23) {
            addresses[1] = toAddress(Arrays.copyOfRange(reply, 7, 23), addresses[1]);
        }
        return addresses;
    }

    /**
     * Drops the cached IPMI connector and receiver; the next command makes new ones.
     */
    public static void releaseConnections() {
        GbtIPMIConnector.disconnect();
        GbtIPMICommandReceiver.getInstance().closeReceivers();
    }

    private static <R> R withSession(String ip, String username, String password, Function<ConnectionHandle, R> action) {
        GbtIPMICommandReceiver receiver = GbtIPMICommandReceiver.getInstance();
        ConnectionHandle handle = receiver.createIPMIConnection(ip, username, password, API_NAME, ip + "_" + API_NAME);
        if (handle == null) {
            return null;
        }
        try {
            return action.apply(handle);
        } finally {
            receiver.closeIPMIConnection(handle, API_NAME, ip + "_" + API_NAME);
        }
    }

    private static String toAddress(byte[] address, String fallback) {
        try {
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException uhe) {
            return fallback;
        }
    }

    /**
     * One command of {@link #commonCommands(List)}, run as {@link #commonCommand} runs it.
     */
    private static final class SingleCommand implements java.util.concurrent.Callable<CommandTaskRecords> {
        private final AbstractCommandBuilder<?> builder;

        private SingleCommand(AbstractCommandBuilder<?> builder) {
            this.builder = builder;
        }

        @Override
        public CommandTaskRecords call() {
            return commonCommand(builder);
        }
    }
}
