/*
 * Checks the URI a RESTRequest builds: https by default, port 0 left out, an IPv6 host in
 * brackets, and a service ID added as the last path segment.
 */
package Gbt.core.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RESTRequestImplTest {

    @Test
    void uriLeavesOutPortZeroAndBracketsIPv6() {
        assertEquals("https://127.0.0.2/api/session", RESTRequest.create().setHostname("127.0.0.2")
                .setServiceURI("/api/session").build().getRestURI());
        assertEquals("https://[::1]:8443/redfish/v1/Systems/Self", RESTRequest.create().setHostname("::1").setPort(8443)
                .setServiceURI("/redfish/v1/Systems").setServiceId("Self").build().getRestURI());
        // An explicit port 80 is kept, even with http.
        assertEquals("http://127.0.0.2:80/api/settings/users/3", RESTRequest.create().setHostname("127.0.0.2")
                .setProtocolHeader(RESTProtocolHeaders.HTTP).setPort(80).setServiceURI("/api/settings/users")
                .setServiceId(3).build().getRestURI());
    }
}
