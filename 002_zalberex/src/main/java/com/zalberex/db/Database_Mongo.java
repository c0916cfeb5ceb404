/*
 * Implements the database layer on MongoDB for BMC and VM node records, node data history, system
 * configuration, events, groups and deployments, each kept in its own collection. Reads build
 * filters with the driver's Filters helpers and run them through the private getSimpleDocument and
 * getSimpleDocumentList helpers, which wrap a fresh DBQuery and return org.json objects. A Jackson
 * ObjectMapper then maps that JSON into model classes. Most writes go through DBQuery.edit() with
 * an update that also sets Timestamp to the current time. BMC and VM entries share the NodeList
 * and NodeInformation collections and are told apart by their "Node Type" field. Caught failures
 * are logged through GSMLogger and returned as false, null, empty objects or fixed defaults
 * instead of being rethrown.
 */
package com.zalberex.db;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.gt;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Filters.lt;
import static com.mongodb.client.model.Filters.lte;
import static com.mongodb.client.model.Filters.ne;
import static com.mongodb.client.model.Filters.or;
import static com.mongodb.client.model.Filters.regex;
import static com.mongodb.client.model.Updates.combine;
import static com.mongodb.client.model.Updates.push;
import static com.mongodb.client.model.Updates.set;
import static com.mongodb.client.model.Updates.unset;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.common.Convertor;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.mongodb.DBConnection;
import com.zalberex.db.mongodb.DBFieldList;
import com.zalberex.db.mongodb.DBQuery;
import com.zalberex.db.utility.UpdateInsertRuler;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.DatabaseInfo;
import com.zalberex.db.variable.DeploymentInfo;
import com.zalberex.db.variable.DeploymentStatus;
import com.zalberex.db.variable.EventBase;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GSMEvent;
import com.zalberex.db.variable.GroupEvent;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.GroupPEF;
import com.zalberex.db.variable.GroupTrap;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeInfoBase;
import com.zalberex.db.variable.NodeInfo_Search;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeListInfoBase;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.PermissionRuler;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.SmtpInfo;
import com.zalberex.db.variable.SnmpInfo;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.SystemConfigBase;
import com.zalberex.db.variable.TftpInfo;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.db.variable.UserEvent;
import com.zalberex.db.variable.VMAccount;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Accumulators;
import com.mongodb.client.model.Aggregates;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.BsonDateTime;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.json.JSONObject;

/**
 * Declares no instance fields. Each method creates its own DBQuery for the collection it touches,
 * so no query or cursor state carries over from one call to the next.
 */
public class Database_Mongo extends DatabaseAbstract<Database_Mongo> {

	/**
	 * Returns whatever DBConnection.connect reports, so calling this on a live connection tears it
	 * down and reconnects instead of reusing it.
	 */
	@Override
	public boolean connect() {
		// When DBConnection.DBConn is STATUS_CONNECTED, the existing connection state is destroyed before
		// connecting again.
		if (DBConnection.DBConn == DBConnection.STATUS_CONNECTED)
			DBConnection.destroy();
		return DBConnection.connect();
	}

	/**
	 * Delegates to DBConnection.destroy, the same call connect uses before reconnecting, and
	 * returns its result.
	 */
	@Override
	public boolean disconnect() {
		return DBConnection.destroy();
	}

	/**
	 * Empties every collection named in DBFieldList.Collection, then restores the default system
	 * configuration. The result reflects only that final insert, or false if anything throws along
	 * the way.
	 */
	@Override
	public boolean reset() {
		try {
			boolean status = true;

			// getFields returns the public fields of the Collection holder, and each field's value
			// is read reflectively as the collection name. For a static field, Field.get ignores
			// its object argument, so passing the Field itself still works.
			Field[] collList = DBFieldList.Collection.class.getFields();
			for (int i = 0; i < collList.length; i++) {
				String collName = collList[i].get(collList[i]).toString();

				DBQuery query = new DBQuery(collName);
				// An empty BasicDBObject filter matches every document. The delete's boolean
				// result is not added to status, so a failed delete here does not make reset
				// return false unless it throws.
				query.edit().delete(new BasicDBObject());
				GSMLogger.print("Delete all documents from the collection [" + collName + "]");
			}

			// Without this step SystemConfiguration would be left empty, and readers such as
			// getSystemConfig would fall back to their empty defaults.
			status &= DBCommonFunction.insertDefaultSystemConfig(false);
			return status;
		} catch (Exception e) {
			GSMLogger.print("Reset database failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * The dbStats command with scale 1 reports sizes in bytes. Jackson maps its JSON reply field
	 * by field into DatabaseInfo. On any failure an empty DatabaseInfo is returned instead of
	 * null, so callers must check its fields.
	 */
	@Override
	public DatabaseInfo databaseInfo() {
		/********************
		 * Command:
		 * db.runCommand({dbStats: 1, scale: 1})
		 ********************/

		try {
			BsonDocument command = new BsonDocument("dbStats", new BsonInt32(1)).append("scale", new BsonInt32(1));
			String jsonObjString = DBConnection.mongoDB.runCommand(command).toJson();
			if (jsonObjString != null) {
				ObjectMapper mapper = new ObjectMapper();
				DatabaseInfo dbInfo = mapper.readValue(jsonObjString, DatabaseInfo.class);
				return dbInfo;
			}
		} catch (Exception e) {
			GSMLogger.print("Get the database info from database failed: " + e.getMessage());
		}

		return new DatabaseInfo();
	}

	/**
	 * Deletes every document in the named collection using an empty filter. Unlike reset, it does
	 * not re-insert any defaults, so clearing SystemConfiguration this way leaves it empty.
	 */
	@Override
	public boolean clearCollection(String collectionName) {
		try {
			DBQuery query = new DBQuery(collectionName);
			return query.edit().delete(new BasicDBObject());
		} catch (Exception e) {
			GSMLogger.print("Clear collection [" + collectionName + "] failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * This overload and the next three only build an equality filter, or an and of two, and
	 * delegate to the Bson overload. The int overload keeps GroupID-style numeric fields matching
	 * numerically rather than as strings.
	 */
	private JSONObject getSimpleDocument(String collectionName, String key, String value) {
		return getSimpleDocument(collectionName, eq(key, value));
	}

	private JSONObject getSimpleDocument(String collectionName, String key, int value) {
		return getSimpleDocument(collectionName, eq(key, value));
	}

	private JSONObject getSimpleDocument(String collectionName, String key1, String value1, String key2, String value2) {
		return getSimpleDocument(collectionName, and(eq(key1, value1), eq(key2, value2)));
	}

	/**
	 * Used for "_id" lookups. An ObjectId value is needed because eq with the plain hex string
	 * would not match a stored ObjectId.
	 */
	private JSONObject getSimpleDocument(String collectionName, String key1, String value1, String key2, ObjectId oid) {
		return getSimpleDocument(collectionName, and(eq(key1, value1), eq(key2, oid)));
	}

	/**
	 * Runs the filter and converts only the first matching document to a JSONObject. Returns null
	 * both when nothing matches and when the query fails, so callers cannot tell the two cases
	 * apart; the failure is only logged.
	 */
	private JSONObject getSimpleDocument(String collectionName, Bson filter) {
		JSONObject jsonObj = null;

		try {
			DBQuery query = new DBQuery(collectionName);
			query.find().exe(filter);
			// Only one hasNext/getJSON pair is read, so when several documents match, the rest are
			// ignored. The cursor is closed afterwards in either case.
			if (query.find().hasNext())
				jsonObj = new JSONObject(query.find().getJSON());
			query.find().close();
		} catch (Exception e) {
			GSMLogger.print( "Search the [" + filter + "] data from collection [" + collectionName + "] failed: " + e.getMessage());
		}

		return jsonObj;
	}

	/**
	 * Lists a whole collection sorted by one field, with no filter and no skip or limit. asc true
	 * places fieldName in the ascending slot, for example getGroupList sorting by GroupID. asc
	 * false places it in the descending slot, for example getNewGroupID reading the highest
	 * GroupID first.
	 */
	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName, boolean asc, String fieldName) {
		if (asc)
			return getSimpleDocumentList(collectionName, null, -1, -1, fieldName, null);
		else
			return getSimpleDocumentList(collectionName, null, -1, -1, null, fieldName);
	}

	/**
	 * Equality filter on one string field, plus paging. skip and limit follow the rules of the
	 * full overload below, where a negative value means the option is not applied.
	 */
	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName, String key, String value, int skip, int limit) {
		return getSimpleDocumentList(collectionName, eq(key, value), skip, limit, null, null);
	}

	/**
	 * Passes a null filter, so the full overload calls exe() without a filter and every document
	 * in the collection is returned, unsorted and unpaged.
	 */
	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName) {
		return getSimpleDocumentList(collectionName, (Bson) null);
	}

	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName, String key, String value) {
		return getSimpleDocumentList(collectionName, eq(key, value));
	}

	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName, Bson filter) {
		return getSimpleDocumentList(collectionName, filter, -1, -1, null, null);
	}

	/**
	 * Core list reader. Negative skip or limit leaves that option off. When both sort fields are
	 * given, ascField wins and descField is ignored. For example skip 20, limit 10 and ascField
	 * "BMC IPv4" returns the 21st to 30th documents in IP order. The result is never null.
	 */
	private ArrayList<JSONObject> getSimpleDocumentList(String collectionName, Bson filter, int skip, int limit, String ascField, String descField) {
		ArrayList<JSONObject> jsonObjList = new ArrayList<JSONObject>();

		try {
			DBQuery query = new DBQuery(collectionName);

			// Paging and sort options are set on the find wrapper before exe runs the query, so
			// they take effect on that run.
			if (skip >= 0) query.find().skip(skip);
			if (limit >= 0) query.find().limit(limit);
			if (ascField != null) query.find().sortASC(ascField);
			else if (descField != null) query.find().sortDESC(descField);

			// A null filter falls through to the unfiltered exe(), which is how whole-collection
			// listings are produced.
			if (filter != null) query.find().exe(filter);
			else query.find().exe();

			// Each document's JSON text is parsed into its own JSONObject, so the list holds one
			// entry per matching document in cursor order.
			while (query.find().hasNext())
				jsonObjList.add(new JSONObject(query.find().getJSON()));
			query.find().close();

			return jsonObjList;
		} catch (Exception e) {
			// The log line includes only the options that were in effect, so a failed unpaged
			// query does not show skip or limit.
			String loggerString = "Search the ";
			if (filter != null) loggerString += "[" + filter + "] ";
			if (skip >= 0) loggerString += "[skip " + skip + "] ";
			if (limit >= 0) loggerString += "[limit " + limit + "] ";
			loggerString += "list from collection [" + collectionName + "] failed: " + e.getMessage();
			GSMLogger.print(loggerString);
		}

		// Reached only after an exception. It returns whatever was collected before the failure,
		// possibly an empty list, rather than null.
		return jsonObjList;
	}

	/**
	 * Builds a single-field $set keyed by a string equality filter and adds a Timestamp set to the
	 * current epoch milliseconds, so every change through this path also refreshes the document's
	 * Timestamp.
	 */
	private boolean updateSimpleDocument(String collectionName, String filterKey, String filterValue, String updateKey, String updateValue) {
		Bson filter = eq(filterKey, filterValue);
		Bson update = combine(set("Timestamp", new BsonDateTime((new Date()).getTime())), set(updateKey, updateValue));
		return updateSimpleDocument(collectionName, filter, update);
	}

	/**
	 * Same as the string-keyed form but matches on an int, as updateGroupName does with GroupID.
	 */
	private boolean updateSimpleDocument(String collectionName, String filterKey, int filterValue, String updateKey, String updateValue) {
		Bson filter = eq(filterKey, filterValue);
		Bson update = combine(set("Timestamp", new BsonDateTime((new Date()).getTime())), set(updateKey, updateValue));
		return updateSimpleDocument(collectionName, filter, update);
	}

	/**
	 * Shared executor for the update helpers and for updateSystemScheduler and updateMember. It
	 * returns DBQuery's update result, or false after logging if an exception is thrown.
	 */
	private boolean updateSimpleDocument(String collectionName, Bson filter, Bson update) {
		try {
			DBQuery query = new DBQuery(collectionName);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print(
				"Update [" + update + "] to [" + collectionName + "] by [" + filter +
				"] failed: " + e.getMessage()
			);
			return false;
		}
	}

	/**
	 * Finds the BMC entry in NodeList whose "BMC IPv4" equals ip. A missing entry yields an empty
	 * NodeListInfo, which callers such as checkNodeListInfoExists recognise by a null getID().
	 */
	@Override
	public NodeListInfo getNodeListInfo(String ip) {
		/********************
		 * Command:
		 * db.NodeList.find(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC IPv4" : "172.31.115.99"}]}
		 * )
		 ********************/

		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.BMC.toString(),
				"BMC IPv4", ip
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				NodeListInfo nodeListInfo = mapper.readValue(jsonObj.toString(), NodeListInfo.class);
				return nodeListInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Get the Node list info from database failed: " + e.getMessage());
		}

		return new NodeListInfo();
	}

