/*
 * Runs one-shot TFTP downloads and uploads against a host and port using the Apache Commons Net
 * TFTPClient, always in binary mode. Each call builds its own client with a 60-second default
 * timeout, opens a local UDP socket, moves the file, and closes the socket and the stream in a
 * finally block. Checked failures are logged and swallowed, so the caller gets neither a result
 * nor an exception to tell success from failure. An instance holds only the port and the mode,
 * both fixed at construction.
 */
package com.zalberex.tftp;

import com.zalberex.log.GSMLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public class TFTPClientAgent {
    /**
     * Both constructors set this to TFTP.BINARY_MODE, and nothing else in the class changes it.
     */
    private int transferMode;
    /**
     * The standard TFTP port, which the no-argument constructor keeps.
     */
    private int port = 69;

    public TFTPClientAgent() {
        transferMode = TFTP.BINARY_MODE;
        // This port default is 69
    }

    public TFTPClientAgent(int port) {
        transferMode = TFTP.BINARY_MODE;
        this.port = port;
    }


    /**
     *
     * @param hostname: Host server ip
     * @param localFilename: local file position
     * @param remoteFilename: Remote file name
     */
    public void getFileFromTFTP(String hostname, String localFilename, String remoteFilename) {
        TFTPClient tftp = new TFTPClient();
        FileOutputStream output = null;
        // Given to the library in milliseconds as the default socket timeout for this transfer.
        tftp.setDefaultTimeout(60000);
        try {

            // Fixed 3-second pause before the socket opens; an interrupt here reaches the
            // InterruptedException branch before any local file is touched.
            Thread.sleep(3000);
            tftp.open();
            File file = new File(localFilename);
            GSMLogger.print("Local position:"+file.getAbsolutePath());
            // An existing local file is removed before writing, and the boolean result of delete
            // is ignored.
            if(file.exists()) {
                file.delete();
            }

            output = new FileOutputStream(file);
            // The hostname string is resolved inside this call, which is where an
            // UnknownHostException can come from.
            tftp.receiveFile(remoteFilename, transferMode, output, hostname, port);

        } catch (final SocketException e) {
            GSMLogger.print("[TFTPclient] getFileFromTFTP - SocketException: could not open local UDP socket. " + e.getMessage());
            GSMLogger.print(e);

        } catch (final UnknownHostException e) {
            GSMLogger.print("[TFTPclient] getFileFromTFTP - UnknownHostException: could not resolve hostname." + e.getMessage());
        } catch (final IOException e) {
            tftp.close();
            GSMLogger.print("[TFTPclient] getFileFromTFTP - IOException: could not open local file for writing." + e.getMessage());
        } catch (final java.lang.InterruptedException e) {
            // Restores the interrupt flag so that code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            GSMLogger.print("[TFTPclient] getFileFromTFTP - InterruptedException: download not started." + e.getMessage());
        } finally {
            // Runs on every path, success included; output is still null when the failure happened
            // before the stream was created.
            tftp.close();
            try {
                if (output != null) {
                    output.close();
                }
            } catch (final IOException e) {
                System.err.println("[TFTPclient] IOException: error closing file." + e.getMessage());
            }
        }
    }

    public void sendFiletoTFTP(String hostname, String localFilename, String remoteFilename) {
        FileInputStream input = null;
        TFTPClient tftp = new TFTPClient();
        tftp.setDefaultTimeout(60000);
        try {
            //open the UDP socket
            tftp.open();
            input = new FileInputStream(localFilename);
            tftp.sendFile(remoteFilename, transferMode, input, hostname, port);

        } catch (final SocketException e) {
            GSMLogger.print("[TFTPclient] sendFiletoTFTP - SocketException: could not open local UDP socket. "+ e.getMessage());
        }catch (final UnknownHostException e) {
            System.err.println("[TFTPclient] sendFiletoTFTP - UnknownHostException: could not resolve hostname. "+ e.getMessage());
        }catch (final IOException e) {
            System.err.println("[TFTPclient] sendFiletoTFTP - IOException: I/O exception occurred while sending file. "+ e.getMessage());
        } finally {
            tftp.close();
            try {
                if (input != null) {
                    input.close();
                }
            } catch (final IOException e) {
                System.err.println("[TFTPclient] sendFiletoTFTP - IOException: error closing file.");
                System.err.println(e.getMessage());
            }
        }
    }



    /**
     * Manual test that downloads 319.img from a TFTP server on localhost port 69 into the working
     * directory under the same name; "Download complete" is printed even after a failure, because
     * errors only go to the log.
     */
    public static void main(String[] s) {
        // This is for test
        int port = 69;
        String host = "127.0.0.1";
        String file = "319.img";
        TFTPClientAgent client = new TFTPClientAgent(port);
        // Sample: client.getFileFromTFTP(hostname, local file name, remote file name)
        client.getFileFromTFTP(host, file, file);
        GSMLogger.print("Download complete");
    }
}
