/*
 * Runs a stub command through CommandTask on its own and through a two-thread DefaultTaskManager,
 * and checks the records they return. The stub's builder chooses whether execute passes, returns
 * false or throws. The tests expect a failed or throwing command to end in the Fail state with
 * exactly one error result. They also expect the manager to keep one record per task, with its
 * address, its state and its first log line.
 */
package Gbt.core.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.DefaultTaskManager;
import Gbt.core.engines.EngineThreadPoolFactory;
import Gbt.core.engines.EngineThreadPoolTypes;
import Gbt.core.engines.TaskManager;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;

import org.junit.jupiter.api.Test;

class CommandTaskTest {

    /** A command whose execute() passes, fails or throws, as its builder says. */
    static final class FakeCommand extends AbstractCommand<FakeCommand.Builder> {
        FakeCommand(Builder builder) {
            super(builder);
            commandID = builder.ip + "_fake";
        }

        static final class Builder extends AbstractCommandBuilder<Builder> {
            String ip;
            String outcome;

            /**
             * outcome is pass, fail or throw; any other value makes execute return false, the same
             * as fail.
             */
            Builder(String ip, String outcome) {
                this.ip = ip;
                this.outcome = outcome;
            }

            @Override
            protected Builder getThis() {
                return this;
            }

            @Override
            public boolean checkArgs() {
                return true;
            }

            @Override
            public FakeCommand build() {
                return new FakeCommand(this);
            }
        }

        @Override
        public String getCommandName() {
            return "fake";
        }

        @Override
        public String getDocumentsName() {
            return "fake";
        }

        @Override
        public boolean checkAll() {
            // Both checks pass, so every task reaches execute.
            return true;
        }

        @Override
        public boolean execute() {
            // Logged before the outcome is acted on, so even a throwing run leaves the running
            // line that the manager test reads first.
            loggerWriter.appendPath("fake").writeLogs(GbtLogLevel.INFO, commandID, "running " + commandArgs.outcome);
            if (commandArgs.outcome.equals("throw")) {
                throw new IllegalStateException("boom");
            }
            if (commandArgs.outcome.equals("pass")) {
                // Only a pass adds a result, so the single error result expected on fail or throw
                // has to come from the task.
                commandResults.add(new NullJSONData().setMessages("ok"));
            }
            return commandArgs.outcome.equals("pass");
        }

        @Override
        public void cancelHook(Object obj) {
        }

        @Override
        public void close() {
        }
    }

    @Test
    void failedOrThrowingCommandGivesOneErrorResultAndFailState() {
        for (String outcome : new String[] {"fail", "throw"}) {
            CommandTaskRecords records = new CommandTask(new FakeCommand.Builder("127.0.0.9", outcome).build()).call();
            assertEquals(EngineRecordStates.Fail, records.getStates());
            assertEquals(1, records.getResultData().size());
            NullJSONData error = records.getResultData(NullJSONData.class).get(0);
            assertTrue(error.isError());
            assertFalse(error.getMessages().isEmpty());
            assertEquals("127.0.0.9", records.getTargetIP());
        }
    }

    @Test
    void taskManagerRunsEveryTaskAndKeepsEveryRecord() throws Exception {
        // Mixes passes, a false return and a throw, to show that one failure does not stop the
        // other tasks.
        String[] outcomes = {"pass", "fail", "pass", "throw", "pass"};
        EngineThreadPoolFactory factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName("test")
                .setThreadNumber(2).setPoolType(EngineThreadPoolTypes.FIXED).setPriority(Thread.NORM_PRIORITY).build();
        try (TaskManager<CommandTaskRecords, CommandTask> manager = new DefaultTaskManager<>(factory)) {
            for (int i = 0; i < outcomes.length; i++) {
                manager.addEngineTask(new CommandTask(new FakeCommand.Builder("127.0.0." + (i + 10), outcomes[i]).build()));
            }
            // executeTasks is expected to report true even though two of the tasks fail.
            assertTrue(manager.executeTasks());
            assertEquals(outcomes.length, manager.getAllResults().size());
            int i = 0;
            for (CommandTaskRecords records : manager.getAllResults().values()) {
                assertEquals("127.0.0." + (i + 10), records.getTargetIP());
                assertEquals(outcomes[i].equals("pass"), records.getStates().isPass());
                assertTrue(records.getLogMessages().get(0).contains("running " + outcomes[i]));
                i++;
            }
        }
    }
}
