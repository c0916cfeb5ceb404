// Stand-in MongoDB server for local runs and tests: an in-memory server (mongo-java-server, memory backend)
// on a loopback host and port, plus the SCRAM-SHA-1 login (saslStart/saslContinue, RFC 5802, with the
// password digest hex(md5("<user>:mongo:<password>")) as the SCRAM password) for one configured user.
// Other commands are not checked for a login. Usage: java -jar mongo-stub.jar <host> <port> <user> <password>
package standin.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class Main {
	public static void main(String[] a) throws Exception {
		if (a.length != 4) {
			System.err.println("usage: java -jar mongo-stub.jar <loopback host> <port> <user> <password>");
			System.exit(2);
		}
		if (!InetAddress.getByName(a[0]).isLoopbackAddress()) {
			System.err.println("not a loopback address: " + a[0]);
			System.exit(2);
		}
		MongoServer server = new MongoServer(new ScramBackend(a[2], a[3]));
		server.bind(a[0], Integer.parseInt(a[1]));
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("mongo stand-in listening on " + a[0] + ":" + server.getLocalAddress().getPort() + ", user " + a[2]);
	}

	/** Memory backend that answers the SCRAM-SHA-1 exchange; one conversation per connection. */
	static final class ScramBackend extends MemoryBackend {
		/**
		 * The iteration count is fixed at 4096, below the 10000 that a MongoDB server uses by
		 * default for SCRAM-SHA-1.
		 */
		private static final int ITERATIONS = 4096;
		private final SecureRandom random = new SecureRandom();
		private final String user;
		private final byte[] salt = new byte[16], storedKey, serverKey;
		/** per connection: {auth message so far, combined nonce}; auth message null once the proof was accepted */
		private final Map<Channel, String[]> conversations = new ConcurrentHashMap<>();

		ScramBackend(String user, String password) throws GeneralSecurityException {
			this.user = user;
			// The salt, and so the derived keys, are new on every start. A real server keeps a
			// user's SCRAM credentials stored with the user.
			random.nextBytes(salt);
			String digest = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8)));
			byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(digest.toCharArray(), salt, ITERATIONS, 160)).getEncoded();
			storedKey = sha1(hmac(salted, "Client Key"));
			serverKey = hmac(salted, "Server Key");
		}

		@Override
		public Document handleCommand(Channel channel, String database, String command, Document query) {
			if (command.equalsIgnoreCase("saslStart")) return start(channel, query);
			if (command.equalsIgnoreCase("saslContinue")) return next(channel, query);
			Document reply = super.handleCommand(channel, database, command, query);
			// the driver asks which mechanisms "<db>.<user>" has; a real server lists them for a known user
			if (command.equalsIgnoreCase("ismaster") && query.get("saslSupportedMechs") instanceof String u && u.endsWith("." + user))
				reply.put("saslSupportedMechs", List.of("SCRAM-SHA-1"));
			return reply;
		}

		@Override
		public void handleClose(Channel channel) {
			conversations.remove(channel);
			super.handleClose(channel);
		}

		private Document start(Channel channel, Document query) {
			conversations.remove(channel);
			if (!"SCRAM-SHA-1".equals(query.get("mechanism"))) return failed();
			String first = payload(query);
			if (!first.startsWith("n,,")) return failed(); // no channel binding, no authzid
			String bare = first.substring(3);
			String name = attribute(bare, 'n'), clientNonce = attribute(bare, 'r');
			if (name == null || clientNonce == null || !user.equals(name.replace("=2C", ",").replace("=3D", "="))) return failed();
			byte[] serverNonce = new byte[24];
			random.nextBytes(serverNonce);
			String nonce = clientNonce + Base64.getEncoder().encodeToString(serverNonce);
			String reply = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
			conversations.put(channel, new String[] {bare + "," + reply, nonce});
			return reply(false, reply);
		}

		private Document next(Channel channel, Document query) {
			String[] state = conversations.get(channel);
			if (state == null) return failed();
			if (state[0] == null) { // client's closing (empty) message after the server signature
				conversations.remove(channel);
				return reply(true, "");
			}
			conversations.remove(channel);
			String last = payload(query);
			int p = last.lastIndexOf(",p=");
			if (p < 0 || !state[1].equals(attribute(last, 'r'))) return failed();
			String authMessage = state[0] + "," + last.substring(0, p);
			byte[] clientKey = Base64.getDecoder().decode(last.substring(p + 3)), signature = hmac(storedKey, authMessage);
			if (clientKey.length != signature.length) return failed();
			for (int i = 0; i < clientKey.length; i++) clientKey[i] ^= signature[i];
			if (!MessageDigest.isEqual(storedKey, sha1(clientKey))) return failed();
			conversations.put(channel, new String[] {null, state[1]});
			return reply(false, "v=" + Base64.getEncoder().encodeToString(hmac(serverKey, authMessage)));
		}

		private static Document reply(boolean done, String payload) {
			return new Document("conversationId", 1).append("done", done)
				.append("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8))).append("ok", 1.0);
		}

		/** error reply, not an exception: the library closes the connection on exceptions from legacy OP_QUERY commands */
		private static Document failed() {
			return new Document("ok", 0.0).append("errmsg", "Authentication failed.").append("code", 18).append("codeName", "AuthenticationFailed");
		}

		private static String payload(Document query) {
			Object p = query.get("payload");
			if (p instanceof BinData b) return new String(b.getData(), StandardCharsets.UTF_8);
			return p instanceof byte[] b ? new String(b, StandardCharsets.UTF_8) : "";
		}

		private static String attribute(String message, char key) {
			for (String part : message.split(",")) if (part.length() > 1 && part.charAt(0) == key && part.charAt(1) == '=') return part.substring(2);
			return null;
		}

		private static byte[] sha1(byte[] data) {
			try {
				return MessageDigest.getInstance("SHA-1").digest(data);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		private static byte[] hmac(byte[] key, String text) {
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(key, "HmacSHA1"));
				return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
