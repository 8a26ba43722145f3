// Stand-in for xUtils 2 DbUtils: one SQLite table per entity class, a column per String field, `id` the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> list = new ArrayList<T>();
        String table = table(selector.type);
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[] { table }) == 0) {
            // A missing table gives an empty list here, while xUtils 2 returns null.
            return list;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + selector.where, selector.args);
        try {
            while (cursor.moveToNext()) {
                Object entity = selector.type.getDeclaredConstructor().newInstance();
                for (Field field : columns(selector.type)) {
                    field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void save(Object entity) throws DbException {
        saveAll(Collections.singletonList(entity));
    }

    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                List<Field> columns = columns(entity.getClass());
                StringBuilder definition = new StringBuilder();
                ContentValues values = new ContentValues();
                for (Field field : columns) {
                    // Only a field named id becomes the key here; xUtils 2 also accepts @Id or _id
                    // and auto-increments numeric ids.
                    definition.append(definition.length() == 0 ? "" : ", ").append(field.getName()).append("id".equals(field.getName()) ? " PRIMARY KEY" : "");
                    values.put(field.getName(), (String) field.get(entity));
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table(entity.getClass()) + " (" + definition + ")");
                db.insertOrThrow(table(entity.getClass()), null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException | android.database.SQLException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        db.close();
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            // Only String fields are stored in this stub; xUtils 2 also maps numeric, boolean and
            // date fields.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }
}
