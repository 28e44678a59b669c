/*
 * Tags an entity as inserted or updated so a change stream's subscribers can tell the writes
 * apart. Each factory builds the matching subclass and sets the entity field.
 */
package com.zalnoza.patients.rx;

public abstract class DatabaseChange<T> {

    public T entity;

    public static <T> DatabaseInsert<T> insert(T t) {
        DatabaseInsert<T> insert = new DatabaseInsert<>();
        insert.entity = t;
        return insert;
    }

    public static <T> DatabaseUpdate<T> update(T t) {
        DatabaseUpdate<T> update = new DatabaseUpdate<>();
        update.entity = t;
        return update;
    }

    public static final class DatabaseInsert<T> extends DatabaseChange<T> {}

    public static final class DatabaseUpdate<T> extends DatabaseChange<T> {}

}
