/*
 * Static helpers read and write the document table through the app's content provider, and also
 * add text to a shared text file. Each database method gets a fresh ContentProviderClient for
 * CONTENT_URI, does one query, insert, update or delete, and releases the client in a finally
 * block, so no client is kept between calls. Query methods build a SQL selection string from a
 * search text, a date and category numbers. The search text part comes from
 * ChoSearchQuery.makeQuery, and numbers are formatted with %d. getDocumentText reads document
 * contents and hands each one to appendToShareFile as it goes.
 */
package kr.cylevia.documentrecognition_en_pro.util;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kr.cylevia.documentrecognition_en_pro.DocumentContentProvider;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;

public class DatabaseHelper {

    /**
     * Alias given to the count(_id) column that getGroups returns, so callers can find that column
     * by name.
     */
    public static final String COL_NAME_COUNT = "COUNT";
    private static String logTag = "DatabaseHelper";

    /**
     * Returns the group cursor with _id, date and a count column for documents matching both the
     * optional search text and the optional category list. Returns null when the client raises a
     * RemoteException.
     */
    public static Cursor getGroups(Context ctx, String strQuery, List<Integer> categories) {
        ContentProviderClient client = null;
        try {
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            // The NullPointerException is not caught here, because only RemoteException is
            // handled, so it reaches the caller.
            if (client == null) {
                throw new NullPointerException("client is null!");
            }

            // read locale language
            Locale locale = ctx.getApplicationContext().getResources().getConfiguration().locale;
            String languageCode = locale.getLanguage();

            StringBuilder selection = new StringBuilder();
            if (!TextUtils.isEmpty(strQuery)) {
                // With %d, String.format writes digits in the locale's own digit set. For these
                // six language codes Locale.ENGLISH is used instead, so the SQL text holds ASCII
                // digits. The search clause takes the same branch as the category clauses.
                if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                    selection.append(String.format(Locale.ENGLISH, "(%s)", ChoSearchQuery.makeQuery(strQuery), null));
                }else{
                    selection.append(String.format(Locale.getDefault(), "(%s)", ChoSearchQuery.makeQuery(strQuery), null));
                }
            }

            // With categories [1, 3] the loop builds "kind = 1 OR kind = 3". With a search text as
            // well, the selection becomes "(<search>) AND (kind = 1 OR kind = 3)".
            if (categories != null && !categories.isEmpty()) {
                StringBuilder query = new StringBuilder();
                for (Integer index : categories) {
                    if (query.length() > 0) {
                        query.append(" OR ");
                    }
                    if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                        query.append(String.format(Locale.ENGLISH, "%s = %d", "kind", index));
                    }else{
                        query.append(String.format(Locale.getDefault(), "%s = %d", "kind", index));
                    }

                }
                // The AND goes in only when a search clause is already there, so a category filter
                // on its own does not start with a dangling operator.
                if (selection.length() > 0) {
                    selection.append(" AND ");
                }
                selection.append(String.format("(%s)", query.toString()));
            }

