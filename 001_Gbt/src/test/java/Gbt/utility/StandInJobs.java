package Gbt.utility;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.CommandTask;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;

/**
 * Runs a job as GbtUtility does (arguments, build, checkAll, CommandTask) against the stand-in
 * BMCs whose addresses the build passes in (bmc.ip, bmc.ip2, bmc.cmc, bmc.ast2400).
 */
public final class StandInJobs {
    public static final String IP = System.getProperty("bmc.ip");
    public static final String IP2 = System.getProperty("bmc.ip2");
    /** A stand-in that plays a multi-node chassis manager. */
    public static final String CMC = System.getProperty("bmc.cmc");
    /** A stand-in that plays a BMC of the older chip generation (AST2400). */
    public static final String AST2400 = System.getProperty("bmc.ast2400");

    private StandInJobs() {
    }

    /**
     * @return the task's records, or a Fail record with no run when the arguments are refused
     */
    public static CommandTaskRecords run(AbstractCommandBuilder<?> builder, String... args) {
        AbstractCommand<?> command = builder.setCommandLineArgs(args).build();
        if (!command.checkAll()) {
            return new CommandTaskRecords(command).setStates(EngineRecordStates.Fail);
        }
        return new CommandTask(command).call();
    }
}
