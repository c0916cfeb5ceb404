/*
 * Stand-in update server for the web server's self-update (not part of the product), on a loopback
 * address: the TLS line protocol com.zalberex.updater.UpdaterClient speaks on port 54321 (one
 * command line per connection, the answer until the server closes): "GetLatestVersion-GSM" ->
 * <version>, "GetFileFTPInfo-GSM" -> "host:..\nuser name:..\npassword:..\nport:..\npath:/release";
 * and the SFTP server (Apache MINA SSHD) those lines name, serving <folder> as its root (put the
 * war at <folder>/release/GSM/GSM_v<version>.war). TLS key: updater_server.jks (password
 * "password"), signed by the CA in the web server's resources/cert/updater_cacert.
 * Run: java -cp settings-stub.jar standin.settings.UpdateServer <host> <version> <sftp port> <user> <password> <folder>
 */
package standin.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        String host = args[0], version = args[1], user = args[3], password = args[4];
        int sftpPort = Integer.parseInt(args[2]);
        Path root = Paths.get(args[5]).toAbsolutePath();
        Files.createDirectories(root);

        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost(host);
        sftp.setPort(sftpPort);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("updater-hostkey", ".ser")));
        sftp.setPasswordAuthenticator((u, p, session) -> u.equals(user) && p.equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sftp.start();

        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(UpdateServer.class.getResourceAsStream("/updater_server.jks"), "password".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "password".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(54321, 10, InetAddress.getByName(host));
        System.out.println("Update server on " + host + ":54321 (version " + version + "), SFTP on port " + sftpPort + " at " + root);
        while (true) {
            try (Socket client = server.accept()) {
                String command = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                String answer = "";
                if ("GetLatestVersion-GSM".equals(command)) {
                    answer = version;
                } else if ("GetFileFTPInfo-GSM".equals(command)) {
                    answer = "host:" + host + "\nuser name:" + user + "\npassword:" + password + "\nport:" + sftpPort + "\npath:/release";
                }
                System.out.println(command + " -> " + answer.replace("\n", " | "));
                OutputStream out = client.getOutputStream();
                out.write(answer.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                System.out.println("Connection failed: " + e);
            }
        }
    }
}
