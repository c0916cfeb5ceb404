/*
 * Opens a Serial over LAN channel on an IPMI session and carries character data both ways. The
 * constructor activates the first free SOL payload instance, raising the session to Administrator
 * and retrying once if refused for privilege; if the BMC answers with another UDP port, a session
 * on that port is reused or opened and the payload activated there as well. Writes go out in
 * chunks bounded by the activation's inbound payload size, whole-message NACKs are retried and
 * partial ones resent from the first unaccepted character. Reads drain the inbound listener's
 * buffer; close deactivates the payload and, when isSessionInternal is set, closes the session and
 * tears down the connector.
 */
package com.veraxsystems.vxipmi.api.sol;

/*-
 * ╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲
 * IPMI Java Client
 * ჻჻჻჻჻჻
 * Copyright 2023 Verax Systems, MetricsHub
 * ჻჻჻჻჻჻
 * This program is free software: you can redistribute it and/or modify
 * it under the terms of the GNU Lesser General Public License as
 * published by the Free Software Foundation, either version 3 of the
 * License, or (at your option) any later version.
 *
 * This program is distributed in the hope that it will be useful,
 * but WITHOUT ANY WARRANTY; without even the implied warranty of
 * MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the
 * GNU General Lesser Public License for more details.
 *
 * You should have received a copy of the GNU General Lesser Public
 * License along with this program.  If not, see
 * <http://www.gnu.org/licenses/lgpl-3.0.html>.
 * ╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱╲╱
 */

import org.metricshub.ipmi.core.api.async.ConnectionHandle;
import org.metricshub.ipmi.core.api.sol.CipherSuiteSelectionHandler;
import org.metricshub.ipmi.core.api.sol.SOLException;
import org.metricshub.ipmi.core.api.sol.SolEventListener;
import org.metricshub.ipmi.core.api.sol.SpecificCipherSuiteSelector;
import org.metricshub.ipmi.core.api.async.InboundSolMessageListener;
import org.metricshub.ipmi.core.api.sync.IpmiConnector;
import org.metricshub.ipmi.core.coding.PayloadCoder;
import org.metricshub.ipmi.core.coding.commands.IpmiVersion;
import org.metricshub.ipmi.core.coding.commands.PrivilegeLevel;
import org.metricshub.ipmi.core.coding.commands.payload.ActivateSolPayload;
import org.metricshub.ipmi.core.coding.commands.payload.ActivateSolPayloadResponseData;
import org.metricshub.ipmi.core.coding.commands.payload.DeactivatePayload;
import org.metricshub.ipmi.core.coding.commands.payload.GetPayloadActivationStatus;
import org.metricshub.ipmi.core.coding.commands.payload.GetPayloadActivationStatusResponseData;
import org.metricshub.ipmi.core.coding.commands.session.SetSessionPrivilegeLevel;
import org.metricshub.ipmi.core.coding.payload.CompletionCode;
import org.metricshub.ipmi.core.coding.payload.lan.IPMIException;
import org.metricshub.ipmi.core.coding.payload.sol.SolAckState;
import org.metricshub.ipmi.core.coding.payload.sol.SolMessage;
import org.metricshub.ipmi.core.coding.payload.sol.SolOperation;
import org.metricshub.ipmi.core.coding.protocol.AuthenticationType;
import org.metricshub.ipmi.core.coding.protocol.PayloadType;
import org.metricshub.ipmi.core.coding.security.CipherSuite;
import org.metricshub.ipmi.core.coding.sol.SolCoder;
import org.metricshub.ipmi.core.coding.sol.SolResponseData;
import org.metricshub.ipmi.core.common.Constants;
import org.metricshub.ipmi.core.common.TypeConverter;
import org.metricshub.ipmi.core.connection.Session;
import org.metricshub.ipmi.core.connection.SessionException;
import org.metricshub.ipmi.core.connection.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Takes the place of the library's SerialOverLan (the library's code and members, without their
 * comments), which hands an acknowledgement of written characters to the event listeners only when
 * it carries a status bit: a BMC acknowledges characters with no status set, so a listener waiting
 * for the acknowledgement of what it wrote never saw it. Here every acknowledgement is handed on.
 */
public class SerialOverLan implements Closeable {

    private static final Logger logger = LoggerFactory.getLogger(SerialOverLan.class);

