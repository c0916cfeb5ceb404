package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

import java.io.File;

/**
 * The host's SMBIOS table as the BMC keeps it, base64 text (GET
 * /api/system_inventory_gbt/smbios-file).
 */
public final class SMBIOSRequest extends FixedUriRequest {

    private SMBIOSRequest(Builder builder) {
        super(builder, "/api/system_inventory_gbt/smbios-file");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        /** Where the caller saves the decoded table; the request itself sends nothing of it. */
        private File downloadFile;

        public Builder setDownloadFileNmae(File downloadFile) {
            this.downloadFile = downloadFile;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SMBIOSRequest build() {
            return new SMBIOSRequest(this);
        }
    }
}
