/*
 * Exposes a SQLite "documents" table through four content URIs: one document by id, all documents,
 * one date group, and all date groups. query rewrites selection, sort order and grouping for each
 * URI and attaches a notification URI to the returned cursor; insert, update and delete accept
 * only the document URIs and throw for group URIs. insert and deleteDocuments call
 * hasDocumentsOnDate to tell whether a date group appeared or vanished, and notify GROUP_URI only
 * in that case. Deletion first reads the matching rows so it can remove photo files and record
 * their dates, then deletes by the collected ids. dbHelper is created in onCreate and backs every
 * later operation.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.cylevia.recognitionlib.util.DateHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.TransactionDbHelper;

public class DocumentContentProvider extends ContentProvider {

    private static final String TAG = DocumentContentProvider.class.getSimpleName();

    /**
     * Match codes returned by uriMatcher; query, getType, insert, delete and update each switch on
     * them.
     */
    private static final int DOCUMENT_ID = 0;
    private static final int DOCUMENTS = 1;
    private static final int GROUP_ID = 2;
    private static final int GROUPS = 3;

    /**
     * "#" matches only a numeric segment, so a path such as document/abc gives NO_MATCH and every
     * operation throws IllegalArgumentException for it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("kr.cylevia.documentrecognition_en_pro", "document/#", DOCUMENT_ID);
        uriMatcher.addURI("kr.cylevia.documentrecognition_en_pro", "document", DOCUMENTS);
        uriMatcher.addURI("kr.cylevia.documentrecognition_en_pro", "groups/#", GROUP_ID);
        uriMatcher.addURI("kr.cylevia.documentrecognition_en_pro", "groups", GROUPS);
    }

    public static final Uri CONTENT_URI = Uri.parse("content://kr.cylevia.documentrecognition_en_pro/document");
    public static final Uri GROUP_URI = Uri.parse("content://kr.cylevia.documentrecognition_en_pro/groups");

    /**
     * DATE holds an integer day value, read with getAsInteger and getInt; the "created" column
     * used for default ordering has no constant here.
     */
    public static class DocColumns {

        public static final String ID = "_id";
        public static final String KIND = "kind";
        public static final String CONTENT = "content";
        public static final String PHOTO = "photo_uri";
        public static final String DATE = "date";
    }

    /**
     * Assigned in onCreate; each operation opens its readable or writable database through it.
     */
    private TransactionDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new TransactionDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override

    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The resolver is needed only for setNotificationUri; if no context is available, query
        // returns null instead of throwing.
        ContentResolver resolver;
        try{
            Context context = getContext();

            if (context == null) {
                throw new NullPointerException("context is null!");
            }

            resolver = getContext().getContentResolver();

        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
        // set table
        String groupBy = null;
        String having = null;
        String limit = null;

        switch (uriMatcher.match(uri)) {
            case DOCUMENT_ID:
                // The caller's selection and arguments are replaced, not combined, so extra
                // filters sent with an id URI are ignored.
                selection = DocColumns.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                sortOrder = TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder;
                break;

            case DOCUMENTS:
                sortOrder = TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder;
                break;

            case GROUP_ID:
                // The last path segment is matched against the date column, and grouping by date
                // collapses all documents of that day into one row.
                selection = DocColumns.DATE + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                sortOrder = TextUtils.isEmpty(sortOrder) ? DocColumns.DATE + " DESC" : sortOrder;
                // With GROUP BY and no aggregate in the projection, SQLite returns one row per
                // date whose other columns come from an arbitrary row of that group.
                groupBy = DocColumns.DATE;
                break;

            case GROUPS:
                sortOrder = TextUtils.isEmpty(sortOrder) ? DocColumns.DATE + " DESC" : sortOrder;
                groupBy = DocColumns.DATE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // do the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("documents");
        Cursor cursor = builder.query(
                db,
                projection,
                selection, selectionArgs,
                groupBy, having, sortOrder, limit);

        // A later notifyChange on this URI, as insert, update and delete issue, marks the cursor's
        // content as changed for its observers.
        if (cursor != null) {
            cursor.setNotificationUri(resolver, uri);
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Id URIs map to single-item types and collection URIs to directory types.
        switch (uriMatcher.match(uri)) {
            case DOCUMENT_ID:
                return "vnd.android.cursor.item/vnd.ocr.document";

            case DOCUMENTS:
                return "vnd.android.cursor.dir/vnd.ocr.documents";

            case GROUP_ID:
                return "vnd.android.cursor.item/vnd.ocr.groups";

            case GROUPS:
                return "vnd.android.cursor.dir/vnd.ocr.groups";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Rejected before any database work, so an empty insert never reaches SQLite.
        if (values == null || values.size() == 0) {
            throw new SQLException("Cannot insert empty value set");
        }

        Context context = getContext();

        if (context == null) {
            throw new NullPointerException("context is null!");
        }

        int uriType = uriMatcher.match(uri);
        Uri uriResult;
        long now = System.currentTimeMillis();

        switch (uriType) {
            case DOCUMENT_ID:
            case GROUP_ID:
            case GROUPS:
                throw new IllegalArgumentException("insert operation not supported for uri " + uri);

            case DOCUMENTS:
                // Defaults are filled only when absent: created gets the current time in
                // milliseconds and date gets DateHelper's value for the same instant, so both
                // describe one moment.
                if (!values.containsKey("created")) {
                    values.put("created", now);
                }

                if (!values.containsKey(DocColumns.DATE)) {
                    values.put(DocColumns.DATE, DateHelper.getValue(now));
                }

                // Checked before the insert: if no document existed on this date, the new row
                // creates a new group. DATE must convert to an Integer; otherwise getAsInteger
                // yields null and hasDocumentsOnDate throws NullPointerException.
                boolean groupUpdated = !hasDocumentsOnDate(values.getAsInteger(DocColumns.DATE));
                SQLiteDatabase writable = dbHelper.getWritableDatabase();
                try {
                    // If the insert fails, the SQLException leaves setTransactionSuccessful
                    // unreached, so endTransaction in finally rolls the transaction back.
                    writable.beginTransaction();
                    long rowId = writable.insert("documents", null, values);
                    if (rowId < 0) {
                        throw new SQLException("Failed to insert values into" + uri);
                    }

                    // For example, row id 42 inserted through .../document gives .../document/42.
                    uriResult = ContentUris.withAppendedId(uri, rowId);
                    ContentResolver resolver = context.getContentResolver();
                    resolver.notifyChange(uri, null);

                    // Group listeners are told only when the date had no documents before this
                    // insert.
                    if (groupUpdated) {
                        resolver.notifyChange(CONTENT_URI, null);
                        resolver.notifyChange(GROUP_URI, null);
                    }

                    writable.setTransactionSuccessful();

                } finally {
                    writable.endTransaction();
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return uriResult;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int result;
        switch (uriMatcher.match(uri)) {
            case DOCUMENT_ID:
                // An id URI becomes a one-row selection; any selection passed by the caller is
                // ignored.
                result = deleteDocuments(uri, DocColumns.ID + "=?", new String[] {uri.getLastPathSegment()});
                break;

            case DOCUMENTS:
                result = deleteDocuments(uri, selection, selectionArgs);
                break;

            case GROUP_ID:
            case GROUPS:
                throw new IllegalArgumentException("delete operation not supported for uri " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    /**
     * Deletes the documents matching selection and returns the number of rows removed. Rows are
     * read first to remove their photo files and collect their dates, then deleted by id, and
     * observers are notified afterwards. A null cursor skips all of this, so 0 is returned and no
     * group change is reported.
     */
    private int deleteDocuments(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int result = 0;
        boolean groupUpdated = false;
        Set<Integer> dates = new HashSet<>();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("documents");
        String sortOrder = "_id ASC";
        String groupBy = null;
        String having = null;
        String limit = null;
        // Only the columns needed for file cleanup, the id clause and group tracking are read.
        String[] projection = new String[]{ DocColumns.ID, DocColumns.KIND, DocColumns.PHOTO, DocColumns.DATE };

        // delete related ocr image files
        SQLiteDatabase readableDB = dbHelper.getReadableDatabase();
        // Files and dates are only known while the rows still exist, so this read must precede the
        // delete.
        Cursor c = builder.query(readableDB, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (c != null) {
            StringBuilder s = new StringBuilder();
            List<String> selectionArgumentList = new ArrayList<>();

            int columnDocIdx = c.getColumnIndex(DocColumns.ID);
            int columnKindIdx = c.getColumnIndex(DocColumns.KIND);
            int columnPhotoIdx = c.getColumnIndex(DocColumns.PHOTO);
            int columnDateIdx = c.getColumnIndex(DocColumns.DATE);

            // Each row adds its date to the set, removes its photo for kinds 0 and 1, and extends
            // an OR clause; ids 3 and 7 give "_id=? or _id=?" with arguments "3" and "7".
            while (c.moveToNext()) {
                Long id = c.getLong(columnDocIdx);
                int date = c.getInt(columnDateIdx);

                dates.add(date);

                int kind = c.getInt(columnKindIdx);
                switch (kind) {
                    case 0:
                    case 1:
                        // delete file
                        String path = c.getString(columnPhotoIdx);

                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (f.exists()) {
                                // A failed file deletion is only logged; the row is still deleted.
                                if (!f.delete()) {
                                    DebugUtil.e(TAG, MessageFormat.format("문서 (id[{0}] group[{1}]) 삭제중 파일({2}) 삭제 실패", id, date, f.getAbsolutePath()));
                                }
                            }
                        }
                        break;
                }
                if (s.length() > 0) {
                    s.append(" or ");
                }

                s.append("_id=?");
                selectionArgumentList.add(id.toString());
            }

            c.close();

            // DB 삭제
            SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
            String[] selectArgs = selectionArgumentList.toArray(new String[selectionArgumentList.size()]);
            // an empty where clause would delete every row
            if (s.length() > 0) {
                // Deleting by the collected ids removes exactly the rows read above, not whatever
                // the original selection would match now.
                result = writableDB.delete("documents", s.toString(), selectArgs);
            }

            // After the delete, any date with no documents left means a group vanished; the loop
            // stops at the first such date.
            for (int date : dates) {
                if (!hasDocumentsOnDate(date)) {
                    groupUpdated = true;
                    break;
                }
            }
        }

        // notify
        Context context = getContext();

        if (context == null) {
            throw new NullPointerException("context is null!");
        }

        ContentResolver resolver = context.getContentResolver();
        // The request URI and CONTENT_URI are notified even when nothing was deleted.
        resolver.notifyChange(uri, null);
        resolver.notifyChange(CONTENT_URI, null);

        if (groupUpdated) {
            resolver.notifyChange(GROUP_URI, null);
        }

        return result;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // An id URI sets its own selection and then falls through, so it is checked for an empty
        // value set just like DOCUMENTS.
        switch (uriMatcher.match(uri)) {
            case DOCUMENT_ID:
                selection = DocColumns.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                // fall thru to run actual update

            case DOCUMENTS:
                if (values == null || values.size() == 0) {
                    throw new SQLException("Cannot update empty value set");
                }
                break;

            case GROUP_ID:
            case GROUPS:
                throw new IllegalArgumentException("update operation not supported for uri " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase writable = dbHelper.getWritableDatabase();
        try {
            // When no row matches, 0 is returned without setTransactionSuccessful and without
            // notification; the rollback in finally changes nothing because nothing was written.
            writable.beginTransaction();
            int rowUpdated = writable.update(
                    "documents", values,
                    selection, selectionArgs
            );

            if (rowUpdated == 0) {
                return 0;
            }

            if (rowUpdated > 0) {
                Context context = getContext();

                if (context == null) {
                    throw new NullPointerException("context is null!");
                }

                context.getContentResolver().notifyChange(uri, null);
                writable.setTransactionSuccessful();
                return rowUpdated;
            }

        } finally {
            writable.endTransaction();
        }

        // Reached only when update reports a negative count, since both other outcomes return
        // inside the try.
        throw new SQLException("Failed to update values into" + uri);
    }

    /**
     * Counts the rows whose date equals the argument. Returns false when the cursor is null or
     * empty. date must be non-null because it is turned into the query argument with toString. The
     * cursor is always closed; the database handle stays open, as the provider's other operations
     * and the cursors they returned share it.
     */
    private boolean hasDocumentsOnDate(Integer date) {
        boolean result = false;
        int count = 0;
        // 해당 날짜의 문서 수를 조사한다.
        Cursor c = null;
        SQLiteDatabase queryDB = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("documents");
        try {
            // count(_id) is an aggregate, so the cursor has one row even when nothing matches, and
            // moveToFirst then reads 0.
            c = builder.query(
                    queryDB,
                    new String[] { MessageFormat.format("count({0})", DocColumns.ID) },
                    DocColumns.DATE + "=?",
                    new String[] { date.toString() },
                    null, null, null, null
            );

            if (c == null) {
                return false;
            }

            if (c.moveToFirst()) {
                count = c.getInt(0);
                result = count > 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
}