    private final IpmiConnector connector;
    private final Session session;
    private final InboundSolMessageListener inboundMessageListener;
    private final List<SolEventListener> eventListeners;

    private boolean isSessionInternal;
    private int payloadInstance;
    private int maxPayloadSize;
    private boolean closed;

    public SerialOverLan(IpmiConnector connector, String remoteHost, int remotePort, String user, String password,
                         CipherSuiteSelectionHandler cipherSuiteSelectionHandler) throws SOLException, SessionException {
        this(connector, SessionManager.establishSession(connector, remoteHost, remotePort, user, password, cipherSuiteSelectionHandler));

        this.isSessionInternal = true;
    }

    public SerialOverLan(IpmiConnector connector, String remoteHost, String user, String password,
                         CipherSuiteSelectionHandler cipherSuiteSelectionHandler) throws SOLException, SessionException {
        this(connector, remoteHost, Constants.IPMI_PORT, user, password, cipherSuiteSelectionHandler);
    }

    public SerialOverLan(IpmiConnector connector, Session session) throws SOLException, SessionException {
        this.connector = connector;

        int solPayloadPort = activatePayload(connector, session.getConnectionHandle());

        this.session = resolveSession(connector, session.getConnectionHandle(), session, solPayloadPort);

        this.eventListeners = new LinkedList<SolEventListener>();
        this.inboundMessageListener = new InboundSolMessageListener(connector,
                this.session.getConnectionHandle(), eventListeners);

        connector.registerIncomingMessageListener(inboundMessageListener);
        this.closed = false;
    }

    private Session resolveSession(IpmiConnector connector, ConnectionHandle connectionHandle, Session session, int solPayloadPort) throws SOLException, SessionException {
        if (solPayloadPort != connectionHandle.getRemotePort()) {
            Session alternativeSession = connector.getExistingSessionForCriteria(connectionHandle.getRemoteAddress(),
                    solPayloadPort, connectionHandle.getUser());

            if (alternativeSession == null) {
                CipherSuiteSelectionHandler cipherSuiteSelector = new SpecificCipherSuiteSelector(connectionHandle.getCipherSuite());

                alternativeSession = SessionManager.establishSession(connector, connectionHandle.getRemoteAddress().getHostAddress(),
                        solPayloadPort, connectionHandle.getUser(), connectionHandle.getPassword(), cipherSuiteSelector);
                this.isSessionInternal = true;

            } else {
                this.isSessionInternal = false;
            }

            activatePayload(connector, alternativeSession.getConnectionHandle());

            return alternativeSession;
        } else {
            this.isSessionInternal = false;
            return session;
        }
    }

    private int activatePayload(IpmiConnector connector, ConnectionHandle connectionHandle) throws SOLException {
        try {
            this.payloadInstance = getFirstAvailablePayloadInstance(connector, connectionHandle);

            ActivateSolPayload activatePayload = new ActivateSolPayload(connectionHandle.getCipherSuite(), payloadInstance);
            ActivateSolPayloadResponseData activatePayloadResponseData = getActivatePayloadResponse(connector,
                    connectionHandle, activatePayload);

            this.maxPayloadSize = activatePayloadResponseData.getInboundPayloadSize();

            return activatePayloadResponseData.getPayloadUdpPortNumber();

        } catch (Exception e) {
            throw new SOLException("Cannot activate SOL payload due to exception during activation process", e);
        }
    }

    private ActivateSolPayloadResponseData getActivatePayloadResponse(IpmiConnector connector, ConnectionHandle connectionHandle, ActivateSolPayload activatePayload) throws Exception {
        ActivateSolPayloadResponseData activatePayloadResponseData;

        try {
            activatePayloadResponseData = (ActivateSolPayloadResponseData) connector.sendMessage(connectionHandle,
                    activatePayload);
        } catch (IPMIException e) {
            if (e.getCompletionCode() == CompletionCode.InsufficentPrivilege) {
                raiseSessionPrivileges(connector, connectionHandle);

                activatePayloadResponseData = (ActivateSolPayloadResponseData) connector.sendMessage(
                        connectionHandle, activatePayload);
            } else {
                throw e;
            }
        }

        return activatePayloadResponseData;
    }