	/**
	 * Same lookup as getNodeListInfo, keyed on "BMC MAC" instead of the IPv4 address, with the
	 * same empty-object result when no BMC entry matches.
	 */
	@Override
	public NodeListInfo getNodeListInfoByMac(String mac) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.BMC.toString(),
				"BMC MAC", mac
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				NodeListInfo nodeListInfo = mapper.readValue(jsonObj.toString(), NodeListInfo.class);
				return nodeListInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the Node list info from database failed: " + e.getMessage());
		}
		return new NodeListInfo();
	}

	/**
	 * Looks up the VM entry by "VM IPv4". It returns an empty VmNodeListInfo when none matches or
	 * mapping fails.
	 */
	@Override
	public VmNodeListInfo getVmNodeListInfo(String ip) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.VM.toString(),
				"VM IPv4", ip
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				VmNodeListInfo vmNodeListInfo = mapper.readValue(jsonObj.toString(), VmNodeListInfo.class);
				return vmNodeListInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Get the VM node list info from database failed: " + e.getMessage());
		}

		return new VmNodeListInfo();
	}

	/**
	 * Matches a VM entry on its "BMC MAC" field, that is, the VM linked to the given BMC. Only the
	 * first such VM is returned when several are linked.
	 */
	@Override
	public VmNodeListInfo getVmNodeListInfoByBmcMAC(String mac) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.VM.toString(),
				"BMC MAC", mac
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				VmNodeListInfo vmNodeListInfo = mapper.readValue(jsonObj.toString(), VmNodeListInfo.class);
				return vmNodeListInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the VM node list info by BMC MAC [" + mac + "] from database failed: " + e.getMessage());
		}

		return new VmNodeListInfo();
	}

	/**
	 * Returns all BMC entries in server order. An empty or failed query gives an empty list,
	 * because the helper never returns null.
	 */
	@Override
	public List<NodeListInfo> getNodeList() {
		/********************
		 * Command:
		 * db.NodeList.find({"Node Type": "BMC"})
		 ********************/

		try {
			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				"Node Type", NodeType.BMC.toString()
			);

			ObjectMapper mapper = new ObjectMapper();
			// ArrayList.toString joins each JSONObject's JSON text with ", " inside brackets,
			// which forms a valid JSON array for Jackson. An empty list becomes "[]" and maps to
			// an empty list.
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the Node list from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * dataIndex is the number of documents skipped, not a page number, and dataLength is the
	 * limit. For example (40, 20) returns the 41st to 60th BMC entries. No sort is requested, so
	 * the order is whatever the server returns.
	 */
	@Override
	public List<NodeListInfo> getNodeList(int dataIndex, int dataLength) {
		try {
			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				"Node Type", NodeType.BMC.toString(),
				dataIndex, dataLength
			);

			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the Node list in range (" + dataIndex + ", " + dataLength + ") from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeListInfo>();
	}

	@Override
	public List<NodeListInfo> getNodeList(String status) {
		try {
			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				and(
					eq("Node Type", NodeType.BMC.toString()),
					eq("Status", status)
				), -1, -1, "BMC IPv4", null
			);
			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print(
				"Get the Node list with status (" + status +
				") from database failed: " + e.getMessage()
			);
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * Same as the status variant but matches the boolean "BMC Connection", again sorted by the
	 * IPv4 string.
	 */
	@Override
	public List<NodeListInfo> getNodeList(boolean connection) {
		try {
			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				and(
					eq("Node Type", NodeType.BMC.toString()),
					eq("BMC Connection", connection)
				), -1, -1, "BMC IPv4", null
			);
			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print(
				"Get the Node list with connection (" + connection +
				") from database failed: " + e.getMessage()
			);
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * Returns every VM entry from NodeList, unsorted. Failures give an empty list.
	 */
	@Override
	public List<VmNodeListInfo> getVmNodeList() {
		try {
			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				"Node Type", NodeType.VM.toString()
			);

			ObjectMapper mapper = new ObjectMapper();
			List<VmNodeListInfo> vmNodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<VmNodeListInfo>>(){}
			);
			return vmNodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the VM node list from database failed: " + e.getMessage());
		}

		return new ArrayList<VmNodeListInfo>();
	}

	/**
	 * Selects VM entries whose "BMC MAC" holds the same fixed value that resetVmNodeListBmcMac
	 * writes, and pages them with skip and limit.
	 */
	@Override
	public List<VmNodeListInfo> getVmNodeListWithoutBMC(int dataIndex, int dataLength) {
		try {
			Bson filter = and(
				eq("Node Type", NodeType.VM.toString()),
				eq("BMC MAC", "00:00:00:00:00:00")
			);

			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				filter, dataIndex, dataLength, null, null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<VmNodeListInfo> vmNodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<VmNodeListInfo>>(){}
			);
			return vmNodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the VM node list in range (" + dataIndex + ", " + dataLength + ") from database failed: " + e.getMessage());
		}

		return new ArrayList<VmNodeListInfo>();
	}

	/**
	 * True only when getNodeListInfo returned a mapped document with an ID. A query failure
	 * therefore reads as "does not exist".
	 */
	@Override
	public boolean checkNodeListInfoExists(String ip) {
		if (getNodeListInfo(ip).getID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the Account of the BMC entry found by IPv4. When nothing matches, the account comes
	 * from an empty NodeListInfo instead of from the database.
	 */
	@Override
	public BMCAccount getBMCAccount(String ip) {
		NodeListInfo node = getNodeListInfo(ip);
		return node.getAccount();
	}

	/**
	 * Unlike getBMCAccount, this returns null when no VM entry matches the IPv4 address.
	 */
	@Override
	public VMAccount getVMAccount(String ip) {
		VmNodeListInfo vmNode = getVmNodeListInfo(ip);
		if (vmNode.getID() != null) {
			return vmNode.getVmAccount();
		}
		return null;
	}

	/**
	 * Changes only "BMC Connection" and Timestamp on the BMC entry with that IPv4.
	 * getNodeList(boolean) and getNodeCount filter on this field.
	 */
	@Override
	public boolean updateBMCConnection(String ip, boolean connection) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC IPv4" : "172.31.115.99"}]},
		 * 	{$set: {
		 * 	  "BMC Connection": false}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("BMC Connection", connection)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Update BMC connection [" + connection + "] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Sets the free-text Description on the BMC entry with that IPv4 and refreshes its Timestamp.
	 */
	@Override
	public boolean updateNodeDescription(String ip, String description) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Description", description)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Update node description [" + description + "] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Keyed by BMC MAC, not IPv4. It stores the enum's toString, which is the same form
	 * getNodeCount and getNodeList(String) compare against.
	 */
	@Override
	public boolean updateNodeStatus(String mac, NodeStatus status) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Status", status.toString())
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update node status [" + status + "] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Inserts the node entry using its toString text as the document. Nothing here checks for an
	 * existing entry with the same IP or MAC; checkNodeListInfoExists is separate.
	 */
	@Override
	public boolean insertNodeListInfo(NodeListInfoBase nodeListInfoBase) {
		/********************
		 * Command:
		 * db.NodeList.insert({...})
		 ********************/
		try {
			DBQuery query = new DBQuery("NodeList");
			return query.edit().insert(nodeListInfoBase.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new node list to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Finds the BMC entry by IPv4 and rewrites its MAC, connection flag and status in one update
	 * together with Timestamp.
	 */
	@Override
	public boolean updateNodeListInfo(String ip, String mac, boolean bmcConn, NodeStatus status) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC IPv4" : "172.31.115.99"}]},
		 * 	{$set: {
		 * 	  "BMC MAC": "...",
		 * 	  "BMC Connection": false,
		 * 	  "Status": "Critical"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("BMC MAC", mac),
				set("BMC Connection", bmcConn),
				set("Status", status.toString())
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update node list to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * BMC entries are matched on "BMC IPv4" and VM entries on "VM IPv4", each combined with the
	 * Node Type, so a BMC and a VM sharing an address are deleted separately.
	 */
	@Override
	public boolean deleteNodeListInfo(String ip, NodeType nodeType) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = null;

			if (nodeType == NodeType.BMC) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("BMC IPv4", ip)
				);
			} else if (nodeType == NodeType.VM) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("VM IPv4", ip)
				);
			}

			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Delete " + nodeType + " node list from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Same as deleteNodeListInfo but matches "BMC MAC" for BMC entries and "VM MAC" for VM
	 * entries.
	 */
	@Override
	public boolean deleteNodeListInfoByMac(String mac, NodeType nodeType) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = null;

			if (nodeType == NodeType.BMC) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("BMC MAC", mac)
				);
			} else if (nodeType == NodeType.VM) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("VM MAC", mac)
				);
			}

			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Delete " + nodeType + " node list from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Resolves the IPv4 address through getNodeListInfo. For an unknown address it returns the MAC
	 * field of an empty NodeListInfo.
	 */
	@Override
	public String getNodeMac(String ip) {
		NodeListInfo nodeListInfo = getNodeListInfo(ip);
		return nodeListInfo.getBmcMAC();
	}

	@Override
	public String getNodeIP(String mac) {
		String ip = "0.0.0.0";

		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.BMC.toString(),
				"BMC MAC", mac
			);
			if (jsonObj != null)
				ip = jsonObj.getString("BMC IPv4");
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the node IP address from database failed: " + e.getMessage());
		}

		return ip;
	}

	/**
	 * VM counterpart of getNodeMac. It returns the VM MAC of the VM entry with that IPv4, or the
	 * field of an empty VmNodeListInfo.
	 */
	@Override
	public String getVmNodeMac(String ip) {
		VmNodeListInfo vmNodeListInfo = getVmNodeListInfo(ip);
		return vmNodeListInfo.getVmMAC();
	}

	@Override
	public String getVmNodeIP(String mac) {
		String ip = "0.0.0.0";

		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeList",
				"Node Type", NodeType.VM.toString(),
				"VM MAC", mac
			);
			if (jsonObj != null)
				ip = jsonObj.getString("VM IPv4");
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the vm node IP address from database failed: " + e.getMessage());
		}

		return ip;
	}

	/**
	 * Moves every BMC entry in groupID back to GroupID 0 in a single update. GroupID 0 is the
	 * value resetMemberExceptID excludes when looking for grouped members.
	 */
	@Override
	public boolean resetNodeListGroup(int groupID) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"GroupID" : 9}]},
		 * 	{$set: {
		 * 	  "GroupID": 0}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("GroupID", groupID)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("GroupID", 0)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + groupID + "] Reset node list group ID to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * The dot paths set only the two BMC credential fields inside Account, leaving other Account
	 * fields such as the agent credentials untouched. The failure log prints the username but
	 * masks the password.
	 */
	@Override
	public boolean updateNodeListBMCAccount(String ip, String username, String password) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC IPv4" : "172.31.115.99"}]},
		 * 	{$set: {
		 * 	  "Account.BMC Username": "admin",
		 * 	  "Account.BMC Password": "password"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Account.BMC Username", username),
				set("Account.BMC Password", password)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Update node list BMC account [" + username + ", ******] to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Same pattern as updateNodeListBMCAccount for the "Agent Username" and "Agent Password"
	 * fields inside Account.
	 */
	@Override
	public boolean updateNodeListAgentAccount(String ip, String username, String password) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Account.Agent Username", username),
				set("Account.Agent Password", password)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Update node list Agent account [" + username + ", ******] to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Updates credentials under "VM Account" of the VM entry matched by "VM IPv4", leaving other
	 * subfields alone.
	 */
	@Override
	public boolean updateVmNodeListAccount(String ip, String username, String password) {
		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.VM.toString()),
				eq("VM IPv4", ip)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("VM Account.VM Username", username),
				set("VM Account.VM Password", password)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Update vm node list account [" + username + ", ******] to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Rewrites "BMC MAC" on every VM entry linked to the given BMC MAC, which makes them match
	 * getVmNodeListWithoutBMC afterwards.
	 */
	@Override
	public boolean resetVmNodeListBmcMac(String mac) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "VM"},
		 * 	  {"BMC MAC" : "e4:5f:01:55:b8:9e"}]},
		 * 	{$set: {
		 * 	  "BMC MAC": "00:00:00:00:00:00"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.VM.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("BMC MAC", "00:00:00:00:00:00")
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "Reset VM node list BMC MAC [" + mac + "] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Reads the host name from the BMC's NodeInformation document. For an unknown MAC it returns
	 * the field of an empty NodeInfo.
	 */
	@Override
	public String getHostName(String mac) {
		NodeInfo nodeInfo = getNodeInfo(mac);
		return nodeInfo.getHostName();
	}

	/**
	 * NodeInformation holds per-node detail, separate from the NodeList registry, and is keyed by
	 * "BMC MAC" for BMC nodes. It returns an empty NodeInfo when nothing matches.
	 */
	@Override
	public NodeInfo getNodeInfo(String mac) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeInformation",
				"Node Type", NodeType.BMC.toString(),
				"BMC MAC", mac
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				NodeInfo nodeInfo = mapper.readValue(jsonObj.toString(), NodeInfo.class);
				return nodeInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the BMC node info from database failed: " + e.getMessage());
		}

		return new NodeInfo();
	}

	/**
	 * Matches when any of LAN1 to LAN4 in the first element of "Information.MAC List" equals mac.
	 * The ".0." path segment indexes that array, so entries after the first are not searched.
	 */
	@Override
	public NodeInfo getNodeInfoByMappedMacList(String mac) {
		try {
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				or(
					eq("Information.MAC List.0.LAN1", mac),
					eq("Information.MAC List.0.LAN2", mac),
					eq("Information.MAC List.0.LAN3", mac),
					eq("Information.MAC List.0.LAN4", mac)
				)
			);

			JSONObject jsonObj = getSimpleDocument("NodeInformation", filter);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				NodeInfo nodeInfo = mapper.readValue(jsonObj.toString(), NodeInfo.class);
				return nodeInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the Node info of MAC list mapped to [" + mac + "] from database failed: " + e.getMessage());
		}

		return new NodeInfo();
	}

	/**
	 * Looks up the VM's NodeInformation document by "VM MAC", returning an empty VmNodeInfo when
	 * absent.
	 */
	@Override
	public VmNodeInfo getVmNodeInfo(String mac) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"NodeInformation",
				"Node Type", NodeType.VM.toString(),
				"VM MAC", mac
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				VmNodeInfo vmNodeInfo = mapper.readValue(jsonObj.toString(), VmNodeInfo.class);
				return vmNodeInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the VM node info from database failed: " + e.getMessage());
		}
		return new VmNodeInfo();
	}

	/**
	 * Existence test for the BMC's NodeInformation document, based on a non-null ID after mapping.
	 */
	@Override
	public boolean checkNodeInfoExists(String mac) {
		NodeInfo node = getNodeInfo(mac);
		if (node.getID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Inserts the node detail document from its toString text into NodeInformation.
	 */
	@Override
	public boolean insertNodeInfo(NodeInfoBase nodeInfoBase) {
		/********************
		 * Command:
		 * db.NodeInformation.insert({...})
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			return query.edit().insert(nodeInfoBase.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new node information to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Mirrors deleteNodeListInfoByMac on the NodeInformation collection: BMC documents by "BMC
	 * MAC" and VM documents by "VM MAC".
	 */
	@Override
	public boolean deleteNodeInfo(String mac, NodeType nodeType) {
		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = null;

			if (nodeType == NodeType.BMC) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("BMC MAC", mac)
				);
			} else if (nodeType == NodeType.VM) {
				filter = and(
					eq("Node Type", nodeType.toString()),
					eq("VM MAC", mac)
				);
			}

			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Delete [" + nodeType + "] node information from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns false both for an unknown MAC and when reading the flag throws. Otherwise it returns
	 * the stored Redfish support value.
	 */
	@Override
	public boolean getSupportRedfish(String mac) {
		try {
			NodeInfo nodeInfo = getNodeInfo(mac);
			if (nodeInfo.getID() == null) {
				return false;
			}
			return nodeInfo.getNodeInfo().getRedfishSupport();
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the node support redfish from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Selects BMC nodes whose "Information.BMC Type" is RMC or CMC. It catches only the Jackson
	 * IOException, because the list helper already logs and absorbs query errors.
	 */
	@Override
	public List<NodeInfo> getRackNodeInfoList() {
		/********************
		 * Command:
		 * db.NodeInformation.find(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {$or: [
		 * 	    {"Information.BMC Type": "RMC"},
		 * 	    {"Information.BMC Type": "CMC"}]}]}
		 * )
		 ********************/

		try {
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				or(
					eq("Information.BMC Type", "RMC"),
					eq("Information.BMC Type", "CMC")
				)
			);
			List<JSONObject> nodeInfoList = getSimpleDocumentList(
				"NodeInformation", filter
			);

			ObjectMapper mapper = new ObjectMapper();
			List<NodeInfo> nodeListInfo = mapper.readValue(
				nodeInfoList.toString(),
				new TypeReference<List<NodeInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print(
				"Get the Node list info with RMC/CMC from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeInfo>();
	}

	/**
	 * Two lookups: the IPv4 address is resolved to a MAC through NodeList, and that MAC then
	 * selects the NodeInformation document holding the BMC type.
	 */
	@Override
	public BMCType getBMCType(String ip) {
		NodeInfo nodeInfo = getNodeInfo(getNodeMac(ip));
		return nodeInfo.getNodeInfo().getBmcType();
	}

	/**
	 * Same two-step lookup as getBMCType, returning the stored ASIC type.
	 */
	@Override
	public ASICType getASICType(String ip) {
		NodeInfo nodeInfo = getNodeInfo(getNodeMac(ip));
		return nodeInfo.getNodeInfo().getAsicType();
	}

	/**
	 * Same two-step lookup as getBMCType, returning the BMC firmware type.
	 */
	@Override
	public BMCFirmwareType getBMCFirmwareType(String ip) {
		NodeInfo nodeInfo = getNodeInfo(getNodeMac(ip));
		return nodeInfo.getNodeInfo().getBmcFirmwareType();
	}


	/**
	 * Returns null when the node has no NodeInformation document. Otherwise it reads the node
	 * again and returns its Update section.
	 */
	@Override
	public UpdateInfo getNodeUpdateInfo(String mac) {
		NodeInfo nodeInfo = getNodeInfo(mac);
		if (nodeInfo.getID() != null) {
			return getNodeInfo(mac).getNodeInfo().getUpdateInfo();
		}
		return null;
	}

	/**
	 * Replaces the whole "Information.Update" subdocument with the parsed JSON of updateInfo.
	 * Fields that updateInfo does not serialize are removed from the stored document.
	 */
	@Override
	public boolean updateNodeUpdateInfo(String mac, UpdateInfo updateInfo) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC MAC" : "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update": {...}}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update", Document.parse(updateInfo.toString()))
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update info to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Sets only the old and new version strings inside the Update section, leaving its status and
	 * log as they are.
	 */
	@Override
	public boolean updateNodeUpdateInfo_Version(String mac, String oldVersion, String newVersion) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC MAC" : "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update.Old Version": "01.00.00",
		 * 	  "Information.Update.New Version": "02.00.00"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Old Version", oldVersion),
				set("Information.Update.New Version", newVersion)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update version to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Overwrites "Information.Update.Log" with a one-element array holding logMsg, discarding
	 * earlier entries. updateNodeUpdateStatusMsgAndLog appends instead.
	 */
	@Override
	public boolean updateNodeUpdateInfo_Log(String mac, String logMsg) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update.Log": ["Update image success."]}}
		 * )
		 ********************/

		try {
			ArrayList<String> logMsgList = new ArrayList<String>();
			logMsgList.add(logMsg);

			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Log", logMsgList)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update log to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * A null argument leaves that status field unchanged, so callers can update a subset. For
	 * example (null, true, false, "done") sets isComplete, End time, isSuccess and statusMsg, plus
	 * Timestamp, and leaves isStart as stored.
	 */
	@Override
	public boolean updateNodeUpdateStatus(String mac, Boolean isStart, Boolean isComplete, Boolean isSuccess, String statusMsg) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update.Status.isStart": true,
		 * 	  "Information.Update.Status.isComplete": true,
		 * 	  "Information.Update.Status.isSuccess": true,
		 * 	  "Information.Update.Status.statusMsg": "Firmware update success."}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = set("Timestamp", new BsonDateTime((new Date()).getTime()));

			// With nothing to change, it returns false without contacting the database, so the
			// Timestamp is not refreshed either.
			if ((isStart == null) &&
				(isComplete == null) &&
				(isSuccess == null) &&
				(statusMsg == null)) {
				return false;
			}

			if (isStart != null) {
				update = combine(
					update,
					set("Information.Update.Status.isStart", isStart)
				);
			}
			if (isComplete != null) {
				update = combine(
					update,
					set("Information.Update.Status.isComplete", isComplete)
				);
				// Only a true isComplete stamps "End time". Passing false records the flag but
				// leaves any earlier end time in place.
				if (isComplete) {
					update = combine(
						update,
						set("Information.Update.End time", new BsonDateTime((new Date()).getTime()))
					);
				}
			}
			if (isSuccess != null) {
				update = combine(
					update,
					set("Information.Update.Status.isSuccess", isSuccess)
				);
			}
			if (statusMsg != null) {
				update = combine(
					update,
					set("Information.Update.Status.statusMsg", statusMsg)
				);
			}

			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update status to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Marks the update as both started and complete regardless of the earlier state, records the
	 * outcome and message, and stamps End time. The Log array is left unchanged.
	 */
	@Override
	public boolean updateNodeUpdateStatus_Completed(String mac, boolean isSuccess, String statusMsg) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update.Status.isStart": true,
		 * 	  "Information.Update.Status.isComplete": true,
		 * 	  "Information.Update.Status.isSuccess": true,
		 * 	  "Information.Update.Status.statusMsg": "Firmware update success."}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Status.isStart", true),
				set("Information.Update.Status.isComplete", true),
				set("Information.Update.Status.isSuccess", isSuccess),
				set("Information.Update.Status.statusMsg", statusMsg),
				set("Information.Update.End time", new BsonDateTime((new Date()).getTime()))
			);

			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update status to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Same as the three-argument form but also replaces "Information.Update.Log" with the given
	 * list.
	 */
	@Override
	public boolean updateNodeUpdateStatus_Completed(String mac, boolean isSuccess, String statusMsg, List<String> logMsg) {
		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Status.isStart", true),
				set("Information.Update.Status.isComplete", true),
				set("Information.Update.Status.isSuccess", isSuccess),
				set("Information.Update.Status.statusMsg", statusMsg),
				set("Information.Update.End time", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Log", logMsg)
			);

			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update status to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Sets the status message and appends the same text to the Log array with $push, which creates
	 * the array if it is missing, so the log keeps its history.
	 */
	@Override
	public boolean updateNodeUpdateStatusMsgAndLog(String mac, String statusMsg) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "Information.Update.Status.statusMsg": "Firmware update success."},
		 * 	 $push: {
		 * 	  "Information.Update.Log": "Firmware update success."}}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Information.Update.Status.statusMsg", statusMsg),
				push("Information.Update.Log", statusMsg)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the update status to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Stores the firmware revision at "BMC.Firmware Revision" of the node's NodeInformation
	 * document, refreshing Timestamp.
	 */
	@Override
	public boolean updateBmcVersion(String mac, String version) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "BMC.Firmware Revision": "01.00.00"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("BMC.Firmware Revision", version)
			);

			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the BMC version to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * The path "SMBIOS.0.0.BIOSVersion" goes through two array levels and targets the first
	 * element of the first SMBIOS entry.
	 */
	@Override
	public boolean updateBiosVersion(String mac, String version) {
		/********************
		 * Command:
		 * db.NodeInformation.update(
		 * 	{$and: [
		 * 	  {"Node Type": "BMC"},
		 * 	  {"BMC MAC": "aa:bb:cc:dd:ee:01"}]},
		 * 	{$set: {
		 * 	  "SMBIOS.0.0.BIOSVersion": "F30g"}}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeInformation");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("BMC MAC", mac)
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("SMBIOS.0.0.BIOSVersion", version)
			);

			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Update the BIOS version to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Returns null when the node has no update info, otherwise the stored Log list as mapped.
	 */
	@Override
	public List<String> getNodeUpdateStatusLog(String mac) {
		try {
			UpdateInfo updateInfo = getNodeUpdateInfo(mac);
			if (updateInfo == null) {
				return null;
			} else {
				return updateInfo.getLog();
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the update status log from database failed: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Returns the SMBIOS section of the node's NodeInformation document. A thrown exception yields
	 * an empty SmbiosInfo.
	 */
	@Override
	public SmbiosInfo getSMBIOS(String mac) {
		try {
			return getNodeInfo(mac).getSmbiosInfo();
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Get the SMBIOS from database failed: " + e.getMessage());
		}
		return new SmbiosInfo();
	}

	/**
	 * The lookup stage runs before the match, so the caller's filter can refer both to
	 * NodeInformation fields and to the joined NodeList documents stored under "NodeList". Only
	 * the Jackson IOException is caught here, so unchecked exceptions from the query or JSON
	 * parsing reach the caller.
	 */
	@Override
	public List<NodeInfo_Search> advancedSearchNode(Bson filter) {
		try {
			ArrayList<JSONObject> nodeInfoList = new ArrayList<JSONObject>();
			DBQuery query = new DBQuery("NodeInformation");
			// Joins NodeList documents whose "BMC MAC" equals this document's "BMC MAC" into an
			// array field named "NodeList". A node with no registry entry gets an empty array.
			Bson lookup = Aggregates.lookup("NodeList", "BMC MAC", "BMC MAC", "NodeList");
			Bson match = Aggregates.match(filter);

			query.find().aggregate(Arrays.asList(lookup, match));

			while (query.find().hasNext())
				nodeInfoList.add(new JSONObject(query.find().getJSON()));
			query.find().close();

			ObjectMapper mapper = new ObjectMapper();
			List<NodeInfo_Search> searchList = mapper.readValue(
				nodeInfoList.toString(),
				new TypeReference<List<NodeInfo_Search>>(){}
			);
			return searchList;
		} catch (IOException e) {
			GSMLogger.print(
				"Advanced search [" + filter.toString() +
				"] Node list info from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeInfo_Search>();
	}

	/**
	 * Inserts one history sample, using the toString text of nodeHistory as the document.
	 */
	@Override
	public boolean insertNodeDataHistory(NodeDataHistory nodeHistory) {
		/********************
		 * Command:
		 * db.NodeDataHistory.insert({...})
		 ********************/
		try {
			DBQuery query = new DBQuery("NodeDataHistory");
			return query.edit().insert(nodeHistory.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new node data history to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Both bounds are inclusive: a sample stamped exactly at startTime or endTime is returned.
	 * Each document is mapped as it is read, so a failure partway returns the samples mapped so
	 * far.
	 */
	@Override
	public List<NodeDataHistory> getNodeDataHistory(long startTime, long endTime, String descField) {
		List<NodeDataHistory> historyList = new ArrayList<NodeDataHistory>();

		try {
			DBQuery query = new DBQuery("NodeDataHistory");
			Bson filter = and(
				gte("Timestamp", new Date(startTime)),
				lte("Timestamp", new Date(endTime))
			);
			// The descending sort must be set before exe runs the query. A null descField leaves
			// the order to the server.
			if (descField != null) query.find().sortDESC(descField);
			query.find().exe(filter);

			while (query.find().hasNext()) {
				NodeDataHistory historyInfo = new ObjectMapper().readValue(query.find().getJSON(), NodeDataHistory.class);
				historyList.add(historyInfo);
			}
			query.find().close();
		} catch (Exception e) {
			GSMLogger.print(
				"Get the node data history [" + startTime + "-" + endTime +
				"] failed: " + e.getMessage()
			);
		}

		return historyList;
	}

	/**
	 * Per-node variant that goes through the list helper. The descField argument fills the
	 * helper's descending slot, so results are newest-first when "Timestamp" is passed.
	 */
	@Override
	public List<NodeDataHistory> getNodeDataHistory(String mac, long startTime, long endTime, String descField) {
		try {
			Bson filter = and(
				eq("BMC MAC", mac),
				gte("Timestamp", new Date(startTime)),
				lte("Timestamp", new Date(endTime))
			);
			ArrayList<JSONObject> jsonObjList = getSimpleDocumentList("NodeDataHistory", filter, -1, -1, null, descField);
			// An empty result skips Jackson and falls through to a fresh empty list.
			if (jsonObjList.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				List<NodeDataHistory> historyList = mapper.readValue(
					jsonObjList.toString(),
					new TypeReference<List<NodeDataHistory>>(){}
				);
				return historyList;
			}
		} catch (Exception e) {
			GSMLogger.print(
				"Get the node data history [" + startTime + "-" + endTime +
				"] failed: " + e.getMessage());
		}

		return new ArrayList<NodeDataHistory>();
	}

	/**
	 * Deletes samples strictly older than endTime; a sample stamped exactly at endTime is kept.
	 */
	@Override
	public boolean deleteNodeDataHistory(long endTime) {
		try {
			DBQuery query = new DBQuery("NodeDataHistory");
			Bson filter = lt("Timestamp", new Date(endTime));
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete node data history [" + endTime + "] from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Looks back one hour (3600000 ms) and sorts descending on Timestamp, so element 0 is the
	 * newest sample. For example, at 12:00:00 it searches 11:00:00 to 12:00:00. With no sample in
	 * that window it returns an empty map.
	 */
	@Override
	public Map<Integer, String> getNodeSensorMap(String mac) {
		try {
			long date = (new Date()).getTime();
			List<NodeDataHistory> dataList = getNodeDataHistory(mac, (date - 3600000), date, "Timestamp");

			if (dataList.size() > 0) {
				return dataList.get(0).getSDR().getSensorMap();
			}
		} catch (Exception e) {
			GSMLogger.print("Get the Node [" + mac + "] sensor map from database failed: " + e.getMessage());
		}
		return new HashMap<Integer, String>();
	}

	/**
	 * IP ranges are SystemConfiguration documents with ConfigType "IPRange". It returns every one,
	 * unsorted.
	 */
	@Override
	public List<IPRange> getIPRangeList() {
		/********************
		 * Command:
		 * db.SystemConfiguration.find({"ConfigType" : "IPRange"})
		 ********************/

		try {
			List<JSONObject> iprangeList = getSimpleDocumentList(
				"SystemConfiguration",
				"ConfigType", "IPRange"
			);

			ObjectMapper mapper = new ObjectMapper();
			List<IPRange> ipRangeInfo = mapper.readValue(
				iprangeList.toString(),
				new TypeReference<List<IPRange>>(){}
			);
			return ipRangeInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the Node list from database failed: " + e.getMessage());
		}

		return new ArrayList<IPRange>();
	}

	/**
	 * An id that is not a valid ObjectId hex string makes the ObjectId constructor throw. That is
	 * caught and returns an empty IPRange.
	 */
	@Override
	public IPRange getIPRange(String id) {
		/********************
		 * Command:
		 * db.SystemConfiguration.find({$and: [
		 * 	{"ConfigType" : "IPRange"},
		 * 	{"_id" : id}]}).pretty()
		 ********************/

		try {
			JSONObject jsonObj = getSimpleDocument(
				"SystemConfiguration",
				"ConfigType", "IPRange",
				"_id", new ObjectId(id)
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				IPRange iprangeInfo = mapper.readValue(jsonObj.toString(), IPRange.class);
				return iprangeInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the IP range [" + id + "] from database failed: " + e.getMessage());
		}

		return new IPRange();
	}

	@Override
	public boolean checkIPInIPRange(String ip) {
		boolean inIPRange = false;

		try {
			BigInteger ip_b = Convertor.IpToBigInteger(ip);
			List<IPRange> ipRangeList = getIPRangeList();
			for (int i=0; i < ipRangeList.size(); i++) {
				BigInteger start_b = Convertor.IpToBigInteger(ipRangeList.get(i).getStartIP());
				BigInteger end_b = Convertor.IpToBigInteger(ipRangeList.get(i).getEndIP());
				if ((start_b.compareTo(ip_b) <= 0) && (ip_b.compareTo(end_b) <= 0)) {
					inIPRange = true;
					break;
				}
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + ip + "] Check the IP range failed: " + e.getMessage());
		}

		return inIPRange;
	}

	/**
	 * Updates "PolicyName" of the IP range whose ObjectId matches, restricted to IPRange
	 * documents.
	 */
	@Override
	public boolean updateIPRangeName(String id, String name) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{$and: [
		 * 	  {"ConfigType" : "IPRange"},
		 * 	  {"_id" : ObjectId("582c7d541a8433d80098d75b")}]},
		 * 	{$set: {"PolicyName": "aaa"}})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = and(
				eq("ConfigType", "IPRange"),
				eq("_id", new ObjectId(id))
			);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("PolicyName", name)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "Update IP Range [" + id + "] nams [" + name + "] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Unlike updateIPRangeName, the filter is only "_id" and does not restrict ConfigType to
	 * IPRange.
	 */
	@Override
	public boolean deleteIPRange(String id) {
		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = eq("_id", new ObjectId(id));
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + id + "] Delete ip range from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * There is expected to be one document with ConfigType "System"; the first one found is
	 * mapped. It returns an empty SystemConfig when none exists, which the getters below detect by
	 * a null ID.
	 */
	@Override
	public SystemConfig getSystemConfig() {
		/********************
		 * Command:
		 * db.SystemConfiguration.find({"ConfigType" : "System"})
		 ********************/

		try {
			JSONObject jsonObj = getSimpleDocument(
				"SystemConfiguration",
				"ConfigType", "System"
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				SystemConfig systemConfig = mapper.readValue(jsonObj.toString(), SystemConfig.class);
				return systemConfig;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the system config from database failed: " + e.getMessage());
		}

		return new SystemConfig();
	}

	/**
	 * Inserts any configuration type, whether system, IP range, account or permission ruler, from
	 * its toString text.
	 */
	@Override
	public boolean insertSystemConfig(SystemConfigBase sysConf) {
		/********************
		 * Command:
		 * db.SystemConfiguration.insert({...})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			return query.edit().insert(sysConf.toString());
		} catch (Exception e) {
			GSMLogger.print(
				"Insert a new system config [" + sysConf.getConfigType() +
				"] to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Removes only the "System" document. IP range, account and permission ruler entries in the
	 * same collection remain.
	 */
	@Override
	public boolean deleteSystemConfig() {
		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = eq("ConfigType", "System");
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete system config from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Inserts the given JSON strings as documents in one call, without deleting anything first.
	 */
	@Override
	public boolean restoreSystemConfig(List<String> sysConfList) {
		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			return query.edit().insert(sysConfList);
		} catch (Exception e) {
			GSMLogger.print( "Restore all system config to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Falls back to "Auto" when no system document exists or reading it throws.
	 */
	@Override
	public String getGSMConnectionType() {
		/********************
		 * Command:
		 * db.SystemConfiguration.find({"ConfigType" : "System"})
		 ********************/

		try {
			SystemConfig sysConf = getSystemConfig();
			if (sysConf.getID() == null) {
				return "Auto";
			}
			return sysConf.getConnectionType();
		} catch (Exception e) {
			GSMLogger.print(
				"Get the GSM connection type from database failed: " + e.getMessage());
		}

		return "Auto";
	}

	/**
	 * Goes through updateSimpleDocument, so ConnectionType and Timestamp are set on the "System"
	 * document.
	 */
	@Override
	public boolean updateGSMConnectionType(String type) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType" : "System"},
		 * 	{$set:{"ConnectionType": "IPv4"}})
		 ********************/

		return updateSimpleDocument(
			"SystemConfiguration",
			"ConfigType", "System",
			"ConnectionType", type
		);
	}

	/**
	 * The dot path sets only the Host field inside the SNMP subdocument of the system
	 * configuration.
	 */
	@Override
	public boolean updateSnmpHostIP(String ip) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType" : "System"},
		 * 	{$set:{
		 * 	  "SNMP.Host": "172.23.31.16"}})
		 ********************/

		return updateSimpleDocument(
			"SystemConfiguration",
			"ConfigType", "System",
			"SNMP.Host", ip
		);
	}

	/**
	 * Returns null, not an empty object, when there is no system document or reading fails.
	 */
	@Override
	public SmtpInfo getSMTPConfig() {
		try {
			SystemConfig sysConf = getSystemConfig();
			if (sysConf.getID() == null) {
				return null;
			}
			return sysConf.getSMTP();
		} catch (Exception e) {
			GSMLogger.print("Get SMTP config failed: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Same fallback rules as getSMTPConfig, for the SNMP section.
	 */
	@Override
	public SnmpInfo getSNMPConfig() {
		try {
			SystemConfig sysConf = getSystemConfig();
			if (sysConf.getID() == null) {
				return null;
			}
			return sysConf.getSNMP();
		} catch (Exception e) {
			GSMLogger.print("Get SNMP config failed: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Same fallback rules as getSMTPConfig, for the TFTP section.
	 */
	@Override
	public TftpInfo getTFTPConfig() {
		try {
			SystemConfig sysConf = getSystemConfig();
			if (sysConf.getID() == null) {
				return null;
			}
			return sysConf.getTFTP();
		} catch (Exception e) {
			GSMLogger.print("Get TFTP config failed: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Rewrites all seven scheduler fields at once. logStartTime is taken as epoch milliseconds and
	 * stored as a BSON date, while the other values are stored as plain ints.
	 */
	@Override
	public boolean updateSystemScheduler(int systemMonitorPeriod, int databaseThreshold, int databaseExpiration, int logFileExpiration, int threadsQuantity, int servicePeriod, long logStartTime) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType" : "System"},
		 * 	{$set:{
		 * 	  "Scheduler.SystemMonitorPeriod": 60,
		 * 	  "Scheduler.DatabaseThreshold": 80,
		 * 	  "Scheduler.DatabaseExpiration": 90,
		 * 	  "Scheduler.LogFileExpiration": 90}})
		 ********************/

		Bson filter = eq("ConfigType", "System");
		Bson update = combine(
			set("Timestamp", new BsonDateTime((new Date()).getTime())),
			set("Scheduler.SystemMonitorPeriod", systemMonitorPeriod),
			set("Scheduler.DatabaseThreshold", databaseThreshold),
			set("Scheduler.DatabaseExpiration", databaseExpiration),
			set("Scheduler.LogFileExpiration", logFileExpiration),
			set("Scheduler.ThreadsQuantity", threadsQuantity),
			set("Scheduler.ServicePeriod", servicePeriod),
			set("Scheduler.LogStartTime", new BsonDateTime(logStartTime))
		);
		return updateSimpleDocument("SystemConfiguration", filter, update);
	}

	/**
	 * Returns the stored utility path, or an empty string when there is no system document or the
	 * read fails.
	 */
	@Override
	public String getGbtUtilityPath() {
		try {
			SystemConfig sysConf = getSystemConfig();
			if (sysConf.getID() == null) {
				return "";
			}
			return sysConf.getGbtUtilityPath();
		} catch (Exception e) {
			GSMLogger.print("Get GbtUtiliry path failed: " + e.getMessage());
		}

		return "";
	}

	/**
	 * Single-field update of "GBTUtilityPath" on the "System" document through
	 * updateSimpleDocument.
	 */
	@Override
	public boolean updateGbtUtilityPath(String path) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType" : "System"},
		 * 	{$set:{
		 * 	  "GBTUtilityPath": "/opt/gigabyte/bin"}})
		 ********************/

		return updateSimpleDocument(
			"SystemConfiguration",
			"ConfigType", "System",
			"GBTUtilityPath", path
		);
	}

	/**
	 * Reads every SystemConfiguration document and maps each to the concrete class for its
	 * ConfigType. Documents of other types are skipped.
	 */
	@Override
	public List<? extends SystemConfigBase> getSystemConfigAll() {
		/********************
		 * Command:
		 * db.SystemConfiguration.find()
		 ********************/

		List<SystemConfigBase> sysConfList = new ArrayList<SystemConfigBase>();

		try {
			List<JSONObject> jsonObjList = getSimpleDocumentList("SystemConfiguration");
			for (int i=0; i < jsonObjList.size(); i++) {
				// getString throws when a document has no ConfigType. The catch then returns the
				// entries mapped before that document.
				switch (jsonObjList.get(i).getString("ConfigType")) {
					case "System" :
						sysConfList.add(
							(SystemConfigBase) new ObjectMapper().readValue(
								jsonObjList.get(i).toString(),
								SystemConfig.class
							)
						);
						break;
					case "IPRange" :
						sysConfList.add(
							(SystemConfigBase) new ObjectMapper().readValue(
								jsonObjList.get(i).toString(),
								IPRange.class
							)
						);
						break;
					case "Account" :
						sysConfList.add(
							(SystemConfigBase) new ObjectMapper().readValue(
								jsonObjList.get(i).toString(),
								GSMAccount.class
							)
						);
						break;
					case "PermissionRuler" :
						sysConfList.add(
							(SystemConfigBase) new ObjectMapper().readValue(
								jsonObjList.get(i).toString(),
								PermissionRuler.class
							)
						);
						break;
					default :
						break;
				}
			}
			return sysConfList;
		} catch (Exception e) {
			GSMLogger.print(
				"Get the all system list from database failed: " + e.getMessage());
		}

		return sysConfList;
	}

	/**
	 * Inserts any event subtype into SystemEvent from its toString text. The readers below tell
	 * the subtypes apart by the "EventType" field.
	 */
	@Override
	public boolean insertEvent(EventBase event) {
		/********************
		 * Command:
		 * db.SystemEvent.insert({...})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemEvent");
			return query.edit().insert(event.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new event (" + event.toString() + ") to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Returns the traps of one BMC sorted ascending by the Severity field.
	 */
	@Override
	public List<TrapEvent> getTrapList(String mac) {
		/********************
		 * Command:
		 * db.SystemEvent.find({$and: [
		 * 	  {"EventType": "Trap"},
		 * 	  {"BMC MAC": "e4:5f:01:55:b8:9e"}]}
		 * 	 ).sort({"Severity": 1})
		 ********************/

		try {
			Bson filters = and(
				eq("EventType", "Trap"),
				eq("BMC MAC", mac)
			);
			List<JSONObject> eventList = getSimpleDocumentList(
				"SystemEvent",
				filters, -1, -1, "Severity", null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<TrapEvent> trapList = mapper.readValue(
				eventList.toString(),
				new TypeReference<List<TrapEvent>>(){}
			);

			return trapList;
		} catch (Exception e) {
			GSMLogger.print( "Get the Trap list [" + mac + "] from database failed: " + e.getMessage());
		}

		return new ArrayList<TrapEvent>();
	}

	/**
	 * The Timestamp test is strictly greater, so a trap stamped exactly at startTime is excluded.
	 */
	@Override
	public List<TrapEvent> getTrapList(long startTime) {
		/********************
		 * Command:
		 * db.SystemEvent.find({$and: [
		 * 	  {"EventType": "Trap"},
		 * 	  {"Timestamp": {$gt: ISODate(...)}}]}
		 * 	 ).sort({"Severity": 1})
		 ********************/

		try {
			Bson filters = and(
				eq("EventType", "Trap"),
				gt("Timestamp", new Date(startTime))
			);
			List<JSONObject> eventList = getSimpleDocumentList(
				"SystemEvent",
				filters, -1, -1, "Severity", null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<TrapEvent> trapList = mapper.readValue(
				eventList.toString(),
				new TypeReference<List<TrapEvent>>(){}
			);

			return trapList;
		} catch (Exception e) {
			GSMLogger.print( "Get the Trap list [all] from database failed: " + e.getMessage());
		}

		return new ArrayList<TrapEvent>();
	}

	/**
	 * The pipeline starts from BMC entries of NodeList, joins their traps, unwinds so each trap
	 * becomes one document, and sums them into a single total.
	 */
	@Override
	public int getTrapCount() {
		/********************
		 * Command:
		 * db.NodeList.aggregate([
		 * 	 { $match: {
		 * 	   "Node Type": "BMC"}},
		 * 	 { $lookup: {
		 * 	   from: "SystemEvent",
		 * 	   localField: "BMC MAC",
		 * 	   foreignField: "BMC MAC",
		 * 	   as: "Trap"}},
		 * 	 { $unwind: {
		 * 	   path: "$Trap"}},
		 * 	 { $match: {
		 * 	   "Trap.EventType": "Trap"}},
		 * 	 { $group: {
		 * 	   _id: null,
		 * 	   total: {$sum:1}}}
		 * ])
		 ********************/

		int trapCount = 0;

		try {
			DBQuery query = new DBQuery("NodeList");

			// Only BMC entries of NodeList are joined on "BMC MAC", so a trap is counted once for
			// its BMC, and traps whose MAC matches no BMC entry are not counted.
			Bson nodeMatch = Aggregates.match(eq("Node Type", NodeType.BMC.toString()));
			Bson lookup = Aggregates.lookup("SystemEvent", "BMC MAC", "BMC MAC", "Trap");
			Bson unwind = Aggregates.unwind("$" + "Trap");
			Bson match = Aggregates.match(eq("Trap." + "EventType", "Trap"));
			Bson group = Aggregates.group(null, Accumulators.sum("total", 1));
			query.find().aggregate(Arrays.asList(nodeMatch, lookup, unwind, match, group));

			// $group with a null _id yields at most one document, and none when no trap joins.
			// trapCount then stays 0.
			while (query.find().hasNext()) {
				JSONObject json = new JSONObject(query.find().getJSON());
				trapCount = json.getInt("total");
			}
			query.find().close();
		} catch (Exception e) {
			GSMLogger.print( "Count the trap list from collection [SystemEvent] failed: " + e.getMessage());
		}

		return trapCount;
	}

	/**
	 * Deletes every trap of the given BMC MAC. Other event types for that MAC are kept.
	 */
	@Override
	public boolean deleteTrap(String mac) {
		try {
			DBQuery query = new DBQuery("SystemEvent");
			Bson filter = and(
				eq("EventType", "Trap"),
				eq("BMC MAC", mac)
			);
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Delete all trap from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * All four fields must match. The Timestamp is compared as a date to the millisecond, so
	 * timestamp must be the exact stored value.
	 */
	@Override
	public boolean deleteTrap(String mac, long timestamp, String description) {
		try {
			DBQuery query = new DBQuery("SystemEvent");
			Bson filter = and(
				eq("EventType", "Trap"),
				eq("BMC MAC", mac),
				eq("Timestamp", new Date(timestamp)),
				eq("Description", description)
			);
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + mac + "] Delete trap [" + timestamp + ", " + description + "] from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Removes every SystemEvent document older than endTime, whatever its EventType.
	 */
	@Override
	public boolean deleteEvent(long endTime) {
		try {
			DBQuery query = new DBQuery("SystemEvent");
			Bson filter = lt("Timestamp", new Date(endTime));
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete event [" + endTime + "] from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns GSM events oldest first, sorted ascending on Timestamp.
	 */
	@Override
	public List<GSMEvent> getGSMEventLog() {
		try {
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				eq("EventType", "GSMEvent"),
				-1, -1, "Timestamp", null);

			ObjectMapper mapper = new ObjectMapper();
			List<GSMEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<GSMEvent>>(){});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the GSM event list from database failed: " + e.getMessage());
		}

		return new ArrayList<GSMEvent>();
	}

	/**
	 * Pages the ascending GSM event list. dataIndex is a skip count and dataLength a limit.
	 */
	@Override
	public List<GSMEvent> getGSMEventLog(int dataIndex, int dataLength) {
		try {
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				eq("EventType", "GSMEvent"),
				dataIndex, dataLength, "Timestamp", null);

			ObjectMapper mapper = new ObjectMapper();
			List<GSMEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<GSMEvent>>(){});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the GSM event list from database failed: " + e.getMessage());
		}

		return new ArrayList<GSMEvent>();
	}

	/**
	 * User actions are stored with EventType "UserAction" and returned oldest first.
	 */
	@Override
	public List<UserEvent> getGSMUserLog() {
		try {
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				eq("EventType", "UserAction"),
				-1, -1, "Timestamp", null);

			ObjectMapper mapper = new ObjectMapper();
			List<UserEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<UserEvent>>(){});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the User event list from database failed: " + e.getMessage());
		}
		return new ArrayList<UserEvent>();
	}

	/**
	 * Paged form of getGSMUserLog with the same ascending order.
	 */
	@Override
	public List<UserEvent> getGSMUserLog(int dataIndex, int dataLength) {
		try {
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				eq("EventType", "UserAction"),
				dataIndex, dataLength, "Timestamp", null);

			ObjectMapper mapper = new ObjectMapper();
			List<UserEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<UserEvent>>() {
				});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the User event list from database failed: " + e.getMessage());
		}
		return new ArrayList<UserEvent>();
	}

	/**
	 * Returns the group's log oldest first. The paged overload below sorts newest first.
	 */
	@Override
	public List<GroupEvent> getGroupLog(int groupID) {
		try {
			Bson filters = and(
				eq("EventType", "GroupLog"),
				eq("GroupID", groupID)
			);
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				filters, -1, -1, "Timestamp", null);

			ObjectMapper mapper = new ObjectMapper();
			List<GroupEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<GroupEvent>>(){});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the Group event [" + groupID + "] list from database failed: " + e.getMessage());
		}

		return new ArrayList<GroupEvent>();
	}

	/**
	 * Uses the descending slot, so page (0, 10) holds the ten newest group log entries.
	 */
	@Override
	public List<GroupEvent> getGroupLog(int groupID, int dataIndex, int dataLength) {
		try {
			Bson filters = and(
				eq("EventType", "GroupLog"),
				eq("GroupID", groupID)
			);
			List<JSONObject> eventList = getSimpleDocumentList("SystemEvent",
				filters, dataIndex, dataLength, null, "Timestamp");

			ObjectMapper mapper = new ObjectMapper();
			List<GroupEvent> gsmEventList = mapper.readValue(eventList.toString(),
				new TypeReference<List<GroupEvent>>(){});
			return gsmEventList;
		} catch (Exception e) {
			GSMLogger.print("Get the Group event [" + groupID + "] list in range (" + dataIndex + ", " + dataLength + ") from database failed: " + e.getMessage());
		}

		return new ArrayList<GroupEvent>();
	}

	/**
	 * Removes only "GSMEvent" entries. Traps, user actions and group logs stay.
	 */
	@Override
	public boolean clearGSMEventLog() {
		try {
			DBQuery query = new DBQuery("SystemEvent");
			Bson filter = eq("EventType", "GSMEvent");
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete all GSM Event Log from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Looks up an Account document by its "Name" field. It returns an empty GSMAccount when none
	 * exists.
	 */
	@Override
	public GSMAccount getGSMAccount(String username) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"SystemConfiguration",
				"ConfigType", "Account",
				"Name", username
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				GSMAccount gsmAccountInfo = mapper.readValue(jsonObj.toString(), GSMAccount.class);
				return gsmAccountInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the GSM account [" + username + "] from database failed: " + e.getMessage());
		}

		return new GSMAccount();
	}

	/**
	 * Returns every Account document in SystemConfiguration, unsorted.
	 */
	@Override
	public List<GSMAccount> getGSMAccountList() {
		try {
			List<JSONObject> accountList = getSimpleDocumentList(
				"SystemConfiguration",
				"ConfigType", "Account"
			);

			ObjectMapper mapper = new ObjectMapper();
			List<GSMAccount> gsmAccountInfo = mapper.readValue(
				accountList.toString(),
				new TypeReference<List<GSMAccount>>(){}
			);
			return gsmAccountInfo;
		} catch (Exception e) {
			GSMLogger.print( "Get the GSM account list from database failed: " + e.getMessage());
		}

		return new ArrayList<GSMAccount>();
	}

	/**
	 * Reads the single PermissionRuler document. It returns an empty PermissionRuler when missing,
	 * which getPermissionRulerByPermission treats as admin-only.
	 */
	@Override
	public PermissionRuler getPermissionRuler() {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"SystemConfiguration",
				"ConfigType", "PermissionRuler"
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				PermissionRuler permissionRulerInfo = mapper.readValue(jsonObj.toString(), PermissionRuler.class);
				return permissionRulerInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the Permission ruler from database failed: " + e.getMessage());
		}

		return new PermissionRuler();
	}

	/**
	 * Builds a comma-separated list of quoted role names whose bit mask grants the permission, for
	 * example "'ROLE_OPERATOR','ROLE_USER'".
	 */
	@Override
	public String getPermissionRulerByPermission(String permission) {
		PermissionRuler ruler = getPermissionRuler();
		if (ruler.getID() != null) {
			String rulers = "";
			int index = 0;

			// index is the ordinal of the matching Permission. If nothing matches it stays 0, so
			// bit 0 is tested.
			for (UpdateInsertRuler.Permission item : UpdateInsertRuler.Permission.values()) {
				if (item.getValue().equals(permission)) {
					index = item.ordinal();
				}
			}

			JSONObject permissionObj = ruler.toJSONObject();

			// Each role stores a bit mask; bit "index" grants the requested permission
			for (UpdateInsertRuler.Role item : UpdateInsertRuler.Role.values()) {
				// Role values double as keys in the ruler's JSON. With ROLE_USER set to 94 (binary
				// 1011110), index 1 gives 94 & 2 = 2 and grants the role, while index 0 gives 94 &
				// 1 = 0 and does not.
				if ((permissionObj.getInt(item.getValue()) & (1 << index)) > 0) {
					if (!rulers.equals("")) rulers += ",";
					rulers += "'" + item.getValue() + "'";
				}
			}

			// When no role has the bit set, the result falls back to admin only rather than an
			// empty list.
			return !rulers.equals("") ? rulers : "'ROLE_ADMIN'";
		}
		return "'ROLE_ADMIN'";
	}

	/**
	 * True only when the account lookup produced a document with an ID.
	 */
	@Override
	public boolean checkGSMAccountExists(String username) {
		GSMAccount gsmAccount = getGSMAccount(username);
		if (gsmAccount.getID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * An empty password leaves the stored Password untouched and updates only Enable and
	 * Privilege. The password argument is written as given.
	 */
	@Override
	public boolean updateGSMAccount(String username, String password, boolean enable, String level) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"$and":[
		 * 	  {"ConfigType": "Account"},
		 * 	  {"Name": "admin"}]},
		 * 	{$set: {
		 * 	  "Password": "hash value",
		 * 	  "Enable": true,
		 * 	  "Privilege": "ROLE_ADMIN"}})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = and(
				eq("ConfigType", "Account"),
				eq("Name", username)
			);
			Bson update;
			if (password.equals("")) {
				update = combine(
					set("Timestamp", new BsonDateTime((new Date()).getTime())),
					set("Enable", enable),
					set("Privilege", level)
				);
			} else {
				update = combine(
					set("Timestamp", new BsonDateTime((new Date()).getTime())),
					set("Password", password),
					set("Enable", enable),
					set("Privilege", level)
				);
			}
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "Update GSM account to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Deletes the Account document with that Name. Other configuration types are unaffected.
	 */
	@Override
	public boolean deleteGSMAccount(String username) {
		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = and(
				eq("ConfigType", "Account"),
				eq("Name", username)
			);
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete GSM account from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Each argument is a bit mask, one bit per Permission ordinal, that
	 * getPermissionRulerByPermission tests. ROLE_ADMIN is not stored here.
	 */
	@Override
	public boolean updatePermissionRuler(int operator, int osadm, int user) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType": "PermissionRuler"},
		 * 	{"$set":{
		 * 	  "ROLE_OPERATOR": 1,
		 * 	  "ROLE_OSADM": 1,
		 * 	  "ROLE_USER": 94}})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = eq("ConfigType", "PermissionRuler");
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("ROLE_OPERATOR", operator),
				set("ROLE_OSADM", osadm),
				set("ROLE_USER", user)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "Update Permission ruler to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Stores the LDAP host and port on the "System" document, refreshing Timestamp.
	 */
	@Override
	public boolean updateLDAPSettings(String ldapHost, int ldapPort) {
		/********************
		 * Command:
		 * db.SystemConfiguration.update(
		 * 	{"ConfigType": "System"},
		 * 	{"$set":{
		 * 	  "LDAPHost": "10.13.25.135",
		 * 	  "LDAPPort": 389}})
		 ********************/

		try {
			DBQuery query = new DBQuery("SystemConfiguration");
			Bson filter = eq("ConfigType", "System");
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("LDAPHost", ldapHost),
				set("LDAPPort", ldapPort)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print("Update LDAP server to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Lists all groups in ascending GroupID order, unfiltered.
	 */
	@Override
	public List<GroupInfo> getGroupList() {
		try {
			List<JSONObject> groupList = getSimpleDocumentList(
				"GroupInformation",
				true, "GroupID"
			);

			ObjectMapper mapper = new ObjectMapper();
			List<GroupInfo> groupListInfo = mapper.readValue(
				groupList.toString(),
				new TypeReference<List<GroupInfo>>(){}
			);
			return groupListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the Group list from database failed: " + e.getMessage());
		}

		return new ArrayList<GroupInfo>();
	}

	/**
	 * Matches GroupID numerically through the int overload. It returns an empty GroupInfo when
	 * absent.
	 */
	@Override
	public GroupInfo getGroupInfo(int groupID) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"GroupInformation",
				"GroupID",
				groupID
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				GroupInfo groupListInfo = mapper.readValue(jsonObj.toString(), GroupInfo.class);
				return groupListInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the Group info [" + groupID + "] from database failed: " + e.getMessage());
		}

		return new GroupInfo();
	}

	/**
	 * Same lookup on "DCIMGroupID" instead of GroupID.
	 */
	@Override
	public GroupInfo getGroupInfoByDcimID(int dcimID) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"GroupInformation",
				"DCIMGroupID",
				dcimID
			);

			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				GroupInfo groupInfo = mapper.readValue(jsonObj.toString(), GroupInfo.class);
				return groupInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "Get the DCIM Group info [" + dcimID + "] from database failed: " + e.getMessage());
		}

		return new GroupInfo();
	}

	/**
	 * Inserts the group from its toString text. The GroupID to use can come from getNewGroupID.
	 */
	@Override
	public boolean insertGroup(GroupInfo groupInfo) {
		try {
			DBQuery query = new DBQuery("GroupInformation");
			return query.edit().insert(groupInfo.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new group to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Goes through the int-keyed updateSimpleDocument, so GroupName and Timestamp are set
	 * together.
	 */
	@Override
	public boolean updateGroupName(int groupID, String name) {
		return updateSimpleDocument(
			"GroupInformation",
			"GroupID", groupID,
			"GroupName", name
		);
	}

	/**
	 * Sets Description on the group with that GroupID and refreshes its Timestamp.
	 */
	@Override
	public boolean updateGroupDescription(int groupID, String description) {
		/********************
		 * Command:
		 * db.GroupInformation.update(
		 * 	{"GroupID": 172},
		 * 	{$set:{
		 * 	  "Description": "AAA"}})
		 ********************/

		try {
			DBQuery query = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupID);
			Bson update = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("Description", description)
			);
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print("Update Group(" + groupID + ") description to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * activeHour becomes a path segment, so "Always" writes "PowerLimit.Always.Enable" and
	 * "PowerLimit.Always.Value" and leaves other keys under PowerLimit untouched.
	 */
	@Override
	public boolean updateGroupPowerLimit(int groupId, String activeHour, boolean enable, double powerLimitValue) {
		/********************
		 * Command:
		 * db.GroupInformation.update(
		 * 	{"GroupID": 1},
		 * 	{"$set":{
		 * 		"PowerLimit.Always.Enable": true,
		 * 		"PowerLimit.Always.Value": 8000,
		 * 		"Timestamp": 1476617990031}})
		 ********************/

		try {
			DBQuery dbQuery = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupId);
			Bson updateQuery = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				set("PowerLimit." + activeHour + "." + "Enable", enable),
				set("PowerLimit." + activeHour + "." + "Value", powerLimitValue)
			);
			return dbQuery.edit().update(filter, updateQuery);
		} catch (Exception e) {
			GSMLogger.print("Update Group(" + groupId + ") power limit to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Replaces the whole "Trap" subdocument with the parsed JSON of groupTrap. Unlike most updates
	 * here, Timestamp is not refreshed.
	 */
	@Override
	public boolean updateGroupTrap(int groupId, GroupTrap groupTrap) {
		/********************
		 * Command:
		 * db.GroupInformation.update(
		 * 	{"GroupID": 1},
		 * 	{"$set":{
		 * 		"Trap": {
		 * 			"Destination IP": "172.31.115.200",
		 * 			"Community String": "fortest",
		 * 			"Destination MAC": {
		 * 				"Auto Send": "Enable",
		 * 				"Retry Times": 3,
		 * 				"Timeout": 3,
		 * 				"List": ["e4:5f:01:52:87:ce"]}}}})
		 ********************/

		try {
			DBQuery dbQuery = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupId);
			Bson updateQuery = set("Trap", Document.parse(groupTrap.toString()));
			return dbQuery.edit().update(filter, updateQuery);
		} catch (Exception e) {
			GSMLogger.print("Update Group(" + groupId + ") trap to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Replaces the whole "PEF" subdocument. As with the trap update, Timestamp is left as stored.
	 */
	@Override
	public boolean updateGroupPEF(int groupId, GroupPEF groupPEF) {
		/********************
		 * Command:
		 * db.GroupInformation.update(
		 * 	{"GroupID": 1},
		 * 	{"$set":{
		 * 		"PEF": {
		 * 			"Master Enable": true,
		 * 			"List": ["System Power Action"]}
		 * }})
		 ********************/

		try {
			DBQuery dbQuery = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupId);
			Bson updateQuery = set("PEF", Document.parse(groupPEF.toString()));
			return dbQuery.edit().update(filter, updateQuery);
		} catch (Exception e) {
			GSMLogger.print("Update Group(" + groupId + ") PEF to database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * $unset removes the entire "PowerLimit.<activeHour>" entry, both Enable and Value, while
	 * refreshing Timestamp.
	 */
	@Override
	public boolean deleteGroupPowerLimit(int groupId, String activeHour) {
		/********************
		 * Command:
		 * db.GroupInformation.update(
		 * 	{"GroupID": 1},
		 * 	{"$set":{
		 * 		"Timestamp", 1476617990031},
		 * 	{"$unset":{
		 * 		"PowerLimit.Always", 1}})
		 ********************/

		try {
			DBQuery dbQuery = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupId);
			Bson updateQuery = combine(
				set("Timestamp", new BsonDateTime((new Date()).getTime())),
				unset("PowerLimit." + activeHour)
			);
			return dbQuery.edit().update(filter, updateQuery);
		} catch (Exception e) {
			GSMLogger.print( "Delete Group(" + groupId + ") power limit from database failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Deletes only the GroupInformation document. Members in NodeList keep their GroupID until
	 * resetNodeListGroup or resetMemberExceptID is run.
	 */
	@Override
	public boolean deleteGroup(int groupID) {
		try {
			DBQuery query = new DBQuery("GroupInformation");
			Bson filter = eq("GroupID", groupID);
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "Delete Group(" + groupID + ") from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Counts BMC entries in the group. The count is narrowed to int, and a failure returns 0.
	 */
	@Override
	public int getMemberCount(int groupID) {
		/********************
		 * Command:
		 * db.NodeList.count(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"GroupID" : 1}]}
		 * )
		 ********************/

		try {
			DBQuery query = new DBQuery("NodeList");
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("GroupID", groupID)
			);
			return (int) query.find().count(filter);
		} catch (Exception e) {
			GSMLogger.print(
				"Count the group member from collection [NodeList] failed: " +
				e.getMessage()
			);
		}

		return 0;
	}

	/**
	 * Returns the group's BMC members sorted by the IPv4 string, unpaged.
	 */
	@Override
	public List<NodeListInfo> getMemberList(int groupID) {
		/********************
		 * Command:
		 * db.NodeList.find(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"GroupID" : 4}]}
		 * ).sort({"BMC IPv4": 1})
		 ********************/

		try {
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("GroupID", groupID)
			);

			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				filter, -1, -1, "BMC IPv4", null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the member list [groupID: " + groupID + "] from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * Paged form of getMemberList with the same IPv4 string order.
	 */
	@Override
	public List<NodeListInfo> getMemberList(int groupID, int dataIndex, int dataLength) {
		try {
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				eq("GroupID", groupID)
			);

			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				filter, dataIndex, dataLength, "BMC IPv4", null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>() {
				}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print("Get the member list [groupID: " + groupID + ", dataIndex: " + dataIndex + ", dataLength: " + dataLength + "] from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * The ne filter selects BMC entries outside the group, including those with GroupID 0, for
	 * example to offer candidates for adding.
	 */
	@Override
	public List<NodeListInfo> getMemberListReverse(int groupID, int dataIndex, int dataLength) {
		try {
			Bson filter = and(
				eq("Node Type", NodeType.BMC.toString()),
				ne("GroupID", groupID)
			);

			List<JSONObject> nodeList = getSimpleDocumentList(
				"NodeList",
				filter, dataIndex, dataLength, "BMC IPv4", null
			);

			ObjectMapper mapper = new ObjectMapper();
			List<NodeListInfo> nodeListInfo = mapper.readValue(
				nodeList.toString(),
				new TypeReference<List<NodeListInfo>>(){}
			);
			return nodeListInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the member list [groupID: " + groupID + ", dataIndex: " + dataIndex + ", dataLength: " + dataLength + "] from database failed: " + e.getMessage());
		}

		return new ArrayList<NodeListInfo>();
	}

	/**
	 * Assigns one BMC entry, found by IPv4, to groupID through the shared Bson update helper.
	 */
	@Override
	public boolean updateMember(int groupID, String ip) {
		/********************
		 * Command:
		 * db.NodeList.update(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC IPv4" : "172.31.115.99"}]},
		 * 	{$set: {
		 * 	  "GroupID": 2}}
		 * )
		 ********************/

		Bson filter = and(
			eq("Node Type", NodeType.BMC.toString()),
			eq("BMC IPv4", ip)
		);
		Bson update = combine(
			set("Timestamp", new BsonDateTime((new Date()).getTime())),
			set("GroupID", groupID)
		);
		return updateSimpleDocument(
			"NodeList",
			filter, update
		);
	}

	/**
	 * Reads the groups sorted by GroupID descending and adds one to the first. Highest 7 gives 8,
	 * and an empty collection gives 1.
	 */
	@Override
	public int getNewGroupID() {
		/********************
		 * Command:
		 * db.GroupInformation.find().sort({"GroupID":-1})
		 ********************/
		ArrayList<JSONObject> groupList = getSimpleDocumentList(
			"GroupInformation",
			false, "GroupID"
		);
		if (groupList.size() > 0) {
			return groupList.get(0).getInt("GroupID") + 1;
		} else {
			return 1;
		}
	}

	/**
	 * Looks at groups whose name starts with rackType, takes the last space-separated word of each
	 * and keeps the largest integer. For "Rack 3", "Rack 12" and "Rack A" the result is "Rack 13";
	 * names whose last word is not a number are skipped by the empty catch.
	 */
	@Override
	public String getNewRackName(String rackType) {
		/********************
		 * Command:
		 * db.GroupInformation.find(
		 * 	{"GroupName":{$regex:'^' + "Rack"}})
		 ********************/
		int maxRackNum = 0;
		ArrayList<JSONObject> rackList = getSimpleDocumentList(
			"GroupInformation",
			regex("GroupName", "^" + rackType)
		);
		for (int i=0; i < rackList.size(); i++) {
			try {
				String[] rackNameArray = rackList.get(i).getString("GroupName").split(" ");
				int rackNum = Integer.parseInt(rackNameArray[rackNameArray.length-1]);
				if (rackNum > maxRackNum) {
					maxRackNum = rackNum;
				}
			} catch (Exception e) {
			}
		}
		return rackType + " " + (maxRackNum+1);
	}

	/**
	 * Resets every group ID used by BMC members that is not in idList. Results are sorted by
	 * GroupID, so equal IDs are adjacent and checkID visits each ID once. Members in groups 2, 2,
	 * 5 and 7 with idList [5] reset groups 2 and 7.
	 */
	@Override
	public boolean resetMemberExceptID(List<Integer> idList) {
		/********************
		 * Command:
		 * db.NodeList.find(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"GroupID" : {$ne : 0}}]}
		 * ).sort({"GroupID": 1})
		 ********************/

		List<Integer> resetIDList = new ArrayList<Integer>();

		Bson filter = and(
			eq("Node Type", NodeType.BMC.toString()),
			ne("GroupID", 0)
		);
		List<JSONObject> memberlist = getSimpleDocumentList(
			"NodeList",
			filter, -1, -1, "GroupID", null
		);

		int checkID = 0;
		for (int i=0; i < memberlist.size(); i++) {
			int groupID = memberlist.get(i).getInt("GroupID");

			if (checkID != groupID) {
				if (!idList.contains(groupID)) {
					resetIDList.add(groupID);
				}
				checkID = groupID;
			}
		}

		// status is combined with &=, so every reset is attempted even after one fails, and the
		// result is false if any reset fails.
		boolean status = true;
		for (int i=0; i < resetIDList.size(); i++) {
			status &= resetNodeListGroup(resetIDList.get(i));
		}

		return status;
	}

	/**
	 * type picks the count: 0 for disconnected BMCs; 1 to 4 for connected BMCs with Status
	 * Critical, NonCritical, Unknown or Health; any other value for all BMCs. A failure returns 0.
	 */
	@Override
	public int getNodeCount(int type) {
		/********************
		 * Command:
		 * db.NodeList.count(
		 * 	{$and: [
		 * 	  {"Node Type" : "BMC"},
		 * 	  {"BMC Connection" : false}]}
		 * )
		 ********************/

		int nodeCount = 0;

		try {
			DBQuery query;
			Bson filters;

			switch (type) {
				case 0 :	/*NodeList.NodeStatus - DisConnected*/
					query = new DBQuery("NodeList");
					filters = and(
						eq("Node Type", NodeType.BMC.toString()),
						eq("BMC Connection", false)
					);
					nodeCount = (int) query.find().count(filters);
					break;

				case 1 :	/*NodeList.NodeStatus - Connected and Critical*/
					query = new DBQuery("NodeList");
					filters = and(
						eq("Node Type", NodeType.BMC.toString()),
						eq("BMC Connection", true),
						eq("Status", NodeStatus.Critical.toString())
					);
					nodeCount = (int) query.find().count(filters);
					break;

				case 2 :	/*NodeList.NodeStatus - Connected and Non-Critical*/
					query = new DBQuery("NodeList");
					filters = and(
						eq("Node Type", NodeType.BMC.toString()),
						eq("BMC Connection", true),
						eq("Status", NodeStatus.NonCritical.toString())
					);
					nodeCount = (int) query.find().count(filters);
					break;

				case 3 :	/*NodeList.NodeStatus - Connected and Unknown*/
					query = new DBQuery("NodeList");
					filters = and(
						eq("Node Type", NodeType.BMC.toString()),
						eq("BMC Connection", true),
						eq("Status", NodeStatus.Unknown.toString())
					);
					nodeCount = (int) query.find().count(filters);
					break;

				case 4 :	/*NodeList.NodeStatus - Connected and Health*/
					query = new DBQuery("NodeList");
					filters = and(
						eq("Node Type", NodeType.BMC.toString()),
						eq("BMC Connection", true),
						eq("Status", NodeStatus.Health.toString())
					);
					nodeCount = (int) query.find().count(filters);
					break;

				default : /*NodeList.NodeCount*/
					query = new DBQuery("NodeList");
					filters = eq("Node Type", NodeType.BMC.toString());
					nodeCount = (int) query.find().count(filters);
					break;
			}
		} catch (Exception e) {
			GSMLogger.print(
				"Count the node of type [" + type +
				"] from database failed: " + e.getMessage()
			);
		}

		return nodeCount;
	}

	/**
	 * Deletes only "GroupLog" events of that group. Other event types stay.
	 */
	@Override
	public boolean clearGroupLog(int groupID) {
		try {
			DBQuery dbQuery = new DBQuery("SystemEvent");
			Bson filters = and(
				eq("EventType", "GroupLog"),
				eq("GroupID", groupID)
			);
			return dbQuery.edit().delete(filters);
		} catch (Exception e) {
			GSMLogger.print( "Delete all GSM Event Log from database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Returns every Deployment document, unsorted and unpaged.
	 */
	@Override
	public List<DeploymentInfo> getDeploymentList() {
		try {
			List<JSONObject> deploymentList = getSimpleDocumentList(
				"Deployment"
			);

			ObjectMapper mapper = new ObjectMapper();
			List<DeploymentInfo> deploymentInfo = mapper.readValue(
				deploymentList.toString(),
				new TypeReference<List<DeploymentInfo>>(){}
			);
			return deploymentInfo;
		} catch (IOException e) {
			GSMLogger.print( "Get the deployment list from database failed: " + e.getMessage());
		}

		return new ArrayList<DeploymentInfo>();
	}

	/**
	 * Looks up by ObjectId. An invalid id string throws in the constructor, and the catch returns
	 * an empty DeploymentInfo.
	 */
	@Override
	public DeploymentInfo getDeployment(String id) {
		try {
			JSONObject jsonObj = getSimpleDocument(
				"Deployment",
				eq("_id", new ObjectId(id))
			);
			if (jsonObj != null) {
				ObjectMapper mapper = new ObjectMapper();
				DeploymentInfo deploymentInfo = mapper.readValue(jsonObj.toString(), DeploymentInfo.class);
				return deploymentInfo;
			}
		} catch (Exception e) {
			GSMLogger.print( "[" + id + "] Get the deployment from database failed: " + e.getMessage());
		}

		return new DeploymentInfo();
	}

	/**
	 * Inserts the deployment from its toString text.
	 */
	@Override
	public boolean insertDeployment(DeploymentInfo deploymentInfo) {
		try {
			DBQuery query = new DBQuery("Deployment");
			return query.edit().insert(deploymentInfo.toString());
		} catch (Exception e) {
			GSMLogger.print( "Insert a new deployment to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Replaces by delete then insert: the stored document is removed by the id taken from the
	 * object, and the whole object is inserted again. If the delete reports false, no insert is
	 * attempted.
	 */
	@Override
	public boolean updateDeployment(DeploymentInfo deploymentInfo) {
		try {
			if (!deleteDeployment(deploymentInfo.getID().getID())) {
				return false;
			}

			return insertDeployment(deploymentInfo);
		} catch (Exception e) {
			GSMLogger.print( "Update deployment to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Replaces the whole "Status" subdocument with the parsed status JSON. Timestamp is not
	 * touched.
	 */
	@Override
	public boolean updateDeploymentStatus(String id, DeploymentStatus deploymentStatus) {
		try {
			DBQuery query = new DBQuery("Deployment");
			Bson filter = eq("_id", new ObjectId(id));
			Bson update = set("Status", Document.parse(deploymentStatus.toString()));
			return query.edit().update(filter, update);
		} catch (Exception e) {
			GSMLogger.print( "Update deployment status to database failed: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Deletes the Deployment document whose ObjectId matches. An invalid id throws, which is
	 * caught and returns false.
	 */
	@Override
	public boolean deleteDeployment(String id) {
		try {
			DBQuery query = new DBQuery("Deployment");
			Bson filter = eq("_id", new ObjectId(id));
			return query.edit().delete(filter);
		} catch (Exception e) {
			GSMLogger.print( "[" + id + "] Delete deployment from database failed: " + e.getMessage());
		}

		return false;
	}
}
