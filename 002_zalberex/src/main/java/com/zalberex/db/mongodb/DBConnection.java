package com.zalberex.db.mongodb;

import com.zalberex.common.CommonFunction;
import com.zalberex.log.GSMLogger;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoDatabase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/* Create the MongoDB connection and destroy from GSM Dashboard */
public class DBConnection {
	/* Database connection status */
	public static final int STATUS_CONNECTED = 0;
	public static final int STATUS_DISCONNECTED = 1;
	/* MongoDB connection settings */
	private static final int DB_TIMEOUT = 1500; // msec.
	/**
	 * Up to 3 attempts, with 3000 ms sleeps only between them, so 2 sleeps at most.
	 */
	private static final int DB_RETRY_CONNECT = 3; // times
	private static MongoClient mongoClient = null;
	public static MongoDatabase mongoDB = null;
	/* MongoDB connection status */
	public static int DBConn = STATUS_DISCONNECTED;
	/* MongoDB setting information */
	public static String mongoDBIP = "localhost";
	public static String mongoDBPort = "27017";
	public static String mongoDBName = "dbGSM";
	public static String mongoDBUser = "dbowner";
	public static String mongoDBPwd = "password";

	/* Connect to database */
	@SuppressWarnings("deprecation")
	public static boolean connect() {
		boolean status = false;
		String mongoURI = "";
		// Connection string for logs, without credentials
		String logURI = "";
		int connectCount = 0;

		while (status == false) {
			MongoClient attemptClient = null;
			try {
				Properties properties = new Properties();
				// The properties are reloaded on every attempt and overwrite the static defaults.
				// A missing key yields null inside the URI.
				try (InputStream propertiesStream = DBConnection.class.getResourceAsStream("/resources/connection.properties")) {
					properties.load(propertiesStream);
				}
				mongoDBIP = properties.getProperty("mongoDBIP");
				mongoDBPort = properties.getProperty("mongoDBPort");
				mongoDBName = properties.getProperty("mongoDBName");
				mongoDBUser = properties.getProperty("mongoDBUser");
				mongoDBPwd = properties.getProperty("mongoDBPwd");

				// Connect to mongodb
				mongoURI = "mongodb://" + mongoDBUser + ":" + mongoDBPwd + "@" + mongoDBIP + ":" + mongoDBPort + "/" + mongoDBName;
				logURI = "mongodb://" + mongoDBIP + ":" + mongoDBPort + "/" + mongoDBName;
				mongoClient = attemptClient = new MongoClient(new MongoClientURI(mongoURI, MongoClientOptions.builder().connectTimeout(DB_TIMEOUT).socketTimeout(DB_TIMEOUT).serverSelectionTimeout(DB_TIMEOUT)));
				mongoDB = mongoClient.getDatabase(mongoDBName);
				// Creating and dropping a randomly named collection forces a real round trip with
				// credentials. The random suffix avoids touching an existing collection.
				String testDatabaseName = "test_database_" + CommonFunction.getRandomString(8);
				mongoDB.createCollection(testDatabaseName);
				mongoDB.getCollection(testDatabaseName).drop();

				// Initial the connection status and variable
				DBConn = STATUS_CONNECTED;

				// Connect successfully
				GSMLogger.print("Connect to database [" + logURI + "] successfully");
				status = true;
			} catch (Exception e) {
				// Initial the connection status and variable
				DBConn = STATUS_DISCONNECTED;

				// Connect failed
				GSMLogger.print("Connect to database [" + logURI + "] failed: " + e.getMessage());
				if (attemptClient != null) {
					attemptClient.close();
				}
				status = false;
			}

			/* Check database connection */
			if (status) {
				// Collections are checked only after a successful connect. Their result does not
				// change the value returned.
				checkCollection();
				break;
			} else {
				connectCount++;
				if (connectCount >= DB_RETRY_CONNECT) {
					break;
				} else {
					try {
						// An interrupted sleep is ignored and the retry proceeds.
						Thread.sleep(3000);
					} catch (Exception e) {
					}

					/* Reconnect the mongodb */
					GSMLogger.print("Retry connect to database");
				}
			}
		}
		return status;
	}

	/* Disconnect database */
	public static boolean destroy() {
		boolean status = false;
		String mongoURI = "";
		try {
			// The finally block always clears the client, database and status, even when close
			// fails or connect never ran.
			mongoURI = mongoClient.getAddress().toString() + "/" + mongoDB.getName();
			mongoClient.close();
			GSMLogger.print("Disconnect the database [" + mongoURI + "] successfully");
			status = true;
		} catch (Exception e) {
			GSMLogger.print("Disconnect the database [" + mongoURI + "] failed");
			GSMLogger.print(e);
			status = false;
		} finally {
			mongoClient = null;
			mongoDB = null;
			DBConn = STATUS_DISCONNECTED;
		}
		return status;
	}

	/* Drop a database from mongodb */
	public static void dropDatabase() {
		try {
			// This uses the database name from the last loaded properties.
			mongoClient.dropDatabase(mongoDBName);
		} catch (Exception e) {
			GSMLogger.print(e);
		}
	}

	/*
	 * Check and create collection from Collection List of DBFieldList.java
	 */
	public static boolean checkCollection() {
		String collName = "Unknown";
		try {
			/* Get collection name list */
			List<String> dbCollList = (List<String>) mongoDB.listCollectionNames().into(new ArrayList<String>());
			/*
			 * Check list of collection from DBFieldList.java and create new
			 * collection
			 */
			Field[] collList = DBFieldList.Collection.class.getFields();
			// Each public field's value of DBFieldList.Collection is taken as a collection name.
			for (int i = 0; i < collList.length; i++) {
				collName = collList[i].get(collList[i]).toString();
				if (!dbCollList.contains(collName)) {
					mongoDB.createCollection(collName);
					GSMLogger.print("Create new collection: " + collName);

					// If there is new system configuration collection, insert
					// the default data.
					if (collName.equals("SystemConfiguration")) {
						// In a newly created SystemConfiguration, all defaults are inserted
						// unconditionally. An existing one gets only the missing entries.
						DBCommonFunction.insertDefaultSystemConfig(false);
					}
				} else {
					// If the system configuration collection exists, insert
					// the missing default data.
					if (collName.equals("SystemConfiguration")) {
						DBCommonFunction.insertDefaultSystemConfig(true);
					}
				}
			}
			return true;
		} catch (Exception e) {
			// An exception stops the loop, so later collections are not created.
			GSMLogger.print("Check the database collection [" + collName + "] failed: " + e.getMessage());
			return false;
		}
	}
}
