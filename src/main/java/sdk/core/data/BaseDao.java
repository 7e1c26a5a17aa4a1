/*
 * Gives each DAO subclass a Table view bound to its own table name on the shared writable database
 * from DatabaseHelper. Table forwards query, insert, update and delete to SQLiteDatabase with that
 * name filled in. rawQuery instead takes full SQL and turns its arguments into strings.
 */
package sdk.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the SDK's DAOs: getDb() gives access to the DAO's own table.
 */
public abstract class BaseDao {

    private final String tableName;

    protected BaseDao(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Builds a new Table on every call; SQLiteOpenHelper keeps the opened database after the first
     * getWritableDatabase, so repeated calls reuse it.
     */
    protected Table getDb() {
        return new Table(DatabaseHelper.getInstance().getWritableDatabase(), tableName);
    }

    /**
     * One table of the database.
     */
    public static class Table {
        private final SQLiteDatabase db;
        private final String name;

        Table(SQLiteDatabase db, String name) {
            this.db = db;
            this.name = name;
        }

        public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            return db.query(name, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        /**
         * rawQuery ignores the table name, so the SQL must name its own tables. Each argument is
         * bound via String.valueOf: 5 becomes "5", and null becomes the text "null" rather than
         * SQL NULL.
         */
        public Cursor rawQuery(String sql, Object... args) {
            String[] values = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = String.valueOf(args[i]);
            }
            return db.rawQuery(sql, values);
        }

        public long insert(ContentValues values) {
            return db.insert(name, null, values);
        }

        public int update(ContentValues values, String where, String[] whereArgs) {
            return db.update(name, values, where, whereArgs);
        }

        public int delete(String where, String[] whereArgs) {
            return db.delete(name, where, whereArgs);
        }
    }
}
