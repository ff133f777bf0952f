/*
 * Creates a SQLite file holding a customer profile table, a view history and a list of collected
 * videos. The caller chooses the file name, so different names give separate databases with
 * identical schemas. When the version rises, all three tables are dropped and recreated, and their
 * rows are lost.
 */
package com.nortaza.vcms.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomerDBHelper extends SQLiteOpenHelper {
    
    private static final int DATABASE_VERSION = 1;
    
    private static String CREATE_CUSTOMER_TABLE = null;
    private static String CREATE_VIEW_HISTORY_TABLE = null;
    private static String CREATE_FAVLIST_TABLE = null;
    
    /**
     * The name is passed straight to SQLiteOpenHelper, which opens an in-memory database when the
     * name is null.
     */
    public CustomerDBHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        CREATE_CUSTOMER_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "Customer (" +
                        "CustID varchar PRIMARY KEY," +
                        "CustName varchar," +
                        "NickName varchar," +
                        "Sex varchar," +
                        "RegType varchar," +
                        "Tel varchar," +
                        "Email varchar," +
                        "Pwd varchar," +
                        "Position varchar," +
                        "Address varchar," +
                        "Birthday varchar," +
                        "NativePlace varchar," +
                        "LocationCity varchar," +
                        "IndividualSignature varchar," +
                        "Remark varchar," +
                        "ImagePath varchar," +
                        "ImageFName varchar," +
                        "APPSetting varchar" +
                        ")";
        
        // ViewHistory is keyed by VideoCode alone, so each video keeps a single row whatever its
        // CustID, and inserting a repeated VideoCode conflicts.
        CREATE_VIEW_HISTORY_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "ViewHistory (" +
                        "VideoCode varchar PRIMARY KEY," +
                        "CustID varchar," +
                        "ViewPosition int," +
                        "ClientIP varchar," +
                        "ViewDate varchar," +
                        "VideoFrom varchar" +
                        ")";
        
        // CustID is not part of the key, so each video can be stored only once per database file,
        // whichever customer adds it.
        CREATE_FAVLIST_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "CollectInfo (" +
                        "VideoCode varchar," +
                        "CustID varchar," +
                        "AddTime varchar," +
                        "VideoName varchar," +
                        "PRIMARY KEY (VideoCode)" +
                        ")";
        
        db.execSQL(CREATE_CUSTOMER_TABLE);
        db.execSQL(CREATE_VIEW_HISTORY_TABLE);
        db.execSQL(CREATE_FAVLIST_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped before onCreate runs, because onCreate skips tables that already
        // exist.
        db.execSQL("DROP TABLE IF EXISTS Customer");
        db.execSQL("DROP TABLE IF EXISTS ViewHistory");
        db.execSQL("DROP TABLE IF EXISTS CollectInfo");
        
        onCreate(db);
    }
    
}
