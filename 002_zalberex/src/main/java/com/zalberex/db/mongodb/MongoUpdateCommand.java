/*
 * Runs the MongoDB command-line tools mongodump and mongorestore as child processes, using the
 * host, port, database, user and password held in DBConnection. The constructor points the tool
 * names at an install folder on Windows or at /usr/bin on Unix-like systems. checkCommandIsWork
 * probes the dump tool, and dumpDB and restoreDB run a full dump or restore. Each run merges the
 * tool's error output into its standard output, reads that output to the end, and then waits for
 * the process to exit.
 */
package com.zalberex.db.mongodb;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.OS;
import com.zalberex.log.GSMLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MongoUpdateCommand {
    private String  mongoDumpCommand     = "mongodump";
    private String  mongoRestoreCommand  = "mongorestore";
    /**
     * Windows tool folder, built under the application's install path.
     */
    private static final String MONGODB_ROOT_DIR_WIN = CommonFunction.combineMultiFolderPath(CommonVariable.pathVar.getInstallPath(), "MongoDB", "Server", "3.6", "bin");
    private static final String MONGODB_ROOT_DIR_LINUX = "/usr/bin";

    /**
     * On a system that is neither Windows nor Unix the bare tool names remain, and ProcessBuilder
     * resolves them through the system PATH.
     */
    public MongoUpdateCommand() {
        if(OS.isWindows()) {
            mongoDumpCommand    = CommonFunction.combinePath(MONGODB_ROOT_DIR_WIN, mongoDumpCommand, false);
            mongoRestoreCommand = CommonFunction.combinePath(MONGODB_ROOT_DIR_WIN, mongoRestoreCommand, false);
            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "MongoDB at Windows, path: " + MONGODB_ROOT_DIR_WIN);
        }
        else if(OS.isUnix())  {
            mongoDumpCommand    = CommonFunction.combinePath(MONGODB_ROOT_DIR_LINUX, mongoDumpCommand, false);
            mongoRestoreCommand = CommonFunction.combinePath(MONGODB_ROOT_DIR_LINUX, mongoRestoreCommand, false);
            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "MongoDB at Linux, path: " + MONGODB_ROOT_DIR_LINUX);
        }
    }

    /**
     * Runs mongodump --help and returns true if any output line contains "Usage:". A tool that
     * cannot be started throws from start, which is logged and gives false. Only the text is
     * checked; the exit code is never read.
     */
    public boolean checkCommandIsWork() {
        try {
            ProcessBuilder pb = new ProcessBuilder(mongoDumpCommand, "--help");
            // Merging stderr into stdout lets one reader drain all output; a pipe left undrained
            // can fill up and block the child, so waitFor would never return.
            pb.redirectErrorStream(true);
            Process p = pb.start();
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            boolean found = false;
            String line = "";
            // Reading continues after a match so the child's output is fully consumed before
            // waitFor.
            while ((line = br.readLine()) != null)
                if(line.contains("Usage:"))
                        found = true;
            br.close();
            // Closes the child's standard input, which nothing here writes to.
            p.getOutputStream().close();
            p.waitFor();
            return found;
        }
        catch(Exception e) {
            GSMLogger.print(e);
        }

        return false;
    }

    /**
     * backupFile is the output location passed to -o. The method returns true once the tool's
     * output has been read to the end and the process has exited. It returns false if the process
     * cannot start, reading fails or the wait is interrupted.
     */
    public boolean dumpDB(String backupFile) {
        GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Start backup the database to: " + backupFile);

        try {
            // Connection settings are read from DBConnection's static fields at call time, so a
            // change made there applies to the next dump.
            ProcessBuilder pb = new ProcessBuilder( mongoDumpCommand,
                                                    "-h", DBConnection.mongoDBIP,
                                                    "--port", DBConnection.mongoDBPort,
                                                    "-d", DBConnection.mongoDBName,
                                                    "-u", DBConnection.mongoDBUser,
                                                    "-p", DBConnection.mongoDBPwd,
                                                    "-o", backupFile);
            pb.redirectErrorStream(true);
            Process p = pb.start();

            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            // Logging each line as it arrives also keeps the pipe drained until the tool exits.
            while ((line = br.readLine()) != null)
                GSMLogger.print(line);
            br.close();
            p.getOutputStream().close();
            p.waitFor();

            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Backup database success");
            return true;
        }
        catch(Exception e) {
            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Backup database failed: " + e.getMessage());
            GSMLogger.print(e);
        }
        return false;
    }

    /**
     * Restores the dump at updateFile into the configured database. --drop makes mongorestore drop
     * each collection before restoring it, so collections with the same names are replaced rather
     * than merged. Returns false only when starting, reading or waiting throws; as in dumpDB, the
     * tool's exit status does not affect the result.
     */
    public boolean restoreDB(String updateFile) {
        GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Start restore the database from: " + updateFile);

        try {
            ProcessBuilder pb = new ProcessBuilder( mongoRestoreCommand,
                                                    "-h", DBConnection.mongoDBIP,
                                                    "--port", DBConnection.mongoDBPort,
                                                    "-d", DBConnection.mongoDBName,
                                                    "-u", DBConnection.mongoDBUser,
                                                    "-p", DBConnection.mongoDBPwd,
                                                    updateFile,
                                                    "--drop");
            // Same merged-output handling as dumpDB: one reader drains both streams so the tool
            // cannot block on a full pipe.
            pb.redirectErrorStream(true);
            Process p = pb.start();

            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null)
                GSMLogger.print(line);
            br.close();
            p.getOutputStream().close();
            // Waits only after the output has reached end of stream, so the log holds the whole
            // restore output before success is reported.
            p.waitFor();

            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Restore database success");
            return true;
        }
        catch(Exception e) {
            GSMLogger.print("[" + getClass().getSimpleName() + "] " + "Restore database failed: " + e.getMessage());
            GSMLogger.print(e);
        }
        return false;
    }
}
