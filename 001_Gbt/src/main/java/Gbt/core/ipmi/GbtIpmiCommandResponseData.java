package Gbt.core.ipmi;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.veraxsystems.vxipmi.coding.commands.ResponseData;

/**
 * The response data of a {@link GbtIpmiCommandCoder} request: the bytes after the completion
 * code, null when there are none.
 */
public final class GbtIpmiCommandResponseData extends AbstractJSONPOJO implements ResponseData {

    private final byte[] responseData;

    public GbtIpmiCommandResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public byte[] getAllResponseData() {
        return responseData;
    }

    public byte getResponseData(int index) {
        return responseData[index];
    }

    public boolean isHasResponseData() {
        return responseData != null && responseData.length > 0;
    }
}
