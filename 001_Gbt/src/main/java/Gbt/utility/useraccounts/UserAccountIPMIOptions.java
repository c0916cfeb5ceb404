package Gbt.utility.useraccounts;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The standard user commands for the builder's user id: Get User Access (06/44, channel 1), Get
 * and Set User Name (06/46, 06/45; 16 bytes, zero padded) and Set User Password (06/47) with its
 * operations set password (16 bytes, or 20 with bit 7 of the id), enable and disable. Get User
 * Access gives a UserAccountData with enabled, privilege and the id count; Get User Name one with
 * the name; the sets give a non-error NullJSONData.
 */
public enum UserAccountIPMIOptions implements GbtIPMIOptions<UserAccountCommand.Builder> {

    GET_USER_ACCESS(0, "Get user access", (byte) 0x44),
    GET_USER_NAME(1, "Get user name", (byte) 0x46),
    SET_USER_NAME(2, "Set user name", (byte) 0x45),
    SET_USER_PASSWORD(3, "Set user password", (byte) 0x47),
    ENABLE_USER(4, "Enable user", (byte) 0x47),
    DISABLE_USER(5, "Disable user", (byte) 0x47);

    private static final byte CHANNEL = 0x01;
    private static final int NAME_LENGTH = 16;
    /** Privilege limit names by code 0 to 5; 0F is No Access. */
    private static final String[] PRIVILEGES = {"Unknown", "Callback", "User", "Operator", "Administrator", "OEM"};

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private UserAccountIPMIOptions(int optionCode, String item, byte cmd) {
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
        return 0x06;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    /**
     * Uses the builder's user id, and its user name or password for the two sets.
     */
    @Override
    public byte[] rebuildRequestData(UserAccountCommand.Builder commandArgs) {
        byte id = (byte) commandArgs.userID;
        switch (this) {
            case GET_USER_ACCESS:
                return new byte[] {CHANNEL, id};
            case SET_USER_NAME: {
                byte[] request = new byte[1 + NAME_LENGTH];
                request[0] = id;
                byte[] name = commandArgs.userName.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(name, 0, request, 1, name.length);
                return request;
            }
            case SET_USER_PASSWORD: {
                byte[] password = commandArgs.password.getBytes(StandardCharsets.US_ASCII);
                boolean twenty = password.length > NAME_LENGTH;
                byte[] request = new byte[2 + (twenty ? 20 : 16)];
                request[0] = (byte) (twenty ? id | 0x80 : id);
                request[1] = 0x02;
                System.arraycopy(password, 0, request, 2, password.length);
                return request;
            }
            case ENABLE_USER:
                return new byte[] {id, 0x01};
            case DISABLE_USER:
                return new byte[] {id, 0x00};
            default:
                return new byte[] {id};
        }
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        byte[] response = gbtResponseData.getAllResponseData();
        switch (this) {
            case GET_USER_ACCESS: {
                if (response == null || response.length < 4) {
                    return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
                }
                int privilege = response[3] & 0x0F;
                UserAccountData data = new UserAccountData().setEnabled(((response[1] & 0xC0) >> 6) == 1)
                        .setPrivilege(privilege == 0x0F ? "No Access" : privilege < PRIVILEGES.length ? PRIVILEGES[privilege] : "Unknown");
                data.maxUserIDs = response[0] & 0x3F;
                return data;
            }
            case GET_USER_NAME: {
                if (response == null || response.length < NAME_LENGTH) {
                    return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
                }
                int end = 0;
                while (end < NAME_LENGTH && response[end] != 0) {
                    end++;
                }
                return new UserAccountData().setUserName(new String(Arrays.copyOf(response, end), StandardCharsets.US_ASCII));
            }
            default:
                return new NullJSONData().setMessages(item + " success.").setError(false);
        }
    }
}
