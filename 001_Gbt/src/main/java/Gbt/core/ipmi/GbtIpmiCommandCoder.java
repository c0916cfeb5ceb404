package Gbt.core.ipmi;

import com.veraxsystems.vxipmi.coding.commands.IpmiCommandCoder;
import com.veraxsystems.vxipmi.coding.commands.IpmiVersion;
import com.veraxsystems.vxipmi.coding.commands.ResponseData;
import com.veraxsystems.vxipmi.coding.payload.CompletionCode;
import com.veraxsystems.vxipmi.coding.payload.IpmiPayload;
import com.veraxsystems.vxipmi.coding.payload.lan.IPMIException;
import com.veraxsystems.vxipmi.coding.payload.lan.IpmiLanRequest;
import com.veraxsystems.vxipmi.coding.payload.lan.IpmiLanResponse;
import com.veraxsystems.vxipmi.coding.payload.lan.NetworkFunction;
import com.veraxsystems.vxipmi.coding.protocol.AuthenticationType;
import com.veraxsystems.vxipmi.coding.protocol.IpmiMessage;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;
import com.veraxsystems.vxipmi.common.TypeConverter;

/**
 * A raw IPMI v2.0 request with any NetFn byte, command and request data (may be null).
 *
 * The library's NetworkFunction enum knows only the standard NetFns, so the LAN request is built
 * with a placeholder and its NetFn byte is then set directly. The library matches the response to
 * the request by sequence number and keeps its NetFn byte as it came, so OEM responses (e.g. 2Fh)
 * decode as well.
 */
public class GbtIpmiCommandCoder extends IpmiCommandCoder {

    private final byte netFn;
    private final byte cmd;
    private final byte[] requestData;

    public GbtIpmiCommandCoder(CipherSuite cipherSuite, byte netFn, byte cmd, byte[] requestData) {
        super(IpmiVersion.V20, cipherSuite, AuthenticationType.RMCPPlus);
        this.netFn = netFn;
        this.cmd = cmd;
        this.requestData = requestData;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    /**
     * Not used by the library for sending; null for a NetFn the enum does not have.
     */
    @Override
    public NetworkFunction getNetworkFunction() {
        for (NetworkFunction networkFunction : NetworkFunction.values()) {
            if (networkFunction.getCode() == netFn) {
                return networkFunction;
            }
        }
        return null;
    }

    @Override
    protected IpmiPayload preparePayload(int sequenceNumber) {
        return new IpmiLanRequest(NetworkFunction.ApplicationRequest, cmd, requestData,
                TypeConverter.intToByte(sequenceNumber)) {
            {
                networkFunction = netFn;
            }
        };
    }

    /**
     * Throws IPMIException for a completion code other than Ok.
     */
    @Override
    public ResponseData getResponseData(IpmiMessage message) throws IPMIException {
        if (!isCommandResponse(message) || !(message.getPayload() instanceof IpmiLanResponse)) {
            throw new IllegalArgumentException("This is not a response for command " + cmd);
        }
        IpmiLanResponse response = (IpmiLanResponse) message.getPayload();
        if (response.getCompletionCode() != CompletionCode.Ok) {
            throw new IPMIException(response.getCompletionCode());
        }
        return new GbtIpmiCommandResponseData(response.getData());
    }
}