    private int getFirstAvailablePayloadInstance(IpmiConnector connector, ConnectionHandle connectionHandle) throws Exception {
        GetPayloadActivationStatus getPayloadActivationStatus = new GetPayloadActivationStatus(connectionHandle.getCipherSuite(),
                PayloadType.Sol);
        GetPayloadActivationStatusResponseData getActivationResponseData = (GetPayloadActivationStatusResponseData) connector.sendMessage(
                connectionHandle, getPayloadActivationStatus);

        if (getActivationResponseData.getInstanceCapacity() <= 0 || getActivationResponseData.getAvailableInstances().isEmpty()) {
            throw new SOLException("Cannot activate SOL payload, as there are no available payload instances.");
        }

        return TypeConverter.byteToInt(getActivationResponseData.getAvailableInstances().get(0));
    }

    private void raiseSessionPrivileges(IpmiConnector connector, ConnectionHandle connectionHandle) throws Exception {
        SetSessionPrivilegeLevel setSessionPrivilegeLevel = new SetSessionPrivilegeLevel(IpmiVersion.V20,
                connectionHandle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator);
        connector.sendMessage(connectionHandle, setSessionPrivilegeLevel);
    }

    public boolean writeByte(byte singleByte) {
       return writeBytes(new byte[] {singleByte});
    }

    public boolean writeBytes(byte[] buffer) {
        boolean result = true;

        int maxBufferSize = maxPayloadSize - SolMessage.PAYLOAD_HEADER_LENGTH;
        byte[] remainingBytes = buffer;
        int currentIndex = 0;

        while (remainingBytes.length - currentIndex > maxBufferSize) {
            byte[] bufferChunk = Arrays.copyOfRange(remainingBytes, currentIndex, maxBufferSize);
            currentIndex += maxBufferSize;

            result &= sendMessage(bufferChunk);

            if (!result) {
                return false;
            }
        }

        if (remainingBytes.length - currentIndex > 0) {
            remainingBytes = Arrays.copyOfRange(remainingBytes, currentIndex, remainingBytes.length);
            result &= sendMessage(remainingBytes);
        }

        return result;
    }

    public boolean writeInt(int singleInt) {
        return writeBytes(new byte[] {TypeConverter.intToByte(singleInt)});
    }

    public boolean writeIntArray(int[] buffer) {
        byte[] byteBuffer = new byte[buffer.length];

        for (int i = 0; i < buffer.length; i++) {
            byteBuffer[i] = TypeConverter.intToByte(buffer[i]);
        }

        return writeBytes(byteBuffer);
    }

    public boolean writeString(String string) {
        return writeBytes(string.getBytes());
    }

    public boolean writeString(String string, Charset charset) {
        return writeBytes(string.getBytes(charset));
    }

    public byte[] readBytes() {
        return readBytes(inboundMessageListener.getAvailableBytesCount());
    }

    public byte[] readBytes(int byteCount) {
        return inboundMessageListener.readBytes(byteCount);
    }

    public byte[] readBytes(int byteCount, int timeout) {
        waitForData(byteCount, timeout);

        return readBytes(byteCount);
    }

    public int[] readIntArray() {
        return readIntArray(inboundMessageListener.getAvailableBytesCount());
    }

    public int[] readIntArray(int byteCount) {
        byte[] bytesArray = readBytes(byteCount);
        int[] intArray = new int[bytesArray.length];

        for (int i = 0; i < bytesArray.length; i++) {
            intArray[i] = TypeConverter.byteToInt(bytesArray[i]);
        }

        return intArray;
    }

    public int[] readIntArray(int byteCount, int timeout) {
        waitForData(byteCount, timeout);

        return readIntArray(byteCount);
    }

    public String readString() {
        return readString(inboundMessageListener.getAvailableBytesCount());
    }

    public String readString(int byteCount) {
        return new String(readBytes(byteCount));
    }

    public String readString(int byteCount, int timeout) {
        waitForData(byteCount, timeout);

        return readString(byteCount);
    }

    public String readString(Charset charset) {
        return readString(charset, inboundMessageListener.getAvailableBytesCount());
    }

    public String readString(Charset charset, int byteCount) {
        return new String(readBytes(byteCount), charset);
    }

    public String readString(Charset charset, int byteCount, int timeout) {
        waitForData(byteCount, timeout);

        return readString(charset, byteCount);
    }

