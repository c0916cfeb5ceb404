/*
 * Stand-in LDAP server for the web server's LDAP sign-in (not part of the product): UnboundID's
 * in-memory directory on a loopback address, suffix dc=gsm,dc=test, with one person
 * uid=<uid>,ou=people,dc=gsm,dc=test whose simple bind takes <password>.
 * Run: java -cp settings-stub.jar standin.settings.LdapServer <host> <port> <uid> <password>
 */
package standin.settings;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.net.InetAddress;

public class LdapServer {

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=gsm,dc=test");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(args[0]),
                Integer.parseInt(args[1]), null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=gsm,dc=test", "objectClass: top", "objectClass: domain", "dc: gsm");
        server.add("dn: ou=people,dc=gsm,dc=test", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        String dn = "uid=" + args[2] + ",ou=people,dc=gsm,dc=test";
        server.add("dn: " + dn, "objectClass: top", "objectClass: person", "objectClass: inetOrgPerson",
                "uid: " + args[2], "cn: " + args[2], "sn: " + args[2], "userPassword: " + args[3]);
        server.startListening();
        System.out.println("LDAP on " + args[0] + ":" + args[1] + ", user " + dn);
    }
}
