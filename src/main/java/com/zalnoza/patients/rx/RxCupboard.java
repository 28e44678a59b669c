/*
 * Builds an RxDatabase for one SQLite database from the default Cupboard and a compartment bound
 * to that database.
 */
package com.zalnoza.patients.rx;

import android.database.sqlite.SQLiteDatabase;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Access Cupboard through RxJava APIs
 */
public class RxCupboard {

    public static RxDatabase withDefault(SQLiteDatabase db) {
        return new RxDatabase(CupboardFactory.cupboard(), CupboardFactory.cupboard().withDatabase(db), db);
    }

}
