/*
 * Keeps one process-wide DatabaseAbstract instance, chosen by a static protocol setting that
 * defaults to Mongo. Callers get it through exe(), which builds it lazily on first use.
 * setDatabaseProtocol rebuilds it only when the protocol value actually changes.
 */
package com.zalberex.db;

public class Database {
    
    public enum DatabaseProtocolType{
        Mongo,
        PostgreSQL
    }

    /** database type 預設值 */
    private static DatabaseProtocolType databaseProtocol = DatabaseProtocolType.Mongo;
    
    /** 資料庫操作類別 */
    private static DatabaseAbstract<?> dba = null;

    /**
     * 設定資料庫類別
     * @param dbpt DatabaseProtocolType
     */
    public static void setDatabaseProtocol(DatabaseProtocolType dbpt){
        // A repeated value keeps the current instance. Passing null counts as a change, so it
        // reaches initDatabaseProtocol, which turns it back into the first enum constant, Mongo.
        if(Database.databaseProtocol != dbpt) {
            Database.databaseProtocol = dbpt;
            Database.initDatabaseProtocol();
        }
    }
    
    /**
     * 取得資料庫類別資料
     * @return DatabaseProtocolType
     */
    public static DatabaseProtocolType getDatabaseProtocol(){
        return Database.databaseProtocol;
    }
    
    /**
     * 初始化資料庫
     */
    private static void initDatabaseProtocol(){
        if(Database.databaseProtocol == null){
            Database.databaseProtocol = DatabaseProtocolType.values()[0];
        }
        
        switch (Database.databaseProtocol) {
            case PostgreSQL:
                break;
            case Mongo:
            default:
                Database.set(new Database_Mongo());
                break;
        }
    }

	/**
	 * Simple Factory for DatabaseAbstract
	 * @return DatabaseAbstract
	 */
	public static DatabaseAbstract<?> exe () {
        // Any later call skips this step and returns the stored instance.
        if (Database.dba == null) {
            Database.initDatabaseProtocol();
        }

		return Database.dba;
	}

	/**
	 * 設定 database abstract
	 * @param dba_input DatabaseAbstract
	 */
	private static void set (DatabaseAbstract<?> dba_input) {
		Database.dba = dba_input;
	}
}
