/*
 * Wraps MongoDB commands on one named collection of the shared DBConnection.mongoDB database. It
 * groups them into three inner classes reached through lazily created accessors: Collection for
 * create, drop, indexing and whole-collection field changes, Find for queries that leave a cursor
 * to walk, and Edit for inserts, updates and deletes. Each command first calls isConnected and
 * returns false, or -1 for counts, while the shared connection status is anything but connected.
 * Each command also catches all exceptions, logs them and reports failure instead of throwing.
 * Find keeps state between calls: its sort, skip, limit and open cursor.
 */
package com.zalberex.db.mongodb;

import com.zalberex.log.GSMLogger;
import com.mongodb.MongoSocketReadTimeoutException;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.CountOptions;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.InsertManyOptions;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.model.Updates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;

public class DBQuery {
    /**
     * Name of the collection that all three inner classes operate on; it is set once by the
     * constructor.
     */
    private String collectionName   = null;

    public DBQuery(String collection) {
        collectionName  = collection;
    }

    /**
     * Collection action
     */
    public class Collection {
        public synchronized boolean create() {
            if(!isConnected())
                    return false;

            try {
                DBConnection.mongoDB.createCollection(collectionName);
                // After the command succeeds the thread pauses 10 ms before returning true; an
                // interrupt during the pause lands in the generic catch, so the method returns
                // false even though the collection was created.
                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                // A read timeout is logged as a short message naming the command, and every other
                // exception is logged whole by the next catch; both paths end in false.
                GSMLogger.print("Database command (Collection-Create) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }

            return false;
        }

        public synchronized boolean drop() {
            if(!isConnected())
                return false;

            try {
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);
                collection.drop();
                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                GSMLogger.print("Database command (Collection-Drop) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }

            return false;
        }

        /**
         * Builds one compound index from the map: a true value makes that field descending and
         * false makes it ascending. Field order in the index follows the map's iteration order, so
         * a LinkedHashMap of {a: false, b: true} gives {a: 1, b: -1}. A null value fails unboxing,
         * which is caught and returns false.
         */
        public synchronized boolean indexes(Map<String, Boolean> indexes) {
            if(!isConnected())
                return false;

            try {
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);
                ArrayList<Bson> list = new ArrayList<>();
                for(String data : indexes.keySet()) {
                    if(indexes.get(data))
                        list.add(Indexes.descending(data));
                    else
                        list.add(Indexes.ascending(data));
                }
                collection.createIndex(Indexes.compoundIndex(list));
                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                GSMLogger.print("Database command (Collection-Indexes) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }

            return false;
        }

        public synchronized boolean addField(String field, String defaultData) {
            // The empty Document filter matches every document, so the field is set to defaultData
            // on all of them, replacing any value already there; the connection check happens
            // inside Edit.update.
            return edit().update(new Document(), Updates.set(field, defaultData));
        }

        public synchronized boolean deleteField(String field) {
            // Removes the field from every document, using the same match-all empty filter as
            // addField.
            return edit().update(new Document(), Updates.unset(field));
        }
    }

    private Collection coll = null;
    /**
     * Created on first call and then reused, so every caller of collection() shares one instance.
     */
    public synchronized Collection collection() {
        if(coll == null)
            coll = new Collection();
        return coll;
    }

    /**
     * Find action
     */
    public class Find {
        /**
         * Null means no sort is sent and results come in the server's own order.
         */
        private Bson sort   = null;
        /**
         * Zero for skip or limit means the setting is not applied by exe or count. These values
         * persist on the shared Find across queries until they are set again.
         */
        private int  skip   = 0;
        private int  limit  = 0;
        /**
         * Cursor from the latest exe or aggregate; null before any query, after close, and after a
         * failed query.
         */
        private MongoCursor<Document> cursor = null;
        public synchronized void sortASC(String field) {
            sort = Sorts.ascending(field);
        }
        public synchronized void sortDESC(String field) {
            sort = Sorts.descending(field);
        }
        public synchronized void skip(int skip) {
            this.skip = skip;
        }
        public synchronized void limit(int limit) {
            this.limit = limit;
        }
        public synchronized boolean exe() {
            return exe(null);
        }
        /**
         * A null filter matches all documents. A cursor still held by this Find is closed before
         * the new one replaces it.
         */
        public synchronized boolean exe(Bson filter) {
            if(!isConnected())
                    return false;

            try {
                close();
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);
                // Starts from an unfiltered query, which is replaced when a filter is supplied.
                FindIterable<Document>fi = collection.find();
                if(filter != null)
                        fi = collection.find(filter);

                // Sort, skip and limit come from earlier setter calls; for example, skip(20) with
                // limit(10) returns results 21 to 30 of the sorted set.
                if(sort != null)    fi.sort(sort);
                if(skip != 0)       fi.skip(skip);
                if(limit != 0)      fi.limit(limit);

                cursor = fi.iterator();

                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                // Clearing the cursor after a failure makes hasNext return false and get return
                // null.
                cursor = null;
                GSMLogger.print("Database command (Find-exe) timeout");
            }
            catch (Exception e) {
                cursor = null;
                GSMLogger.print(e);
            }

            return false;
        }

        /**
         * Runs an aggregation pipeline and holds its cursor the same way exe does; the sort, skip
         * and limit stored on this Find are not applied here, so the pipeline stages must do that.
         */
        public synchronized boolean aggregate(List<Bson> pipeline) {
            if(!isConnected())
                    return false;

            try {
                // Releases any cursor left from an earlier query before the new one replaces it.
                close();
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);
                AggregateIterable<Document>ai = collection.aggregate(pipeline);

                cursor = ai.iterator();

                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                cursor = null;
                GSMLogger.print("Database command (Find-aggregate) timeout");
            }
            catch (Exception e) {
                cursor = null;
                GSMLogger.print(e);
            }

            return false;
        }

        public synchronized boolean hasNext() {
            if(cursor == null)
                    return false;

            return cursor.hasNext();
        }

        public synchronized String getJSON() {
            // Returns null when no query is open; otherwise it advances the cursor through get.
            Document nextDoc = get();
            return nextDoc != null ? nextDoc.toJson() : null;
        }

        public synchronized Document get() {
            // With no open query this returns null; otherwise MongoCursor.next throws
            // NoSuchElementException once results are exhausted, so callers check hasNext first.
            return cursor != null ? cursor.next() : null;
        }

        /**
         * Returns false when there is no cursor, and also when closing throws; in that case the
         * cursor field stays set.
         */
        public synchronized boolean close() {
            if(cursor == null)
                return false;

            try {
                cursor.close();
                cursor = null;
                return true;
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }
            return false;
        }

        public synchronized long count() {
            return count(null);
        }

        /**
         * Asks the server for a count rather than using the open cursor, matching all documents
         * when filter is null. Skip and limit stored on this Find apply, but sort does not. With
         * 30 matches, skip(5) and limit(10) give 10, and skip(25) alone gives 5. Returns -1 when
         * not connected or when the command fails.
         */
        public synchronized long count(Bson filter) {
            long count = -1;
            if(!isConnected())
                    return count;

            try {
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);

                CountOptions options = null;
                // CountOptions is created only when skip or limit is set; otherwise the plain
                // count overloads are used.
                if(skip != 0 || limit != 0)
                        options = new CountOptions();
                if(skip != 0)
                        options.skip(skip);

                if(limit != 0)
                        options.limit(limit);

                if(filter!= null && options != null)
                    count   = collection.count(filter, options);
                else if(options != null)
                    count   = collection.count(null, options);
                else if(filter!= null)
                    count   = collection.count(filter);
                else
                    count   = collection.count();

                Thread.sleep(10);
            }
            catch (MongoSocketReadTimeoutException st) {
                count = -1;
                GSMLogger.print("Database command (Find-count) timeout");
            }
            catch (Exception e) {
                count = -1;
                GSMLogger.print(e);
            }

            return count;
        }
    }

