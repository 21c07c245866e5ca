/*
 * Robolectric tests for the document store, driven through the content provider and the
 * DatabaseHelper and TransactionDbHelper calls. Documents are inserted straight through the
 * provider with the shared save helper, then read back by id, grouped by date value, searched,
 * deleted and checked against the provider's URI rules. The counts asserted below assume each test
 * starts from an empty store in a fresh application. The last test writes a version-1 database
 * file by hand and checks what opening it through TransactionDbHelper makes of it.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Calendar;

import kr.cylevia.documentrecognition_en_pro.util.DatabaseHelper;
import kr.cylevia.recognitionlib.util.DateHelper;
import unnamed.TransactionDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DocumentStoreTest {

    /**
     * Taken fresh in setUp for each test and shared by the test methods.
     */
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    /** Stores a document of the given day through the provider, as the list and the store tests need one. */
    static int save(String content, int kind, int date, String photo) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("kind", kind);
        values.put("date", date);
        values.put("photo_uri", photo);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(DocumentContentProvider.CONTENT_URI, values);
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Closes the cursor after reading its size, so a query can be passed inline and counted
     * without leaking.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void dateValueIsTheGroupKey() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2023, Calendar.JUNE, 15, 10, 30);
        // The date value is worked out from the calendar day set just above; every fixture below
        // uses 1230515 and 1230601 as two distinct groups.
        assertEquals(1230515, DateHelper.getValue(calendar.getTimeInMillis()));
    }

    @Test
    public void savesUpdatesAndReadsADocument() {
        // The returned URI ends in the row id, which the path, text and query calls below are
        // keyed on.
        Uri uri = DatabaseHelper.saveDocument(app, "/tmp/a.jpg", "first text", 0);
        Integer id = Integer.valueOf(uri.getLastPathSegment());
        assertEquals("/tmp/a.jpg", DatabaseHelper.getDocumentPhotoPath(app, id));

        DatabaseHelper.updateDocumentText(app, id, "edited text");
        Cursor cursor = resolver.query(uri, new String[]{"content", "date"}, null, null, null);
        cursor.moveToFirst();
        assertEquals("edited text", cursor.getString(0));
        // saveDocument stamps the date column with the current time's date value, not with any
        // value from the caller.
        assertEquals(DateHelper.getValue(System.currentTimeMillis()), cursor.getInt(1));
        cursor.close();
        assertEquals(1, DatabaseHelper.getRecognitionCount(app));
        // A null photo path makes saveDocument return no URI.
        assertNull(DatabaseHelper.saveDocument(app, null, "text", 0));
    }

    @Test
    public void aMissingDocumentHasNoPathAndNoText() {
        int id = save("kept", 0, 1230515, "/tmp/k.jpg");
        // An id with no row gives a null path rather than throwing.
        assertNull(DatabaseHelper.getDocumentPhotoPath(app, 999));
        // Each found document's text is followed by a newline, and ids with no row are skipped, so
        // 999 adds nothing.
        assertEquals("kept\n", DatabaseHelper.getDocumentText(app, Arrays.asList(999, id)));
    }

    @Test
    public void typesTellARowFromACollection() {
        // A single document and a single group both report an item type, while the bare documents
        // and groups URIs report dir types.
        assertEquals("vnd.android.cursor.item/vnd.ocr.document", resolver.getType(Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, "1")));
        assertEquals("vnd.android.cursor.dir/vnd.ocr.documents", resolver.getType(DocumentContentProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.ocr.groups", resolver.getType(Uri.withAppendedPath(DocumentContentProvider.GROUP_URI, "1230515")));
        assertEquals("vnd.android.cursor.dir/vnd.ocr.groups", resolver.getType(DocumentContentProvider.GROUP_URI));
    }

    @Test
    public void anOpenCursorOutlivesAnInsertAndADelete() {
        save("one", 0, 1230515, "");
        // Opened while only one document exists, so the later counts show that requery picks up
        // rows changed after the cursor was made.
        Cursor cursor = resolver.query(DocumentContentProvider.CONTENT_URI, new String[]{"_id"}, null, null, null);
        int id = save("two", 0, 1230601, "");
        // The list requeries its cursor when the provider announces the change.
        assertTrue(cursor.requery());
        assertEquals(2, cursor.getCount());
        resolver.delete(Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, String.valueOf(id)), null, null);
        assertTrue(cursor.requery());
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void groupsDocumentsByDateWithCounts() {
        save("one", 0, 1230515, "");
        save("two", 3, 1230515, "");
        save("three", 0, 1230601, "");

        Cursor groups = DatabaseHelper.getGroups(app, null, null);
        // Three documents on two date values collapse to two group rows.
        assertEquals(2, groups.getCount());
        groups.moveToFirst();
        // Groups come newest date value first: 1230601 before 1230515.
        assertEquals(1230601, groups.getInt(groups.getColumnIndex("date")));
        assertEquals(1, groups.getInt(groups.getColumnIndex(DatabaseHelper.COL_NAME_COUNT)));
        groups.moveToNext();
        assertEquals(1230515, groups.getInt(groups.getColumnIndex("date")));
        assertEquals(2, groups.getInt(groups.getColumnIndex(DatabaseHelper.COL_NAME_COUNT)));
        groups.close();

        assertEquals(2, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, null, null)));
        // A kind list filters rows: of the two documents on 1230515 only the one saved with kind 3
        // matches the list containing 3.
        assertEquals(1, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, null, Collections.singletonList(3))));
        // The same filter applies to groups, leaving only the date that has a kind-3 document.
        assertEquals(1, count(DatabaseHelper.getGroups(app, null, Collections.singletonList(3))));
    }

    @Test
    public void searchMatchesSubstringsAndKoreanInitials() {
        save("대한민국 만세", 0, 1230515, "");
        save("plain english text", 0, 1230515, "");
        save("it's 50% * done", 0, 1230601, "");

        // Both documents share one date, so each count of 1 shows the query picked exactly one of
        // them.
        assertEquals(1, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, "english", null)));
        // Initial consonants alone select the Korean document.
        assertEquals(1, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, "ㅎㅁㄱ", null)));
        // Full syllables and initials can be mixed in one query, and the space must match the
        // space in the text.
        assertEquals(1, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, "민ㄱ ㅁ", null)));
        // Initials that do not appear in order in the text match nothing.
        assertEquals(0, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, "ㄴㄷ", null)));
        // Latin matching is case-sensitive: the capitalised word misses the lower-case text.
        assertEquals(0, count(DatabaseHelper.getChildDocuments(app, 1230515, new String[]{"_id"}, "English", null)));
        // An apostrophe, a percent sign and an asterisk in the query still find the one document
        // that holds that exact text.
        assertEquals(1, count(DatabaseHelper.getGroups(app, "it's 50% *", null)));
        // A question mark finds nothing, since no stored text contains one.
        assertEquals(0, count(DatabaseHelper.getGroups(app, "?", null)));
    }

    @Test
    public void deletingDocumentsRemovesTheirImages() throws Exception {
        File image = File.createTempFile("page", ".jpg");
        File table = File.createTempFile("table", ".jpg");
        long paper = save("paper", 0, 1230515, image.getAbsolutePath());
        long tbl = save("table", 3, 1230515, table.getAbsolutePath());
        save("kept", 0, 1230601, "");

        // The ids come back as long from the casts, so they are narrowed again for the set of
        // Integer.
        DatabaseHelper.deleteDocuments(app, new HashSet<>(Arrays.asList((int) paper, (int) tbl)));
        assertFalse(image.exists());
        // Only paper kinds own their image file.
        assertTrue(table.exists());
        // Both documents on 1230515 are gone, so only the 1230601 group is left.
        assertEquals(1, count(DatabaseHelper.getGroups(app, null, null)));

        // An empty set leaves no selection: every document goes.
        DatabaseHelper.deleteDocuments(app, new HashSet<Integer>());
        assertEquals(0, DatabaseHelper.getRecognitionCount(app));
    }

    @Test
    public void providerRefusesGroupWritesAndEmptyValues() {
        ContentValues values = new ContentValues();
        values.put("content", "x");
        Uri group = Uri.withAppendedPath(DocumentContentProvider.GROUP_URI, "1230515");
        try {
            // Groups are read-only: insert, update and delete on group URIs each throw
            // IllegalArgumentException.
            resolver.insert(DocumentContentProvider.GROUP_URI, values);
            fail("insert on groups");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.update(group, values, null, null);
            fail("update on a group");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(DocumentContentProvider.GROUP_URI, null, null);
            fail("delete on groups");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Empty values are passed on to the database, which rejects them with SQLException on
            // insert and on update alike.
            resolver.insert(DocumentContentProvider.CONTENT_URI, new ContentValues());
            fail("empty insert");
        } catch (SQLException expected) {
        }
        long id = save("doc", 0, 1230515, "");
        try {
            resolver.update(Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, String.valueOf(id)), new ContentValues(), null, null);
            fail("empty update");
        } catch (SQLException expected) {
        }
        // Updating an id with no row is not an error; it reports zero rows changed.
        assertEquals(0, resolver.update(Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, "999"), values, null, null));
        try {
            // A non-numeric id segment matches no known URI pattern and is refused.
            resolver.query(Uri.parse("content://kr.cylevia.documentrecognition_en_pro/document/abc"), null, null, null, null);
            fail("unknown uri");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void upgradesAnOldSchema() {
        // The file is placed at the database path the helper opens, and its directory is created
        // first so opening the file can succeed.
        File path = app.getDatabasePath("Transactions");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The old schema stores a creation time in milliseconds and has no date or from_num
        // column.
        old.execSQL("CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, photo_uri TEXT, content TEXT, kind INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE log (x INTEGER)");
        old.execSQL("CREATE INDEX log_idx1 ON log (x)");
        old.execSQL("CREATE TABLE lastid (x INTEGER)");
        old.execSQL("CREATE INDEX lastid_idx1 ON lastid (x)");
        old.execSQL("CREATE TABLE mms_config (x INTEGER, y INTEGER)");
        old.execSQL("CREATE INDEX mmsconfig_idx1 ON mms_config (x)");
        old.execSQL("CREATE INDEX mmsconfig_idx2 ON mms_config (y)");
        Calendar calendar = Calendar.getInstance();
        calendar.set(2023, Calendar.JUNE, 15, 10, 30);
        old.execSQL("INSERT INTO documents (created, photo_uri, content) VALUES (?, '', 'old')",
                new Object[]{calendar.getTimeInMillis()});
        // Marking the file as version 1 makes the helper treat it as an older schema when it next
        // opens it.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new TransactionDbHelper(app).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT date, from_num FROM documents", null);
        cursor.moveToFirst();
        // The upgrade turns the stored milliseconds into the date value, giving the same 1230515
        // as the first test.
        assertEquals(1230515, cursor.getInt(0));
        // The added from_num column is filled with an empty string on the existing row.
        assertEquals("", cursor.getString(1));
        cursor.close();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('log', 'lastid', 'mms_config', 'doc_idx3')", null);
        // Exactly one of the four names is still present in sqlite_master after the upgrade.
        assertEquals(1, tables.getCount());
        tables.close();
        assertEquals(14, db.getVersion());
        db.close();
    }
}
