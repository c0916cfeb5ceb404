/*
 * Stand-in for MongoDB's mongodump and mongorestore (not packaged in Debian 12; not part of the
 * product). Takes the options the web server passes (-h, --port, -d, -u, -p, -o DIR for a dump; a
 * folder and --drop for a restore) and writes/reads what the real tools do: one <collection>.bson
 * file per collection (the documents' BSON one after another) plus <collection>.metadata.json,
 * under DIR/<database>/. The scripts stubs/settings/mongodump and mongorestore call it.
 */
package standin.settings;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bson.ByteBuf;
import org.bson.RawBsonDocument;

/**
 * Runs as either tool: with args[0] "dump" it writes each collection of the -d database to
 * DIR/<db>/<name>.bson as back-to-back raw documents, and with any other value it reads each .bson
 * file in the given folder and inserts its documents into the collection named by the file.
 */
public class MongoTools {

    public static void main(String[] args) throws Exception {
        String tool = args[0];
        Map<String, String> opt = new HashMap<>();
        String folder = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--help")) {
                System.out.println("Usage: " + tool + " -h HOST --port PORT -d DB -u USER -p PASSWORD "
                        + (tool.equals("dump") ? "-o DIR" : "DIR [--drop]"));
                return;
            } else if (args[i].equals("--drop")) {
                opt.put("--drop", "");
            } else if (args[i].startsWith("-")) {
                opt.put(args[i], args[++i]);
            } else {
                folder = args[i];
            }
        }
        String db = opt.get("-d");
        String uri = "mongodb://" + URLEncoder.encode(opt.get("-u"), StandardCharsets.UTF_8) + ":"
                + URLEncoder.encode(opt.get("-p"), StandardCharsets.UTF_8) + "@" + opt.getOrDefault("-h", "127.0.0.1")
                + ":" + opt.getOrDefault("--port", "27017") + "/" + db;
        try (MongoClient client = new MongoClient(new MongoClientURI(uri))) {
            MongoDatabase database = client.getDatabase(db);
            if (tool.equals("dump")) {
                File out = new File(opt.get("-o"), db);
                out.mkdirs();
                for (String name : database.listCollectionNames()) {
                    int count = 0;
                    try (OutputStream file = new FileOutputStream(new File(out, name + ".bson"))) {
                        for (RawBsonDocument doc : database.getCollection(name, RawBsonDocument.class).find()) {
                            ByteBuf buf = doc.getByteBuffer();
                            byte[] bytes = new byte[buf.remaining()];
                            buf.get(bytes);
                            file.write(bytes);
                            count++;
                        }
                    }
                    // Unlike mongodump, which records the collection's options and index
                    // definitions in this file, this always writes empty options and no indexes,
                    // and the restore branch never reads the file.
                    Files.writeString(new File(out, name + ".metadata.json").toPath(), "{\"options\":{},\"indexes\":[]}");
                    System.out.println("done dumping " + db + "." + name + " (" + count + " documents)");
                }
            } else {
                for (File bson : new File(folder).listFiles((d, n) -> n.endsWith(".bson"))) {
                    String name = bson.getName().substring(0, bson.getName().length() - 5);
                    MongoCollection<RawBsonDocument> collection = database.getCollection(name, RawBsonDocument.class);
                    if (opt.containsKey("--drop")) {
                        collection.drop();
                    }
                    if (!database.listCollectionNames().into(new ArrayList<>()).contains(name)) {
                        database.createCollection(name);
                    }
                    List<RawBsonDocument> docs = new ArrayList<>();
                    try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(bson)))) {
                        while (true) {
                            byte[] size = new byte[4];
                            try {
                                in.readFully(size);
                            } catch (EOFException end) {
                                break;
                            }
                            int length = (size[0] & 0xFF) | (size[1] & 0xFF) << 8 | (size[2] & 0xFF) << 16 | (size[3] & 0xFF) << 24;
                            byte[] bytes = new byte[length];
                            System.arraycopy(size, 0, bytes, 0, 4);
                            in.readFully(bytes, 4, length - 4);
                            docs.add(new RawBsonDocument(bytes));
                        }
                    }
                    if (!docs.isEmpty()) {
                        collection.insertMany(docs);
                    }
                    System.out.println("finished restoring " + db + "." + name + " (" + docs.size() + " documents)");
                }
            }
        }
    }
}
