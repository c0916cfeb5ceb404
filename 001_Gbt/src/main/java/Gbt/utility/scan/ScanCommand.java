/*
 * checkAll must pass before execute: it validates the arguments and either fills the range or sets
 * the ssdp flag. execute then builds the candidate addresses and probes them in parallel on a
 * bounded thread pool. It reads the futures in submission order, so the results keep candidate
 * order, and afterwards writes the node list. Probes only read the builder's settings and each
 * returns its own result, so commandResults is filled on the calling thread alone.
 */
package Gbt.utility.scan;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.MultiNode.rmcpPing;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Finds BMCs. "rmcp" sends an RMCP/ASF presence ping (UDP 623) to every IPv4 address of a range;
 * "ssdp" asks the local network for Redfish services with an SSDP M-SEARCH. Unless ping-only,
 * each BMC found is logged into with the scan's credentials and its MAC address (LAN parameter 5)
 * read. One {@link ScanResultsData} per BMC, in address order; their addresses are saved as the
 * node list ({@link #getNodeList()}) that commands given no -H, -S or -L run on.
 */
public final class ScanCommand extends AbstractCommand<ScanCommand.Builder> {

    public static final String COMMAND_NAME = "scan";

    private static final String NODE_LIST = "results" + File.separator + "nodelist.txt";
    /** At most a /16 per scan. */
    private static final long MAXIMUM_ADDRESSES = 65536;
    /**
     * Upper limit on probe threads; fewer are started when there are fewer candidates.
     */
    private static final int POOL_SIZE = 64;
    private static final int SSDP_PORT = 1900;
    /**
     * The search's MX: 2 asks responders to reply within 2 seconds, so this 3000 ms wait leaves a
     * margin.
     */
    private static final int SSDP_WAIT_MS = 3000;
    private static final String SSDP_SEARCH = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
            + "MX: 2\r\nST: urn:dmtf-org:service:redfish-rest:1\r\n\r\n";
    /** Get LAN Configuration Parameters 0C/02: channel 1, parameter 5 (MAC address), set 0, block 0. */
    private static final byte[] GET_MAC = {0x01, 0x05, 0x00, 0x00};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String username = "admin";
        private String password = "password";
        private String startIP;
        private String endIP;
        /**
         * With both false the scan pings a range and logs in; ssdp is set only by checkArgs.
         */
        private boolean pingOnly = false;
        private boolean ssdp = false;

        /**
         * CLI: "rmcp,first,last" or "ssdp", as one word or split at the commas (as -S passes it).
         * No arguments: the range of setStartIP and setEndIP. At most 65536 addresses.
         */
        @Override
        public boolean checkArgs() {
            // Arguments, when present, replace any range set through the setters; without
            // arguments the setter values are checked instead.
            if (this.args != null && this.args.length > 0) {
                String[] words = String.join(",", this.args).split(",");
                // Only "ssdp" on its own, in any case, selects SSDP; no range is read or checked
                // then.
                if (words.length == 1 && "ssdp".equalsIgnoreCase(words[0])) {
                    this.ssdp = true;
                    return true;
                }
                if (words.length != 3 || !"rmcp".equalsIgnoreCase(words[0])) {
                    return false;
                }
                this.startIP = words[1];
                this.endIP = words[2];
            }
            long first = toLong(this.startIP), last = toLong(this.endIP);
            return first >= 0 && last >= first && last - first < MAXIMUM_ADDRESSES;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ScanCommand build() {
            return new ScanCommand(this);
        }

        @Override
        public void close() throws Exception {
            // pingOnly and ssdp keep their values; the logger writer is closed last.
            this.args = null;
            this.username = null;
            this.password = null;
            this.startIP = null;
            this.endIP = null;
            this.loggerWriter.close();
        }

        public Builder setUsername(String username) {
            this.username = username;
            return getThis();
        }

        public Builder setPassword(String password) {
            this.password = password;
            return getThis();
        }

        public Builder setStartIP(String startIP) {
            this.startIP = startIP;
            return getThis();
        }

        public Builder setEndIP(String endIP) {
            this.endIP = endIP;
            return getThis();
        }

        /**
         * true: only ping; no login and no MAC address.
         */
        public Builder isPingOnly(boolean pingOnly) {
            this.pingOnly = pingOnly;
            return getThis();
        }
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected ScanCommand(Builder commandArgs) {
        super(commandArgs);
        // The command's own log lines use "localhost_scan", while each probe logs under
        // "<ip>_scan".
        this.commandID = "localhost_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    /**
     * The file of the last scan's BMC addresses, one a line.
     */
    public static String getNodeList() {
        return NODE_LIST;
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
        // The receiver from getInstance is checked here rather than in the constructor, so a null
        // receiver only causes a failure once checkAll runs.
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "IPMI command receiver is null.");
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
        List<String> candidates = new ArrayList<>();
        // A failed SSDP send ends the scan before any probe runs, and the node list is not
        // written.
        if (this.commandArgs.ssdp) {
            if (!ssdpSearch(candidates)) {
                return false;
            }
        } else {
            // Inclusive range; checkArgs limits it to at most 65536 addresses.
            for (long ip = toLong(this.commandArgs.startIP); ip <= toLong(this.commandArgs.endIP); ip++) {
                // Turns the number back into dotted form, e.g. 167772161 gives 10.0.0.1.
                candidates.add((ip >> 24 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF));
            }
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Scan " + candidates.size() + " address(es).");

        // Uses between 1 and 64 threads: 10 candidates give 10, 1000 give 64, and an empty list
        // still gets 1, since newFixedThreadPool rejects 0.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(POOL_SIZE, candidates.size())));
        try {
            List<Future<ScanResultsData>> probes = new ArrayList<>();
            for (String ip : candidates) {
                // All probes are submitted before any is awaited, so up to POOL_SIZE run at once.
                probes.add(pool.submit(() -> probe(ip)));
            }
            // Reading the futures in submission order keeps results in candidate order (address
            // order for rmcp, first-answer order for ssdp), whichever probe finishes first.
            for (Future<ScanResultsData> probe : probes) {
                // get blocks until that probe ends. An exception inside any probe surfaces here as
                // ExecutionException, fails the whole scan, and no node list is written.
                ScanResultsData data = probe.get();
                // null means the host did not answer the ping, so only answering hosts are kept.
                if (data != null) {
                    this.commandResults.add(data);
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Scan interrupted.", e);
            return false;
        } finally {
            // shutdownNow interrupts any probes still running after an early exit; after a normal
            // pass every future is already done.
            pool.shutdownNow();
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, this.commandResults.size() + " BMC(s) found.");

        List<String> nodes = new ArrayList<>();
        // Every found address goes into the node list, including BMCs whose login failed.
        for (ScanResultsData data : getCommandResults(ScanResultsData.class)) {
            nodes.add(data.getBmcIpAddress());
        }
        try {
            File nodeList = new File(NODE_LIST);
            // Creates the results directory under the working directory if needed; using the
            // absolute file ensures a parent directory exists to create.
            Files.createDirectories(nodeList.getAbsoluteFile().getParentFile().toPath());
            // Default write options truncate the file, so each scan replaces the previous list,
            // and an empty scan leaves an empty file.
            Files.write(nodeList.toPath(), nodes, StandardCharsets.UTF_8);
        } catch (IOException ioe) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Save node list " + NODE_LIST + " fail.", ioe);
            return false;
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "Node list saved to " + NODE_LIST + ".");
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }

    /**
     * A BMC found at ip, or null. SSDP answers count as found without a ping.
     */
    private ScanResultsData probe(String ip) {
        // Only range scans ping, because SSDP candidates have already answered the search.
        if (!this.commandArgs.ssdp) {
            rmcpPing ping = new rmcpPing(ip);
            ping.run();
            if (!ping.isgotIP()) {
                return null;
            }
        }
        // A ping-only result has a null MAC and a null login flag.
        if (this.commandArgs.pingOnly) {
            return new ScanResultsData(ip, null, null);
        }
        String id = ip + "_" + COMMAND_NAME;
        // A null handle counts as a failed login and is recorded as false, with no MAC.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(ip, this.commandArgs.username, this.commandArgs.password, COMMAND_NAME, id);
        if (handle == null) {
            return new ScanResultsData(ip, null, false);
        }
        GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x0C, (byte) 0x02, GET_MAC, COMMAND_NAME, id);
        // The connection is closed right after the single request, before the reply is parsed.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, id);
        byte[] data = reply == null ? null : reply.getAllResponseData();
        // With no reply or fewer than 7 bytes, the MAC stays null while the login flag is true;
        // otherwise it skips the first byte and turns the next six into 12 hex digits.
        return new ScanResultsData(ip, data == null || data.length < 7 ? null : GbtCommonConverters.bytesToHex(Arrays.copyOfRange(data, 1, 7)), true);
    }

    /**
     * Sends the M-SEARCH to the SSDP group and adds the address of every Redfish service that
     * answers within SSDP_WAIT_MS. False when the search cannot be sent.
     */
    private boolean ssdpSearch(List<String> found) {
        // Keeps only one entry per answering host, in first-answer order.
        Set<String> answers = new LinkedHashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] search = SSDP_SEARCH.getBytes(StandardCharsets.US_ASCII);
            // Sent once to the multicast group from an ephemeral local port, where the unicast
            // replies arrive.
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName("239.255.255.250"), SSDP_PORT));
            long end = System.currentTimeMillis() + SSDP_WAIT_MS;
            byte[] buffer = new byte[2048];
            // left is recomputed after every packet, so the total wait stays near SSDP_WAIT_MS
            // however many replies come. For example, a reply at 1200 ms leaves 1800 ms.
            for (long left = SSDP_WAIT_MS; left > 0; left = end - System.currentTimeMillis()) {
                // left is above 0 here, so setSoTimeout never receives 0, which would mean waiting
                // without limit.
                socket.setSoTimeout((int) left);
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException ste) {
                    // A timeout ends the wait; any other IOException from receive goes to the
                    // outer catch and fails the search.
                    break;
                }
                String text = new String(buffer, 0, reply.getLength(), StandardCharsets.US_ASCII);
                // Only 200 replies mentioning redfish-rest count, so other SSDP services on the
                // network are ignored.
                if (text.startsWith("HTTP/1.1 200") && text.contains("redfish-rest")) {
                    answers.add(reply.getAddress().getHostAddress());
                }
            }
        } catch (IOException ioe) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "SSDP search fail : " + ioe.getMessage());
            return false;
        }
        // An empty answer set still returns true, so the scan goes on with no candidates and
        // writes an empty node list.
        if (answers.isEmpty()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "No Redfish service answered the SSDP search.");
        }
        found.addAll(answers);
        return true;
    }

    /**
     * A dotted IPv4 literal as a number, or -1 when it is not one.
     */
    private static long toLong(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long value = 0;
        for (String part : ip.split("\\.")) {
            int b = Integer.parseInt(part);
            if (b > 255) {
                return -1;
            }
            value = value << 8 | b;
        }
        return value;
    }
}
