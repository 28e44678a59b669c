/*
 * Opens the SQLite database that holds Payer rows through the Cupboard mapping library, and keeps
 * one shared writable connection in a static field. The static block sets up the global Cupboard
 * with annotation support and registers Payer before any helper is built, so that onCreate and
 * onUpgrade see the entity. getConnection opens the connection on first use and closeConnection
 * releases it. Both are synchronized on the class, so they cannot interleave.
 */
package com.zalnoza.patients.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnoza.patients.model.Payer;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.internal.convert.DefaultFieldConverterFactory;

public class CupboardDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "payers.db";

    // bump this  if you 'add' or 'remove' @Entity classes
    private static final int SCHEMA_VERSION = 1;

    /**
     * Null until getConnection first runs, and null again after closeConnection, so the next
     * getConnection reopens it.
     */
    public static SQLiteDatabase database;

    public CupboardDbHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    static {
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().registerFieldConverterFactory(new DefaultFieldConverterFactory()).build());
        CupboardFactory.cupboard().register(Payer.class);
    }

    public static synchronized SQLiteDatabase getConnection(Context context){
        if(database == null){
            // The application context is used because this static field outlives any single
            // screen.
            database = new CupboardDbHelper(context.getApplicationContext()).getWritableDatabase();
        }
        return database;
    }

    public static synchronized void closeConnection(){
        if(database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds a table for each entity registered in the static block, so only Payer here.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // this will ALTER TABLE and add any new columns
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }

}
