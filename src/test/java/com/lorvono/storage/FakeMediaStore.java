/*
 * In-memory ContentProvider standing in for the platform media store under the "media" authority,
 * plus helpers that make sparse files and their rows. One table per kind (images, video, audio) is
 * chosen from the URI path. A trailing id in the URI narrows the selection to that row. Queries
 * carry a notification URI, and inserts and deletes notify it, so observers of the code under test
 * react as they would on a device. Deleting rows also deletes their files, and openTypedAssetFile
 * serves a row's own file as its thumbnail. install must run before any query, usually from test
 * setup.
 */
package com.lorvono.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Test media store: one SQLite table per kind behind content://media/external/{kind}/media, with
 * change notices.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Memory-backed database created in onCreate and kept for the provider's lifetime.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so nothing persists between tests.
        db = SQLiteDatabase.create(null);
        for (String t : new String[]{"images", "video", "audio"}) {
            // Every table gets the same columns, so any kind can hold any of the columns that add
            // writes.
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER,"
                    + " duration INTEGER, width INTEGER, height INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        Cursor c = db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        // Ties the cursor to the URI, so the notifyChange in insert and delete reaches cursors and
        // observers watching it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // Notifies the kind URI so that loaders watching it query again.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // like the platform's media store, removing a row removes its file
        Cursor c = db.query(table(uri), new String[]{"_data"}, where(uri, selection), args, null, null, null);
        while (c.moveToNext()) new File(c.getString(0)).delete();
        c.close();
        // Uses the same narrowed selection as the file query above, so exactly the rows whose
        // files were deleted are removed.
        int n = db.delete(table(uri), where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** A row's thumbnail, as MediaStore's getThumbnail asks for it, is its own file. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws java.io.FileNotFoundException {
        // Looks the row up by the id in the URI only and ignores the requested MIME type and
        // options.
        Cursor c = db.query(table(uri), new String[]{"_data"}, where(uri, null), null, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Makes a (sparse) file of the given size. */
    public static File sparse(File file, long size) throws Exception {
        // Creates any missing parent folders first, so nested paths such as c/d/three.bin work.
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // setLength gives the file its full length without writing the bytes, so multi-MiB files
        // cost almost no disk.
        raf.setLength(size);
        raf.close();
        return file;
    }

    /** Makes a file and its media row; returns the file. */
    public static File add(Uri kind, File file, long size, long taken, String bucket) throws Exception {
        sparse(file, size);
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("title", file.getName());
        v.put("_display_name", file.getName());
        v.put("_size", size);
        v.put("date_added", taken / 1000);
        v.put("datetaken", taken);
        v.put("bucket_display_name", bucket);
        v.put("duration", 61000);
        // The kind is matched by reference against the audio URI constant, so an audio URI built
        // some other way, and every video row, is labelled image/jpeg.
        v.put("mime_type", kind == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ? "audio/mpeg" : "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(kind, v);
        return file;
    }

    /**
     * Counts every row of the kind, with no projection or selection.
     */
    public static int count(Uri kind) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(kind, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