    private void waitForData(int wantedByteCount, int timeout) {
        long startTime = System.currentTimeMillis();

        while (isTooFewBytesAvailable(wantedByteCount) && timeoutNotHit(timeout, startTime)) {
            // NOP, just waiting
        }
    }

    private boolean isTooFewBytesAvailable(int wantedByteCount) {
        return inboundMessageListener.getAvailableBytesCount() < wantedByteCount;
    }

    private boolean timeoutNotHit(int timeout, long startTime) {
        return System.currentTimeMillis() - startTime < timeout;
    }

    public boolean invokeOperations(SolOperation... operations) {
        Set<SolOperation> operationSet = new HashSet<SolOperation>();

        for (SolOperation operation : operations) {
            operationSet.add(operation);
        }

        return sendMessage(operationSet);
    }

    public void registerEventListener(SolEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(SolEventListener listener) {
        eventListeners.remove(listener);
    }

    private boolean sendMessage(byte[] characterData) {
        SolCoder payloadCoder = new SolCoder(characterData, session.getConnectionHandle().getCipherSuite());

        SolResponseData responseData = sendPayload(payloadCoder);

        notifyResponseListeners(characterData, new HashSet<SolOperation>(), responseData);

        byte[] remainingCharacterData = characterData;

        while (isNackForMessagePart(responseData, remainingCharacterData.length)) {
            remainingCharacterData = Arrays.copyOfRange(remainingCharacterData,
                    responseData.getAcceptedCharactersNumber(), remainingCharacterData.length);

            SolCoder partialPayloadCoder = new SolCoder(remainingCharacterData, session.getConnectionHandle().getCipherSuite());
            responseData = sendPayload(partialPayloadCoder);

            notifyResponseListeners(remainingCharacterData, new HashSet<SolOperation>(), responseData);
        }

        return responseData != null && responseData.getAcknowledgeState() == SolAckState.ACK;
    }

    private boolean sendMessage(Set<SolOperation> operations) {
        SolCoder payloadCoder = new SolCoder(operations, session.getConnectionHandle().getCipherSuite());

        SolResponseData responseData = sendPayload(payloadCoder);

        notifyResponseListeners(new byte[0], operations, responseData);

        return responseData != null && responseData.getAcknowledgeState() == SolAckState.ACK;
    }

    private void notifyResponseListeners(byte[] characterData, Set<SolOperation> solOperations, SolResponseData responseData) {
        if (responseData != null && responseData.getStatuses() != null) {
            for (SolEventListener listener : eventListeners) {
                listener.processResponseEvent(responseData.getStatuses(), characterData, solOperations);
            }
        }
    }

    private SolResponseData sendPayload(PayloadCoder payloadCoder) {
        ConnectionHandle connectionHandle = session.getConnectionHandle();

        try {
            SolResponseData responseData = (SolResponseData) connector.sendMessage(connectionHandle, payloadCoder);

            int actualRetries = 0;

            while (isNackForWholeMessage(responseData) && actualRetries < connector.getRetries()) {
                actualRetries++;

                responseData = (SolResponseData) connector.retryMessage(connectionHandle,
                        responseData.getRequestSequenceNumber(), PayloadType.Sol);
            }

            return responseData;
        } catch (Exception e) {
            logger.error("Error while sending message", e);
            return null;
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (!closed) {
            try {
                ConnectionHandle connectionHandle = session.getConnectionHandle();

                DeactivatePayload deactivatePayload = new DeactivatePayload(connectionHandle.getCipherSuite(),
                        PayloadType.Sol, payloadInstance);

                connector.sendMessage(connectionHandle, deactivatePayload);

                if (isSessionInternal) {
                    connector.closeSession(connectionHandle);
                    connector.tearDown();
                }

                closed = true;
            } catch (Exception e) {
                throw new IOException("Error while closing Serial over LAN instance", e);
            }

        }
    }

    private boolean isNackForWholeMessage(SolResponseData responseData) {
        return responseData != null
                && responseData.getAcknowledgeState() == SolAckState.NACK
                && responseData.getAcceptedCharactersNumber() == 0;
    }

    private boolean isNackForMessagePart(SolResponseData responseData, int previousMessageDataLength) {
        return responseData != null
                && responseData.getAcknowledgeState() == SolAckState.NACK
                && responseData.getAcceptedCharactersNumber() > 0
                && responseData.getAcceptedCharactersNumber() < previousMessageDataLength;
    }

}
