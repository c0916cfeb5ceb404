/*
 * Builds the raw request bytes and parses the reply for the two host name operations. Both share
 * NetFn 2E and a four-byte header, and they differ only in command code and payload.
 */
package Gbt.utility.networkconfig;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The BMC host name OEM commands (NetFn 2E, maker number 0A 3C 00 first in request and reply,
 * sub-function 20h): get 2E/11 [0A 3C 00 20] gives [0A 3C 00 n name(n ASCII)]; set 2E/10
 * [0A 3C 00 20 n name(n)] gives [0A 3C 00].
 */
public enum BMCNetworkConfigIPMIOptions implements GbtIPMIOptions<BMCNetworkConfigCommand.Builder> {

    GET_HOSTNAME(0, "Get host name", (byte) 0x11),
    SET_HOSTNAME(1, "Set host name", (byte) 0x10);

    private static final byte[] IANA = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00};
    private static final byte SUB_HOSTNAME = 0x20;

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private BMCNetworkConfigIPMIOptions(int optionCode, String item, byte cmd) {
        this.optionCode = optionCode;
        this.item = item;
        this.cmd = cmd;
    }

    @Override
    public int getOptionCode() {
        return optionCode;
    }

    @Override
    public String getItem() {
        return item;
    }

    @Override
    public byte getNetFn() {
        return 0x2E;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    /**
     * SET_HOSTNAME sends the builder's host name; a null builder only suits GET_HOSTNAME.
     */
    @Override
    public byte[] rebuildRequestData(BMCNetworkConfigCommand.Builder commandArgs) {
        // The header is built fresh on each call, so the shared IANA array is never returned or
        // changed.
        byte[] header = {IANA[0], IANA[1], IANA[2], SUB_HOSTNAME};
        if (this == GET_HOSTNAME) {
            return header;
        }
        // Needs a non-null hostname that checkArgs has passed through the 63-character ASCII
        // pattern, so the length cast below fits in one byte.
        byte[] name = commandArgs.hostname.getBytes(StandardCharsets.US_ASCII);
        // For example, "bmc1" makes 4 + 1 + 4 = 9 bytes: the header, the length 04, then the four
        // characters.
        byte[] request = Arrays.copyOf(header, header.length + 1 + name.length);
        request[header.length] = (byte) name.length;
        System.arraycopy(name, 0, request, header.length + 1, name.length);
        return request;
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        if (this == SET_HOSTNAME) {
            // The reply body is not read for a set; reaching this point is taken as success.
            return new NullJSONData().setMessages(item + " success.").setError(false);
        }
        byte[] response = gbtResponseData.getAllResponseData();
        // The first three bytes must echo the maker number, and a length byte must follow them.
        if (response == null || response.length < 4 || !Arrays.equals(Arrays.copyOf(response, 3), IANA)) {
            return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
        }
        // The declared length is capped by the bytes actually present; for example, [0A 3C 00 05 n
        // o d e] declares 5 but yields "node".
        int length = Math.min(response[3] & 0xFF, response.length - 4);
        return new BMCNetworkHostnameData().setHostname(new String(response, 4, length, StandardCharsets.US_ASCII));
    }
}
