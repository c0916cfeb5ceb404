package Gbt.core.commands;

/**
 * A command that runs on this machine: the shell line it builds and the folder it runs in.
 */
public interface GbtLocalCmdOptions<T extends AbstractCommandBuilder<T>> {

    String buildShell(T commandArgs);

    String getExecDir();
}
