/*
 * Owns the shared local SQLite file vcms.db and defines its six tables for video metadata, tags,
 * channel settings, page content, download progress and search names. SQLiteOpenHelper calls
 * onCreate when the file is first created and onUpgrade when DATABASE_VERSION is higher than the
 * stored version. The upgrade drops all six tables and rebuilds them, so stored rows are discarded
 * rather than migrated. The SQL strings sit in static fields but are assigned only inside
 * onCreate, so they stay null until a database has been created in this process.
 */
package com.nortaza.vcms.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonDBHelper extends SQLiteOpenHelper {
    
    private static String DATABASE_NAME = "vcms.db";
    /**
     * Raising this value is what makes onUpgrade run on devices that hold an older file, and with
     * it the full wipe of all six tables.
     */
    private static final int DATABASE_VERSION = 1;
    
    private static String CREATE_VIDEO_INFO_TABLE = null;
    private static String CREATE_VIDEO_TAG_TABLE = null;
    private static String CREATE_CHANNEL_CONF_TABLE = null;
    private static String CREATE_PAGE_SHOW_TABLE = null;
    private static String CREATE_DOWN_LOAD_LIST_TABLE = null;
    private static String CREATE_SEARCH_SHOW_TABLE = null;
    
    public CommonDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // VideoCode is the primary key, so a second insert with the same code conflicts instead of
        // adding a row. The four image path and name pairs are fixed columns, not a separate
        // table.
        CREATE_VIDEO_INFO_TABLE =
                "CREATE TABLE IF NOT EXISTS VideoInfo (" +
                        "VideoCode varchar PRIMARY KEY," +
                        "VideoName varchar," +
                        "duration int," +
                        "ShortIntro varchar," +
                        "Description varchar," +
                        "MediaUnit varchar," +
                        "ShotTime varchar," +
                        "Director varchar," +
                        "Scenarist varchar," +
                        "Type1_1 varchar," +
                        "Type1_2 varchar," +
                        "Type2 varchar," +
                        "Type3 varchar," +
                        "VideoURL varchar," +
                        "ActiveFlag varchar," +
                        "TradeType varchar," +
                        "Rratio varchar," +
                        "ChargePrice Decimal(5,2)," +
                        "ChargeStartDate varchar," +
                        "ChargeEndDate varchar," +
                        "TrialDuration int," +
                        "PlayTimes int," +
                        "FavorTimes int," +
                        "CollectTimes int," +
                        "Recommand Decimal(3,1)," +
                        "ImageFPath1 varchar," +
                        "ImageFName1 varchar," +
                        "ImageFPath2 varchar," +
                        "ImageFName2 varchar," +
                        "ImageFPath3 varchar," +
                        "ImageFName3 varchar," +
                        "ImageFPath4 varchar," +
                        "ImageFName4 varchar" +
                        ")";
        
        // The composite key allows one row per VideoCode and TypeCode pair, so a video can carry
        // many type codes but each one only once.
        CREATE_VIDEO_TAG_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "VideoTag (" +
                        "VideoCode varchar," +
                        "TypeCode varchar," +
                        "SortIndex int," +
                        "PRIMARY KEY (VideoCode,TypeCode)" +
                        ")";
        
        CREATE_CHANNEL_CONF_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "ChannelConf (" +
                        "TypeCode varchar PRIMARY KEY," +
                        "TypeName  varchar," +
                        "SortIndex int," +
                        "ShowFlag varchar," +
                        "CommonFlag varchar," +
                        "ImageFPath varchar," +
                        "ImageFName varchar" +
                        ")";
        
        CREATE_PAGE_SHOW_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "PageShow (" +
                        "TypeCode  varchar PRIMARY KEY," +
                        "PageName  varchar," +
                        "Content  varchar" +
                        ")";
        
        // Holds one download row per VideoCode, with the file size and current position stored as
        // int columns.
        CREATE_DOWN_LOAD_LIST_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "DownLoadInfo (" +
                        "VideoCode varchar PRIMARY KEY," +
                        "AddTime varchar," +
                        "VideoFileSize int," +
                        "CurrFilePos int," +
                        "DStatus varchar," +
                        "FileLocation varchar," +
                        "UpdateTime varchar" +
                        ")";
        
        // With AUTOINCREMENT, SQLite never reuses an ID after a delete, unlike a plain integer
        // primary key.
        CREATE_SEARCH_SHOW_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        "SearchShowInfo (" +
                        "ID Integer PRIMARY KEY AUTOINCREMENT," +
                        "VideoName varchar" +
                        ")";
        
        // Because of IF NOT EXISTS, these statements can run again against a file that already has
        // the tables without raising an error.
        db.execSQL(CREATE_VIDEO_INFO_TABLE);
        db.execSQL(CREATE_VIDEO_TAG_TABLE);
        db.execSQL(CREATE_CHANNEL_CONF_TABLE);
        db.execSQL(CREATE_PAGE_SHOW_TABLE);
        db.execSQL(CREATE_DOWN_LOAD_LIST_TABLE);
        db.execSQL(CREATE_SEARCH_SHOW_TABLE);
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate is called, because the create statements skip
        // existing tables and would otherwise keep the old columns.
        db.execSQL("DROP TABLE IF EXISTS VideoInfo");
        db.execSQL("DROP TABLE IF EXISTS VideoTag");
        db.execSQL("DROP TABLE IF EXISTS ChannelConf");
        db.execSQL("DROP TABLE IF EXISTS PageShow");
        db.execSQL("DROP TABLE IF EXISTS DownLoadInfo");
        db.execSQL("DROP TABLE IF EXISTS SearchShowInfo");
        
        onCreate(db);
    }
    
}
