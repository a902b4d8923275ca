/*
 * Generic base DAO that binds one stored class to the shared container for store, delete and
 * whole-class queries.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import java.util.List;

public class DbProvider<T> extends Db4oHelper {

    public Class<T> persistentClass;

    public DbProvider(Class<T> pClass, Context ctx) {
        super(ctx);
        persistentClass = pClass;
    }

    public void store(T obj) {
        this.db().store(obj);
    }

    public void delete(T obj) {
        this.db().delete(obj);
    }

    public List<T> findAll() {
        return this.db().query(persistentClass);
    }

    /**
     * Deletes every object of the class and then commits once; store and delete on their own do
     * not commit.
     */
    public void deleteAll(){
        List<T> objList = this.findAll();
        for (T obj : objList){
            this.db().delete(obj);
        }
        this.db().commit();
    }
}
