// Stand-in BMC for local runs and tests: the HTTPS server of one simulated BMC address (TCP 443 unless
// -Dbmc.https.port=N, TLSv1.2 only, a self-signed certificate made at start with the JDK's keytool),
// serving the BMC's REST API under "/api" (Rest) and its Redfish service under "/redfish" (Redfish).
package standin.bmc;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HexFormat;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public final class Https {
    private static SSLContext context;

    private Https() {
    }

    static void start(Bmc bmc, InetAddress address, int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context()) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        server.createContext("/api", exchange -> Rest.handle(exchange, bmc));
        server.createContext("/redfish", exchange -> Redfish.handle(exchange, bmc));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** One key pair for all addresses (and the host agent, Agent, and the stand-in ESXi host, standin.vmhost.Esx): keytool writes it to a throw-away PKCS12 file, read back at once. */
    public static synchronized SSLContext context() throws Exception {
        if (context != null) return context;
        Path dir = Files.createTempDirectory("bmc-tls"), store = dir.resolve("bmc.p12");
        String pass = HexFormat.of().formatHex(Lan.random(8));
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
            "-alias", "bmc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in BMC",
            "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", pass, "-keypass", pass)
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass.toCharArray());
        }
        Files.delete(store);
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass.toCharArray());
        SSLContext c = SSLContext.getInstance("TLSv1.2");
        c.init(kmf.getKeyManagers(), null, null);
        return context = c;
    }
}