            // An empty selection string is passed as is, so the provider gets no filter from the
            // search text or the categories.
            return client.query(
                    DocumentContentProvider.GROUP_URI,
                    new String[]{
                            "_id",
                            "date",
                            String.format("count(%s) as %s", "_id", COL_NAME_COUNT)
                    },
                    selection.toString(),
                    null,
                    null
            );
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }
        return null;
    }

    /**
     * Returns the documents whose date column equals the given date, narrowed by the optional
     * search text and categories, in the caller's projection. Returns null when the client raises
     * a RemoteException.
     */
    public static Cursor getChildDocuments(Context ctx, Integer date, String[] projection, String strQuery, List<Integer> categories) {
        ContentProviderClient client = null;
        try {
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }
            StringBuilder selection = new StringBuilder();

            // read locale language
            Locale locale = ctx.getApplicationContext().getResources().getConfiguration().locale;
            String languageCode = locale.getLanguage();

            // The date clause always comes first, so each later clause can start with its own AND.
            // For date 5 and category 2 the result is "date = 5 AND (kind = 2)".
            if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                selection.append(String.format(Locale.ENGLISH, "%s = %d", "date", date));
            }else{
                selection.append(String.format(Locale.getDefault(), "%s = %d", "date", date));
            }


            if (!TextUtils.isEmpty(strQuery)) {
                if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                    // The search clause uses " And " while the category clause uses " AND ". SQL
                    // keywords ignore case, so both work the same way.
                    selection.append(String.format(Locale.ENGLISH, " And (%s)", ChoSearchQuery.makeQuery(strQuery), null));
                }else{
                    selection.append(String.format(Locale.getDefault(), " And (%s)", ChoSearchQuery.makeQuery(strQuery), null));
                }

            }

            if (categories != null && !categories.isEmpty()) {
                StringBuilder query = new StringBuilder();
                for (Integer index : categories) {
                    if (query.length() > 0) {
                        query.append(" OR ");
                    }
                    if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                        query.append(String.format(Locale.ENGLISH, "%s = %d", "kind", index));
                    }else{
                        query.append(String.format(Locale.getDefault(), "%s = %d", "kind", index));
                    }


                }
                selection.append(String.format(" AND (%s)", query.toString()));
            }

            return client.query(DocumentContentProvider.CONTENT_URI,
                    projection,
                    selection.toString(),
                    null,
                    null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }
        return null;
    }

    /**
     * Inserts one row holding the photo path, the recognized text and the category number, and
     * returns the provider's URI for the new row. Returns null if either string is null or if the
     * insert raises a RemoteException.
     */
    public static Uri saveDocument(Context ctx, String photoUri, String content, int category) {
        if (photoUri==null || content==null) return null;
        ContentProviderClient client = null;
        try {
            ContentValues values = new ContentValues();
            values.put("photo_uri", photoUri);
            values.put("content", content);
            values.put("kind", category);
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }
            return client.insert(DocumentContentProvider.CONTENT_URI, values);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }
        return null;
    }

    /**
     * Reads the photo_uri column of the single row addressed by appending the index to
     * CONTENT_URI. A null index fails in index.toString() before any client is acquired.
     */
    public static String getDocumentPhotoPath(Context ctx, Integer index) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, index.toString());
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }
            cursor = client.query(uri, new String[]{"photo_uri"}, null, null, null);
            if (cursor == null) {
                throw new NullPointerException("cursor is null!");
            }
            // A deleted or unknown index has no row, and gets null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex("photo_uri"));
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the client is released. Both are closed on every path,
            // including the early null return.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (client != null) {
                client.release();
                client = null;
            }
        }
        return null;
    }

    /**
     * Overwrites only the content column of the row addressed by index. A null text returns before
     * any client is acquired, and the number of updated rows is discarded.
     */
    public static void updateDocumentText(Context ctx, Integer index, String text) {
        if (text==null) return;
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, index.toString());
            ContentValues values = new ContentValues();
            values.put("content", text);
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }
            client.update(uri, values, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }
    }

    /**
     * Deletes the rows whose _id is in the set by joining "_id = n" clauses with "or". For {4, 7}
     * the selection is "_id = 4 or _id = 7" in the set's iteration order.
     */
    public static void deleteDocuments(Context ctx, Set<Integer> indexes) {
        // read locale language
        Locale locale = ctx.getApplicationContext().getResources().getConfiguration().locale;
        String languageCode = locale.getLanguage();

        StringBuilder selection = new StringBuilder();
        for (Integer index : indexes) {
            if (selection.length() > 0) {
                selection.append(" or ");
            }
            if(languageCode.equals("ne") || languageCode.equals("fa") || languageCode.equals("ar") || languageCode.equals("hi") || languageCode.equals("bn") || languageCode.equals("pa")){
                selection.append(String.format(Locale.ENGLISH, "%s = %d", "_id", index));
            }else{
                selection.append(String.format(Locale.getDefault(), "%s = %d", "_id", index));
            }


        }
        String strSelection;
        // An empty set leaves the selection empty. It is then turned into null, which passes no
        // filter to the provider's delete, and the log line calls this deleting all documents.
        if (selection.length() == 0) {
            DebugUtil.d(logTag, "delete all documents!");
            strSelection = null;
        } else {
            strSelection = selection.toString();
            DebugUtil.d(logTag, String.format("delete documents selection [%s]", strSelection));
        }

        ContentProviderClient client = null;
        try {
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }
            client.delete(DocumentContentProvider.CONTENT_URI, strSelection, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }
    }

    /**
     * @param text 작성할 데이터
     */
    public static void appendToShareFile(String text){
        // The shared text file has a fixed name inside the directory given by
        // PathHelper.getAppImageDir, so repeated calls write to the same file.
        File shareDir = PathHelper.getAppImageDir();
        File shareFile = new File(shareDir, "IFZSCAN.txt");
        // BufferedWriter for performance, true to set append to file flag
        if (!shareFile.exists()){
            try {
                // createNewFile returns false when the file could not be made. That case is logged
                // and the method goes on to the append attempt.
                if (!shareFile.createNewFile()) {
                    DebugUtil.e(logTag, MessageFormat.format("공유 머지 파일[{0}] 생성 실패", shareFile.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The true flag opens the file in append mode, so earlier lines are kept. The writer is
        // closed on failure too.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(shareFile, true))) {
            buf.append(text);
            buf.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the content of each listed document to the share file, in list order, and returns
     * the same contents, a line each; an index with no document is skipped. A RemoteException
     * stops the loop and returns null. Lines already written stay in the file.
     */
    public static String getDocumentText(Context ctx, List<Integer> indexes) {

        // Collects the same contents that go to the share file, each followed by a newline
        // character.
        StringBuffer strContent = new StringBuffer();
        Cursor cursor = null;
        ContentProviderClient client = null;
        for(Integer index:indexes) {
            try {
                Uri uri = Uri.withAppendedPath(DocumentContentProvider.CONTENT_URI, String.valueOf(index));
                // A new client is acquired for each index and released in the finally block at the
                // end of the same pass.
                client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
                if (client == null) throw new NullPointerException("client is null!");
                cursor = client.query(uri, new String[]{"content"}, null, null, null);
                if (cursor == null) throw new NullPointerException("cursor is null!");
                // A deleted or unknown index has no row, and adds nothing.
                if (!cursor.moveToFirst()) continue;
                String content = cursor.getString(cursor.getColumnIndex("content"));
                appendToShareFile(content);
                strContent.append(content).append('\n');
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (client != null) {
                    client.release();
                    client = null;
                }
            }
        }
        return strContent.toString();
    }


    /**
     * Counts all document rows with a count(_id) projection and no selection. Returns 0 when the
     * client raises a RemoteException.
     */
    public static int getRecognitionCount(Context ctx) {
        ContentProviderClient client = null;
        Uri uri = DocumentContentProvider.CONTENT_URI;
        Cursor cursor = null;
        try {
            client = ctx.getContentResolver().acquireContentProviderClient(DocumentContentProvider.CONTENT_URI);
            if (client == null) {
                throw new NullPointerException("client is null!");
            }

            String[] projection = new String[]{
                    String.format("count(%s) AS COUNT", "_id")
            };
            cursor = client.query(uri, projection, null, null, null);
            if (cursor == null) {
                throw new NullPointerException("cursor is null!");
            }
            // The count query yields one row, and the value is read from column 0, the only column
            // in the projection.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (client != null) {
                client.release();
                client = null;
            }
        }
        return 0;
    }
}
