/*
 * Replaces the database on its own thread: it checks that mongodump works, dumps the current
 * database to a fixed backup location, and then restores from the given dump with
 * MongoUpdateCommand. While it runs, the shared connection status reads disconnected so DBQuery
 * refuses work; the finally block restores it whatever the outcome. Results go to static fields
 * shared by all instances: a status message and a done flag that isDone reports once.
 */
package com.zalberex.db.mongodb;

import com.zalberex.log.GSMLogger;

public class DBUpdateThread extends Thread {
    private String  newDBName = "";
    private String  oldDBName = "oldDB.backup";
    /**
     * Static, so only the latest run's outcome is visible, whichever instance produced it.
     */
    private static volatile String  status    = "";
    private static volatile boolean done      = false;

    public DBUpdateThread(String name) {
        newDBName = name;
    }

    @Override
    public void run() {
        try {
            // Mark the connection as not ready so queries are refused during the update
            DBConnection.DBConn = DBConnection.STATUS_DISCONNECTED;
            MongoUpdateCommand m = new MongoUpdateCommand();

            GSMLogger.print("[" + getClass().getName() + "] Check mongodump command.");
            if(!m.checkCommandIsWork()) {
                GSMLogger.print("[" + getClass().getName() + "] Check mongodump command failed, no mongodump command.");
                status  = "Check mongodump command failed, no mongodump command.";
                throw new Exception(status);
            }

            GSMLogger.print("[" + getClass().getName() + "] Backup current database.");
            if(!m.dumpDB(oldDBName)) {
                GSMLogger.print("[" + getClass().getName() + "] Backup current database failed.");
                status  = "Backup current database failed.";
                throw new Exception(status);
            }

            GSMLogger.print("[" + getClass().getName() + "] Update database.");
            if(!m.restoreDB(newDBName)) {
                GSMLogger.print("[" + getClass().getName() + "] Update database failed.");
                status  = "Update database failed.";
                throw new Exception(status);
            }

            status = "Update successfully.";
        }
        catch(Exception e) {
            GSMLogger.print("[" + getClass().getName() + "] Update database failed." + e.getMessage());
            GSMLogger.print(e);
            // The catch rewrites status, so a failed dump ends as "Update database failed.Backup
            // current database failed.".
            status = "Update database failed." + e.getMessage();
        }
        finally {
            DBConnection.DBConn = DBConnection.STATUS_CONNECTED;
            done = true;
        }
    }

    /**
     * Returns true once per finished run and resets the flag, so a second poll returns false until
     * another run completes.
     */
    public static synchronized boolean isDone() {
        if(done){
            done = false;
            return true;
        }
        else
            return false;
    }

    public static String getStatus() {
        return status;
    }
}
