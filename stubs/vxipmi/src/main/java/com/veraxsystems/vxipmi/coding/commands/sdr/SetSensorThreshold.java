package com.veraxsystems.vxipmi.coding.commands.sdr;

import org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder;
import org.metricshub.ipmi.core.coding.commands.IpmiVersion;
import org.metricshub.ipmi.core.coding.commands.ResponseData;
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
 * Set Sensor Thresholds (NetFn Sensor, command 26h): writes all six thresholds of a sensor.
 * Request data: sensor number, mask 3Fh (all six set), then the raw lower non-critical, lower
 * critical, lower non-recoverable, upper non-critical, upper critical and upper non-recoverable
 * values.
 */
public class SetSensorThreshold extends IpmiCommandCoder {

    /**
     * What the command reads from a full sensor record. The names and types are those of the
     * library's FullSensorRecord; calcFormula turns a raw reading (0-255) into its value.
     */
    public interface Thresholds {
        byte getSensorNumber();
        double calcFormula(int raw);
        double getLowerNonCriticalThreshold();
        double getLowerCriticalThreshold();
        double getLowerNonRecoverableThreshold();
        double getUpperNonCriticalThreshold();
        double getUpperCriticalThreshold();
        double getUpperNonRecoverableThreshold();
    }

    private final byte[] requestData;

    public SetSensorThreshold(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
            Thresholds record) {
        super(version, cipherSuite, authenticationType);
        requestData = new byte[] { record.getSensorNumber(), 0x3F,
                toRaw(record, record.getLowerNonCriticalThreshold()), toRaw(record, record.getLowerCriticalThreshold()),
                toRaw(record, record.getLowerNonRecoverableThreshold()), toRaw(record, record.getUpperNonCriticalThreshold()),
                toRaw(record, record.getUpperCriticalThreshold()), toRaw(record, record.getUpperNonRecoverableThreshold()) };
    }

    /**
     * The raw value whose conversion by the record's own formula comes nearest to value.
     */
    private static byte toRaw(Thresholds record, double value) {
        int raw = 0;
        for (int i = 1; i < 256; i++) {
            if (Math.abs(record.calcFormula(i) - value) < Math.abs(record.calcFormula(raw) - value)) {
                raw = i;
            }
        }
        return TypeConverter.intToByte(raw);
    }

    @Override
    public byte getCommandCode() {
        return 0x26;
    }

    @Override
    public NetworkFunction getNetworkFunction() {
        return NetworkFunction.SensorRequest;
    }

    @Override
    protected IpmiPayload preparePayload(int sequenceNumber) {
        return new IpmiLanRequest(getNetworkFunction(), getCommandCode(), requestData,
                TypeConverter.intToByte(sequenceNumber));
    }

    @Override
    public ResponseData getResponseData(IpmiMessage message) throws IPMIException {
        if (!isCommandResponse(message) || !(message.getPayload() instanceof IpmiLanResponse)) {
            throw new IllegalArgumentException("This is not a response for Set Sensor Thresholds command");
        }
        CompletionCode completionCode = ((IpmiLanResponse) message.getPayload()).getCompletionCode();
        if (completionCode != CompletionCode.Ok) {
            throw new IPMIException(completionCode);
        }
        return new SetSensorThresholdResponseData();
    }
}
