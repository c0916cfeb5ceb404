/*
 * Spring Security provider that checks a username and password first against the local account
 * store and then by an LDAP simple bind. The outcome is logged against the client address. A local
 * match takes the stored privilege. An LDAP match is refused if a matching local account is
 * disabled, takes the stored privilege if the account exists, or else creates a record with
 * ROLE_USER. LDAP is skipped when no system config row exists or any bind input is empty. Every
 * failure returns null, and only the exact UsernamePasswordAuthenticationToken class is supported.
 */
package com.zalberex.security;

import com.zalberex.db.Database;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.log.GSMLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class CustomAuthenticationProvider implements AuthenticationProvider {
    private final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    private final String SECURITY_LEVEL_SIMPLE = "simple";

    @Autowired
    private HttpServletRequest request;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String privilege = "ROLE_USER";
        String username = authentication.getName();
        String password = authentication.getCredentials().toString();
        List<GrantedAuthority> grantedAuthorities = new ArrayList<>();

        String ldapHost = "";
        String ldapPort = "";
        SystemConfig sysConf = Database.exe().getSystemConfig();
        // Without a stored system config the host and port stay empty, which makes isValid reject
        // the LDAP attempt.
        if (sysConf.getID() != null) {
            ldapHost = sysConf.getLdapHost();
            ldapPort = String.valueOf(sysConf.getLdapPort());
        }

        String ipAddress = request.getRemoteAddr();
        // Maps the IPv6 loopback form to the IPv4 one so log entries use one spelling for local
        // logins.
        if (ipAddress.equals("0:0:0:0:0:0:0:1")) {
            ipAddress = "127.0.0.1";
        }

        if (localAuthentication(username, password)) {
            // The account is read again here to take its privilege, which becomes the single
            // granted authority.
            privilege = Database.exe().getGSMAccount(username).getPrivilege();
            grantedAuthorities.add(new SimpleGrantedAuthority(privilege));
            GSMLogger.insertUserActionLog(username, ipAddress, "LOGIN", "Log in", "SUCCESS");
            return new UsernamePasswordAuthenticationToken(username, password, grantedAuthorities);
        } else if (ldapAuthentication(ldapHost, ldapPort, username, password)) {
            GSMAccount gsmAccount = Database.exe().getGSMAccount(username);
            if (gsmAccount.getID() != null) {
                if (!gsmAccount.getEnable()) {
                    GSMLogger.insertUserActionLog(username, ipAddress, "LOGIN", "Log in", "FAILURE");
                    return null;
                }
                privilege = gsmAccount.getPrivilege();
            } else {
                // No local record exists, so privilege is still ROLE_USER and a new GSMAccount for
                // this user is handed to insertSystemConfig.
                Database.exe().insertSystemConfig(new GSMAccount("LDAP", true, privilege, username, ""));
            }
            grantedAuthorities.add(new SimpleGrantedAuthority(privilege));
            GSMLogger.insertUserActionLog(username, ipAddress, "LOGIN", "Log in", "SUCCESS");
            return new UsernamePasswordAuthenticationToken(username, password, grantedAuthorities);
        } else {
            GSMLogger.insertUserActionLog(username, ipAddress, "LOGIN", "Log in", "FAILURE");
            return null;
        }
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Uses equals, so subclasses of UsernamePasswordAuthenticationToken are not supported.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }

    private boolean localAuthentication(String username, String password) {
        GSMAccount gsmAccount = Database.exe().getGSMAccount(username);
        // Needs all three: an existing record, an exactly equal password and an enabled account; a
        // disabled local account falls through to the LDAP attempt.
        if (gsmAccount.getID() != null && gsmAccount.getPassword().equals(password) && gsmAccount.getEnable()) {
            return true;
        }
        return false;
    }

    private boolean ldapAuthentication(String ldapHost, String ldapPort, String distinguishedName, String password) {
        if (!isValid(ldapHost, ldapPort, distinguishedName, password)) {
            return false;
        }
        // Configure Enviroment for ldap
        Hashtable<String, String> env = new Hashtable<>();
        env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
        env.put(javax.naming.Context.PROVIDER_URL, new StringBuilder("ldap://").append(ldapHost).append(":").append(ldapPort).toString());
        env.put(javax.naming.Context.SECURITY_AUTHENTICATION, SECURITY_LEVEL_SIMPLE);
        // The login name is used directly as the bind principal, so LDAP users must log in with a
        // name the server accepts for binding.
        env.put(javax.naming.Context.SECURITY_PRINCIPAL, distinguishedName);
        env.put(javax.naming.Context.SECURITY_CREDENTIALS, password);
        try {
            // 連接到LDAP伺服器驗證
            InitialLdapContext ctx = new InitialLdapContext(env, null);
            try {
                // A failure to close is only logged and the bind still counts as successful.
                ctx.close();
            } catch (NamingException e) {
                GSMLogger.print(e);
            }
            return true;
        } catch (NamingException e) {
            GSMLogger.print(e);
            return false;
        }
    }

    /**
     * Any null argument triggers the NullPointerException branch and is treated like an empty one.
     */
    private boolean isValid(String ldapHost, String ldapPort, String distinguishedName, String password) {
        try {
            if (ldapHost.length() == 0 || ldapPort.length() == 0 || distinguishedName.length() == 0
                    || password.length() == 0) {
                return false;
            }
        } catch (NullPointerException e) {
            GSMLogger.print(new StringBuilder("[").append(this.getClass().getSimpleName()).append("]: Null Pointer Exception caught: ").append(e.getMessage()).toString());
            return false;
        }
        return true;
    }
}
