/*
 * Maps one-byte IPMI completion codes to constants, each holding its code and a description; no
 * two constants share a code, so the linear scan in parseInt finds at most one match.
 */
package com.veraxsystems.vxipmi.coding.payload;

/**
 * Takes the place of the library's CompletionCode (same constants, codes and messages) to add
 * CommandSpecifedCode (80h), which callers compare with. parseInt returns UnspecifiedError for a
 * code it does not know instead of throwing: the library decodes the completion code while it
 * decodes the response, so a throw there drops the response and the request only times out.
 */
public enum CompletionCode {
    Ok(0x00, "Command completed normally."),
    InsufficientResources(0x01, "Insufficient resources to create a session."),
    UnauthorizedRole(0x0A, "Unauthorized role or privilege level requested."),
    InsufficientResourcesForRole(0x0B, "Insufficient resources to create a session at the requested role."),
    InvalidNameLength(0x0C, "Invalid name length."),
    Frudevicebusy(0x81, "FRU device busy. The requested cannot be completed because the implementation of the logical FRU device is in a state where the FRU information is temporarily unavailable. This could be due to a condition such as a los s of arbitration if the FRU is implemented as a device on a shared bus."),
    UnauthorizedName(0x0D, "Unauthorized name."),
    InvalidSessionId(0x87, "Invalid Session ID in request."),
    InvalidSessionHandle(0x88, "Invalid Session Handle in request."),
    UnauthorizedGuid(0x0E, "GUID that BMC submitted in RAKP Message 2 was not accepted by remote console."),
    InvalidIntegrityCheckValue(0x0F, "Invalid integrity check value."),
    InvalidConfidentialityAlgorithm(0x10, "Invalid confidentiality algorithm."),
    NoMatchingCipherSuite(0x11, "No Cipher Suite match with proposed security algorithms."),
    IllegalOrUnrecognizedParameter(0x12, "Illegal or unrecognized parameter."),
    NodeBusy(0xC0, "Command could not be processed because command processing resources are temporarily unavailable."),
    InvalidCommand(0xC1, "Used to indicate an unrecognized or unsupported command."),
    InvalidLun(0xC2, "Command invalid for given LUN."),
    Timeout(0xC3, "Timeout while processing command. Response unavailable."),
    OutOfSpace(0xC4, "Out of space. Command could not be completed because of a lack of storage space required to execute the given command operation."),
    ReservationCanceled(0xC5, "Reservation Canceled or Invalid Reservation ID."),
    RequestTruncated(0xC6, "Request data truncated."),
    InvalidRequestLength(0xC7, "Request data length invalid."),
    InvalidId(0x02, "Invalid session ID."),
    LengthLimitExceeded(0xC8, "Request data field length limit exceeded."),
    ParameterOutOfRange(0xC9, "Parameter out of range. One or more parameters in the data field of the Request are out of range. This is different from {@link #InvalidData} (CCh) code in that it indicates that the erroneous field(s) has a contiguous range of possible values."),
    CannotRespond(0xCA, "Cannot return number of requested data bytes."),
    DataNotPresent(0xCB, "Requested Sensor, data, or record not present."),
    InvalidData(0xCC, "Invalid data field in Request."),
    IllegalCommand(0xCD, "Command illegal for specified sensor or record type."),
    ResponseUnavailable(0xCE, "Command response could not be provided."),
    DuplicatedRequest(0xCF, "Cannot execute duplicated request. This completion code is for devices which cannot return the response that was returned for the original instance of the request. Such devices should provide separate commands that allow the completion status of the original request to be determined. An Event Receiver does not use this completion code, but returns the 00h completion code in the response to (valid) duplicated requests."),
    SdrUpdating(0xD0, "Command response could not be provided. SDR Repository in update mode."),
    FirmwareUpdating(0xD1, "Command response could not be provided. Device in firmware update mode."),
    InitializationInProgress(0xD2, "Command response could not be provided. BMC initialization or initialization agent in progress."),
    DestinationUnavailable(0xD3, "Destination unavailable. Cannot deliver request to selected destination. E.g. this code can be returned if a request message is targeted to SMS, but receive message queue reception is disabled for the particular channel."),
    InsufficentPrivilege(0xD4, "Cannot execute command due to insufficient privilege level or other security - based restriction (e.g. disabled for 'firmware firewall')."),
    CommandNotSupported(0xD5, "Cannot execute command. Command, or request parameter(s), not supported in present state."),
    IllegalParameter(0xD6, "Cannot execute command. Parameter is illegal because command sub-function has been disabled or is unavailable (e.g. disabled for 'firmware firewall')."),
    UnspecifiedError(0xFF, "Unspecified error."),
    InvalidPayloadType(0x03, "Invalid payload type."),
    InvalidAuthenticationAlgorithm(0x04, "Invalid authentication algorithm."),
    InvalidIntegrityAlgorithm(0x05, "Invalid integrity algorithm."),
    NoMatchingAuthenticationPayload(0x06, "No matching authentication payload."),
    NoMatchingIntegrityPayload(0x07, "No matching integrity payload."),
    InactiveSessionID(0x08, "Inactive session ID."),
    InvalidRole(0x09, "Invalid role."),
    /**
     * With this constant, parseInt(0x80) yields CommandSpecifedCode rather than the fallback.
     */
    CommandSpecifedCode(0x80, "Command-specific completion code.");

    private final int code;
    private final String message;

    CompletionCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static CompletionCode parseInt(int value) {
        for (CompletionCode completionCode : values()) {
            if (completionCode.code == value) {
                return completionCode;
            }
        }
        // Example: parseInt(0x85) matches no constant and returns UnspecifiedError, the same
        // result as parseInt(0xFF), so the returned constant alone cannot tell the two apart.
        return UnspecifiedError;
    }
}
