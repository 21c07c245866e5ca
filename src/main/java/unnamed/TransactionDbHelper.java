/*
 * Manages the "Transactions" SQLite database through SQLiteOpenHelper. onCreate builds the current
 * schema at once: the documents table with every column and three indexes. onUpgrade instead runs
 * a series of steps chosen by the old version number, in a fixed order, so an older database gets
 * the same date and from_num columns and the same indexes. The other steps drop tables and indexes
 * that the current schema does not use.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DateHelper;

public class TransactionDbHelper extends SQLiteOpenHelper {

    private Context context;

    public TransactionDbHelper(Context context) {
        // Version 14; when an existing database has a lower stored version, SQLiteOpenHelper calls
        // onUpgrade when the database is next opened.
        super(context, "Transactions", null, 14);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "date" column holds the packed group date that the list adapter groups documents by.
        db.execSQL("CREATE TABLE documents (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "date INTEGER DEFAULT 0, " +
                "created INTEGER, " +
                "from_num TEXT DEFAULT '', " +
                "photo_uri TEXT, " +
                "content TEXT, " +
                "kind INTEGER DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX doc_idx1 ON documents (created, content);");
        db.execSQL("CREATE INDEX doc_idx2 ON documents (content);");

        db.execSQL("CREATE INDEX doc_idx3 ON documents (from_num, content);");
    }
    /**
     * Adds the date column and then fills it for existing rows using DateHelper.getValue on each
     * row's created value. All (_id, date) pairs are collected and the cursor is closed before any
     * UPDATE runs, so the table is not written while it is still being read.
     */
    private void addDateColumn(SQLiteDatabase db) {
        String targetTable = "documents";
        db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", targetTable, "date"));

        //기존 created를 통해 date를 수정
        Cursor cursor = db.query(
                "documents",
                new String[] {"_id", "created"},
                null, null, null, null,
                "_id ASC");
        if (cursor != null) {
            List<Pair<Integer, Integer>> dateList = new ArrayList<>();

            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                long created = cursor.getLong(1);
                int date = DateHelper.getValue(created);
                dateList.add(new Pair<>(id, date));
            }
            cursor.close();

            //date 값을 update
            for (Pair<Integer, Integer> pair : dateList) {
                // Locale.ENGLISH keeps the %d values as ASCII digits in the SQL text.
                db.execSQL(String.format(Locale.ENGLISH,
                        "UPDATE %s SET %s = %d WHERE %s = %d",
                        "documents",
                        "date", pair.second,
                        "_id", pair.first));
            }
        }
    }
    /**
     * Creates the same two indexes that onCreate makes for databases at version 4 or lower.
     */
    private void addDocumentIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX doc_idx1 ON documents (created, content);");
        db.execSQL("CREATE INDEX doc_idx2 ON documents (content);");
    }

    private void dropLogTables(SQLiteDatabase db) {
        db.execSQL("DROP INDEX log_idx1");
        db.execSQL("DROP INDEX lastid_idx1");
        db.execSQL("DROP TABLE log");
        db.execSQL("DROP TABLE lastid");
    }
    private void dropMmsConfigTables(SQLiteDatabase db) {
        db.execSQL("DROP INDEX mmsconfig_idx1");
        db.execSQL("DROP INDEX mmsconfig_idx2");
        db.execSQL("DROP TABLE mms_config");
    }
    /**
     * Adds from_num with the same default as onCreate, plus the doc_idx3 index that covers it.
     */
    private void addFromNumColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE documents ADD from_num TEXT DEFAULT '';");
        db.execSQL("CREATE INDEX doc_idx3 ON documents (from_num, content);");
    }
    private void dropRecommendTables(SQLiteDatabase db) {
        db.execSQL("DROP INDEX recommend_idx1");
        db.execSQL("DROP INDEX recommend_idx2");
        db.execSQL("DROP INDEX recommend_idx3");
        db.execSQL("DROP TABLE recommend");
    }

    /**
     * Each condition is checked on its own, so an old database runs every step that applies, in
     * this order. For example, version 5 runs the log, mms_config and from_num steps but not the
     * recommend step, which needs 6 or higher. Version 9 runs only the recommend step, and version
     * 1 runs every step except the recommend step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) addDateColumn(db);
        if (oldVersion <= 4) addDocumentIndexes(db);
        if (oldVersion <= 5) dropLogTables(db);
        if (oldVersion <= 7) dropMmsConfigTables(db);
        if (oldVersion <= 8) addFromNumColumn(db);
        // Only versions 6 through 13 drop the recommend table and its indexes.
        if ((oldVersion >= 6) && (oldVersion <= 13)) dropRecommendTables(db);
    }
}
