/*
 * Stand-in for the phone's media store: a ContentProvider for authority "media", registered under
 * Robolectric, over an in-memory SQLite table of images. It answers the app's queries with their
 * own projection, selection, arguments and order.
 */
package dream.villa.dslr.photo.video.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MediaStoreStub extends ContentProvider {
    private SQLiteDatabase db;

    public static MediaStoreStub register() {
        return Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /** Writes a small image file into dir and adds it to the store. */
    public File addImage(File dir, int bucketId, String bucketName, long dateTaken) throws IOException {
        File file = new File(dir, bucketName + "_" + dateTaken + ".png");
        Files.write(file.toPath(), AdServiceStub.png(0xFF43A047));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI reads the same images table, unlike the platform media store, which serves
        // different content for URIs such as video or audio.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed and 0 is returned, whereas the platform media store deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are never changed here, whereas the platform media store updates matching rows.
        return 0;
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