    private Find find = null;
    /**
     * Created on first call and then shared, so its sort, skip, limit and cursor are seen by every
     * caller of find().
     */
    public Find find() {
        if(find == null)
            find = new Find();
        return find;
    }

    /**
     * Edit action
     */
    public class Edit {
        public synchronized boolean insert(String json) {
            return insert(json, null);
        }

        /**
         * The single JSON string is wrapped in a one-element list, so every insert path ends in
         * insertMany.
         */
        public synchronized boolean insert(String json, InsertManyOptions options) {
            ArrayList<String> jsonList = new ArrayList<>();
            jsonList.add(json);

            return insert(jsonList, options);
        }

        public synchronized boolean insert(List<String> jsonList) {
            return insert(jsonList, null);
        }

        public synchronized boolean insert(List<String> jsonList, InsertManyOptions options) {
            if(!isConnected())
                    return false;

            try {
                // All strings are parsed before anything is sent, so one malformed JSON string
                // throws here, is caught, and nothing from the list is inserted.
                List<Document> documentList = jsonList.stream().map(json -> Document.parse(json)).collect(Collectors.toList());
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);

                // Null options uses the driver's default insertMany settings.
                if(options != null)
                    collection.insertMany(documentList, options);
                else
                    collection.insertMany(documentList);

                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                GSMLogger.print("Database command (Edit-insert) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }
            return false;
        }

        public synchronized boolean update(Bson filter, Bson update) {
            if(!isConnected())
                return false;

            try {
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);

                // updateMany applies the update to every document matching the filter, not just
                // the first.
                collection.updateMany(filter, update);

                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                GSMLogger.print("Database command (Edit-update) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }

            return false;
        }

        public synchronized boolean delete(Bson filter) {
            if(!isConnected()) {
                return false;
            }
            try {
                MongoCollection<Document> collection = DBConnection.mongoDB.getCollection(collectionName);

                // deleteMany removes every matching document, so an empty filter empties the
                // collection.
                collection.deleteMany(filter);

                Thread.sleep(10);
                return true;
            }
            catch (MongoSocketReadTimeoutException st) {
                GSMLogger.print("Database command (Edit-delete) timeout");
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }
            return false;
        }
    }

    private Edit edit = null;
    /**
     * Created on first call and shared; Collection.addField and deleteField also go through this
     * instance.
     */
    public Edit edit() {
        if(edit == null)
            edit    = new Edit();
        return edit;
    }

    /**
     * True only when DBConnection.DBConn equals STATUS_CONNECTED. DBUpdateThread sets it to
     * disconnected for the length of an update, so every operation here refuses and logs during
     * that window.
     */
    public boolean isConnected() {
        if(DBConnection.DBConn == DBConnection.STATUS_CONNECTED)
            return true;
        else {
            GSMLogger.print("Database connection is not ready.");
            return false;
        }
    }
}
