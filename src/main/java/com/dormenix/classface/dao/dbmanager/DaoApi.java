/*
 * Wraps a greenDAO DaoSession in generic helpers that work on any entity class: load by key,
 * filter with raw SQL fragments, page, count, insert, update, delete, and run code in a
 * transaction. init must run first, because every other method dereferences daoSession, which
 * stays null until then. Most helpers get the entity's DAO with getDao(clazz) and build a
 * QueryBuilder. The list helpers loop single-row calls inside callInTx, so an exception part way
 * through stops the commit for the whole list.
 */
package com.dormenix.classface.dao.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.dormenix.classface.dao.dao.DaoSession;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DaoApi {
    private DaoManager daoManager;
    /**
     * Shared by every method; null until init runs.
     */
    private DaoSession daoSession;

    /**
     * Order matters: getDaoSession returns null until openDB has built the session.
     */
    public void init(Context context) {
        daoManager = new DaoManager(context);
        daoManager.openDB();
        daoSession = daoManager.getDaoSession();
    }

    /**
     * Runs SQL directly on the session's database; selectionArgs bind to the ? placeholders in
     * order, and the caller must close the returned Cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return daoSession.getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Casting to the raw AbstractDao lets any key type K reach load, which returns null when no
     * row has that primary key.
     */
    public <T, K> T query(Class<T> clazz, K key) {
        return (T) ((AbstractDao) daoSession.getDao(clazz)).load(key);
    }

    /**
     * where is inserted verbatim into the WHERE clause, so it must use real column names; each
     * value in condition binds to the next ? in it, e.g. "AGE > ?" with 10.
     */
    public <T> List<T> query(Class<T> clazz, String where, Object... condition) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder()
                .where(new WhereCondition.StringCondition(where, condition)).list();
    }

    public <T> List<T> queryAll(Class<T> clazz) {
        return daoSession.loadAll(clazz);
    }

    /**
     * Pages are zero-based: pageIndex 2 with pageSize 20 gives offset 40 and returns at most 20
     * rows, in no guaranteed order.
     */
    public <T> List<T> queryPage(Class<T> clazz, int pageIndex, int pageSize) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder().offset(pageIndex * pageSize).limit(pageSize).list();
    }

    /**
     * SQL applies ORDER BY before OFFSET/LIMIT, so the page comes from the sorted rows whatever
     * order the builder calls use.
     */
    public <T> List<T> queryPageOrderAsc(Class<T> clazz, int pageIndex, int pageSize, Property orderProperty) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder().offset(pageIndex * pageSize).limit(pageSize).orderAsc(orderProperty).list();
    }

    public <T> List<T> queryPageOrderDesc(Class<T> clazz, int pageIndex, int pageSize, Property orderProperty) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder().offset(pageIndex * pageSize).limit(pageSize).orderDesc(orderProperty).list();
    }

    /**
     * The filter runs before paging, so offset counts only matching rows.
     */
    public <T> List<T> queryPage(Class<T> clazz, int pageIndex, int pageSize, String where, Object... condition) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder().where(new WhereCondition.StringCondition(where, condition))
                .offset(pageIndex * pageSize).limit(pageSize).list();
    }

    public <T> long queryCount(Class<T> clazz) {
        return daoSession.getDao(clazz).count();
    }

    public <T> QueryBuilder<T> queryBuilder(Class<T> clazz) {
        return daoSession.queryBuilder(clazz);
    }

    /**
     * Deletes in SQL without detaching, so matching entities already cached in the session can
     * still come back from load.
     */
    public <T> void queryDelete(Class<T> clazz, String where, Object... condition) {
        daoSession.getDao(clazz).queryBuilder().where(new WhereCondition.StringCondition(where, condition))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public <T> long insert(T t) {
        return daoSession.insert(t);
    }

    /**
     * A row with the same primary key is replaced instead of making the insert fail.
     */
    public <T> long insertOrReplace(T t) {
        return daoSession.insertOrReplace(t);
    }

    public <T> void update(T t) {
        daoSession.update(t);
    }

    public <T> void delete(T t) {
        daoSession.delete(t);
    }


    /**
     * 使用事务插入列表中的每一个元素
     */
    public <T> void insertInTx(final List<T> list) throws Exception {
        // An exception from call leaves the transaction uncommitted and propagates to the caller,
        // so no element of the list is inserted.
        daoSession.callInTx(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (T t : list) {
                    daoSession.insert(t);
                }
                return null;
            }
        });
    }

    /**
     * 使用事务更新列表中的每一个元素
     */
    public <T> void updateInTx(final List<T> list) throws Exception {
        daoSession.callInTx(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (T t : list) {
                    daoSession.update(t);
                }
                return null;
            }
        });
    }

    /**
     * 使用事务删除列表中的每一个元素
     */
    public <T> void deleteInTx(final List<T> list) throws Exception {
        daoSession.callInTx(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (T t : list) {
                    daoSession.delete(t);
                }
                return null;
            }
        });
    }

    public <T> void deleteAll(Class<T> clazz) {
        daoSession.deleteAll(clazz);
    }

    public void runInTx(Runnable runnable) {
        daoSession.runInTx(runnable);
    }

    public <V> V callInTx(Callable<V> callable) throws Exception {
        return daoSession.callInTx(callable);
    }

    /**
     * condition comes after orderProperty here. Rows are sorted descending, filtered, then paged.
     */
    public <T> List<T> queryPage(Class<T> clazz, int pageIndex, int pageSize, String where, Property orderProperty,
                                 Object... condition) {
        return (List<T>) daoSession.getDao(clazz).queryBuilder().orderDesc(orderProperty)
                        .where(new WhereCondition.StringCondition(where, condition))
                        .offset(pageIndex * pageSize).limit(pageSize).list();
    }
}
