/*
 * Encodes Chassis Identify as a LAN request whose only data byte is lightTime; decoding throws
 * IllegalArgumentException for a message that is not this command's LAN response, and
 * IPMIException for any completion code other than Ok.
 */
package com.veraxsystems.vxipmi.coding.commands.chassis;

import org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder;
import org.metricshub.ipmi.core.coding.commands.IpmiVersion;
import org.metricshub.ipmi.core.coding.commands.ResponseData;
import org.metricshub.ipmi.core.coding.commands.chassis.ChassisControlResponseData;
import org.metricshub.ipmi.core.coding.payload.CompletionCode;
import org.metricshub.ipmi.core.coding.payload.IpmiPayload;
import org.metricshub.ipmi.core.coding.payload.lan.IPMIException;
import org.metricshub.ipmi.core.coding.payload.lan.IpmiLanRequest;
import org.metricshub.ipmi.core.coding.payload.lan.IpmiLanResponse;
import org.metricshub.ipmi.core.coding.payload.lan.NetworkFunction;
import org.metricshub.ipmi.core.coding.protocol.AuthenticationType;
import org.metricshub.ipmi.core.coding.protocol.IpmiMessage;
import org.metricshub.ipmi.core.coding.security.CipherSuite;
import org.metricshub.ipmi.core.common.TypeConverter;

/**
 * Chassis Identify (NetFn Chassis, command 04h): lights the identify LED for lightTime seconds,
 * 0 turns it off. Built like ChassisControl; the response carries no data.
 */
public class ChassisIdentifyControl extends IpmiCommandCoder {

    private final byte lightTime;

    public ChassisIdentifyControl(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
            byte lightTime) {
        super(version, cipherSuite, authenticationType);
        this.lightTime = lightTime;
    }

    @Override
    public byte getCommandCode() {
        return 0x04;
    }

    @Override
    public NetworkFunction getNetworkFunction() {
        return NetworkFunction.ChassisRequest;
    }

    @Override
    protected IpmiPayload preparePayload(int sequenceNumber) {
        return new IpmiLanRequest(getNetworkFunction(), getCommandCode(), new byte[] { lightTime },
                TypeConverter.intToByte(sequenceNumber));
    }

    @Override
    public ResponseData getResponseData(IpmiMessage message) throws IPMIException {
        if (!isCommandResponse(message) || !(message.getPayload() instanceof IpmiLanResponse)) {
            throw new IllegalArgumentException("This is not a response for Chassis Identify command");
        }
        CompletionCode completionCode = ((IpmiLanResponse) message.getPayload()).getCompletionCode();
        if (completionCode != CompletionCode.Ok) {
            throw new IPMIException(completionCode);
        }
        return new ChassisControlResponseData();
    }
}
