/*
 * Wraps a Cupboard compartment over one SQLite database so that writes publish what they changed
 * and reads come back as RxJava streams. put looks up the stored row by the entity's id to choose
 * between insert and update, writes through the compartment, then pushes a DatabaseChange onto the
 * shared triggers subject, which replays nothing to later subscribers. The query methods build a
 * Cupboard query and pass its result iterable to toObservable, which ties the cursor's lifetime to
 * the stream.
 */
package com.zalnoza.patients.rx;

import android.database.sqlite.SQLiteDatabase;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.NoSuchElementException;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.QueryResultIterable;

public class RxDatabase {

    public final Cupboard cupboard;
    public final DatabaseCompartment dc;
    public final SQLiteDatabase db;
    /**
     * Every put emits on this subject from the thread that called put.
     */
    public final PublishSubject<DatabaseChange> triggers = PublishSubject.create();

    public RxDatabase(Cupboard cupboard, DatabaseCompartment dc, SQLiteDatabase db) {
        this.cupboard = cupboard;
        this.dc = dc;
        this.db = db;
    }

    /**
     * Returns the compartment's row id for a new record and the entity's own id for an existing
     * one.
     */
    public <T> long put(T t) {
        Long id = cupboard.getEntityConverter((Class<T>) t.getClass()).getId(t);

        DatabaseCompartment.QueryBuilder<T> query = (DatabaseCompartment.QueryBuilder<T>) dc.query(t.getClass());
        // A new entity without an id yet has no stored record.
        T fetchedRecord = id == null ? null : query.byId(id).get();

        if(fetchedRecord == null) {
            long rowId = dc.put(t);

            triggers.onNext(DatabaseChange.insert(t));

            return rowId;
        } else {
            // A merging entity type hands the incoming entity to the stored record's merge, and
            // that result is both written and published.
            if (t instanceof ConflictMerger) {
                t = ((ConflictMerger<T>) fetchedRecord).merge(t);

                dc.put(t);

                triggers.onNext(DatabaseChange.update(t));

                return id;
            } else {
                dc.put(t);

                triggers.onNext(DatabaseChange.update(t));

                return id;
            }

        }

    }

    /**
     * A null selection removes all rows of the class's table, and the count of deleted rows is
     * returned.
     */
    public <T> int clear(Class<T> clazz) {
        return dc.delete(clazz, null);
    }

    public <T> Observable<T> query(Class<T> clazz, String where, String... args) {
        DatabaseCompartment.QueryBuilder<T> query = dc.query(clazz);
        query.withSelection(where, args);

        return toObservable(query.query());
    }

    public <T> Observable<T> queryWithOrder(Class<T> clazz, String order) {
        DatabaseCompartment.QueryBuilder<T> query = dc.query(clazz);
        query.orderBy(order);

        return toObservable(query.query());
    }

    /**
     * An empty result fails with NoSuchElementException instead of completing empty, so callers
     * must handle that error; its cursor is closed at once. Otherwise the cursor closes when the
     * stream completes, fails or is disposed.
     */
    public final <T> Observable<T> toObservable(QueryResultIterable<T> rs) {
        if (rs.getCursor().getCount() == 0) {
            rs.close();
            return Observable.error(new NoSuchElementException("record not found"));
        }
        return Observable.fromIterable(rs)
                .compose(autoClose(rs));
    }

    public final <T> ObservableTransformer<? super T, ? extends T> autoClose(final QueryResultIterable<T> rs) {
        return upstream -> upstream.doFinally(rs::close);
    }

    /**
     * Implemented by entities that combine a stored record with an incoming one before put writes
     * an update.
     */
    public interface ConflictMerger<T> {

        T merge(T t);

    }
}
