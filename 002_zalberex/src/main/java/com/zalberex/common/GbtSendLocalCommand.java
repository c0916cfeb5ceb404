package com.zalberex.common;

import com.zalberex.log.GSMLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Runs one command on this host and keeps its stdout, stderr and last output line so callers
 * can poll them after run() returns. isComplete becomes true when run() ends, whether the command
 * succeeded or not.
 */
public class GbtSendLocalCommand implements Runnable {
    private String inputMessage = "";
    private String errMessage = "";
    private String lastLine = "";
    private boolean isError;
    private boolean isComplete;
    private String cmd;
    private boolean inDir;
    private String dir;
    private static Logger logger = Logger.getLogger(GbtSendLocalCommand.class);

    /**
     * Runs in the current working directory. The command text is logged at warn level.
     */
    public GbtSendLocalCommand(String cmd) {
        this.cmd = cmd;
        inDir = false;
        isComplete = false;
        logger.warn(cmd);
    }

    /**
     * dir becomes the child process's working directory. It is read only when run() executes. cmd
     * is split on whitespace and run without a shell.
     */
    public GbtSendLocalCommand(String cmd, String dir) {
        this.cmd = cmd;
        this.dir = dir;
        inDir = true;
        isComplete = false;
        logger.warn(cmd);
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and starts it without a shell, so
     * pipes and redirects are not interpreted. This reads stdout to its end, then waits for exit,
     * and returns stdout with each line ending in "\n". On any exception it logs and returns
     * whatever was read, which may be empty.
     */
    public String executeCommand(String command) {
        StringBuffer output = new StringBuffer();
        
        Process p;
        try {
            p = Runtime.getRuntime().exec(command);
            BufferedReader reader = 
                    new BufferedReader(new InputStreamReader(p.getInputStream()));
            
            String line = "";            
            while ((line = reader.readLine())!= null) {
                output.append(line + "\n");
            }
            p.waitFor();
            
        } catch (Exception e) {
            GSMLogger.print(e);
        }

        return output.toString();
    }

    public boolean isError() {
        return isError;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * All three getters turn single quotes into double quotes, so it's comes back as it"s.
     */
    public String getInputStream() {
        return inputMessage.replace("'", "\"");
    }

    public String getErrorStream() {
        return errMessage.replace("'", "\"");
    }

    public String getLastLine() {
        return lastLine.replace("'", "\"");
    }

    @Override
    public void run() {
        // The two-argument constructor is the only way to set inDir.
        if (inDir) {
            ExecuteCmdInDirectory();
        } else {
            ExecuteCmd();
        }
    }

    private void ExecuteCmd() {
        GSMLogger.print(new StringBuilder("Local Command: ").append(cmd).toString());

        try {
            String[] exe = null;
            this.isError = false;
            // On Unix-like hosts the command goes through bash -c, so shell syntax works. On an OS
            // that matches neither check, exe stays null and exec throws NullPointerException,
            // which the catch turns into an error.
            if (OS.isUnix()) {
                exe = new String[] { "/bin/bash", "-c", cmd };
            } else if (OS.isWindows()) {
                exe = new String[] { "cmd ", "/c", cmd };
            }
            Process p = Runtime.getRuntime().exec(exe);

            // stderr is drained on a thread of its own while stdout is read here, so a command
            // that fills either pipe can't block. The exit code is never consulted. isError ends
            // true only if stderr produced at least one line or an exception occurred.
            ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
            Thread errReader = drain(p.getErrorStream(), errBytes);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String b;
            while ((b = buffer.readLine()) != null) {
                // Output is appended across repeated run() calls, because these fields are never
                // cleared.
                this.inputMessage += b + "\n";
                // lastLine ends as the last stderr line if there is one, otherwise the last stdout
                // line.
                this.lastLine = b;
                this.isError = false;
            }

            errReader.join();
            buffer = new BufferedReader(new StringReader(errBytes.toString()));
            while ((b = buffer.readLine()) != null) {
                this.errMessage += b + "\n";
                this.lastLine = b;
                this.isError = true;
            }

            // An interrupt is logged and not rethrown.
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                GSMLogger.print("Wait for Process execution!");
            }
        } catch (Exception e) {
            logger.warn("Execute local commad error");
            this.isError = true;
        } finally {
            this.isComplete = true;
        }
    }

    /**
     * Like ExecuteCmd, but the command is split on whitespace and run as an argument list, without
     * a shell, with dir as its working directory. Both streams are read before waitFor. stderr
     * output does not set isError here; only an exception does, including one from a missing
     * directory.
     */
    private void ExecuteCmdInDirectory() {
        GSMLogger.print(new StringBuilder("Local Command: ").append(cmd).append(" Execute directory: ").append(dir).toString());
        ProcessBuilder pb = new ProcessBuilder(cmd.trim().split("\\s+"));
        pb.directory(new File(dir));
        pb.environment();

        try {
            final Process p = pb.start();
            p.getInputStream();
            ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
            Thread errReader = drain(p.getErrorStream(), errBytes);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String b;
            while ((b = buffer.readLine()) != null) {
                this.inputMessage += b + "\n";
                this.lastLine = b;
            }

            errReader.join();
            buffer = new BufferedReader(new StringReader(errBytes.toString()));
            while ((b = buffer.readLine()) != null) {
                this.errMessage += b + "\n";
                this.lastLine = b;
            }

            // Reached only after both streams hit end of file. An interrupt here goes to the catch
            // and sets isError.
            p.waitFor();

        } catch (Exception e) {
            GSMLogger.print("Execute local commad error");
            this.isError = true;
        } finally {
            this.isComplete = true;
        }
    }

    /**
     * Copies in to out on a thread of its own, so the other stream of the process can be read
     * meanwhile.
     */
    private static Thread drain(InputStream in, ByteArrayOutputStream out) {
        Thread reader = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException e) {
                GSMLogger.print(e);
            }
        });
        reader.start();
        return reader;
    }
}
