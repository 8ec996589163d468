/*
 * Makes sure dbHistory.sqlite exists in the app's database directory, copying a file of the same
 * name from the app's assets when none can be opened there. createDataBase asks checkDataBase,
 * calls copyDataBase on a miss, then opens the file once through the helper, and turns any failure
 * into an Error. onUpgrade deletes the file and copies it again when the helper reports a newer
 * version. SqLiteQuerys opens the same file name and so reads the copied table.
 */
package com.obmeren.bienso.giaothong.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DB_NAME = "dbHistory.sqlite";
    private final Context myContext;

    public MySQLiteHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    /**
     * Must run before SqLiteQuerys first opens the file. That helper would otherwise create an
     * empty database with no table, and checkDataBase would then find that file and skip the copy.
     */
    public void createDataBase() {
        boolean exists;
        try {
            exists = checkDataBase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new Error("database dose not exist");
        }
        if (!exists) {
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
            // Opens the copied file through the helper so its version check and onCreate or
            // onUpgrade run now; the returned database is not kept here.
            getReadableDatabase();
        }
    }

    /**
     * Returns true only if the file exists and opens read-only. A file that is present
     * but fails to open counts as missing and is copied over.
     */
    private boolean checkDataBase() {
        SQLiteDatabase database = null;
        try {
            File databasePath = this.myContext.getDatabasePath(DB_NAME);
            if (databasePath.exists()) {
                Log.i("Database", "Found");
                String absolutePath = databasePath.getAbsolutePath();
                Log.i("Database Path", absolutePath);
                database = SQLiteDatabase.openDatabase(absolutePath, null, SQLiteDatabase.OPEN_READONLY);
            } else {
                Log.i("Database", "Not Found");
            }
            if (database != null) {
                database.close();
            }
        } catch (SQLiteException e) {
            Log.i("Database", "Not Found");
            if (database != null) {
                database.close();
            }
        } catch (Throwable e) {
            if (database != null) {
                database.close();
            }
            throw e;
        }
        return database != null;
    }

    private void copyDataBase() throws IOException {
        // The copy lands where checkDataBase and SqLiteQuerys open it.
        String outputPath = this.myContext.getDatabasePath(DB_NAME).getPath();
        File file = new File(outputPath).getParentFile();
        if (!file.exists()) {
            file.mkdir();
        }
        // Both streams are closed even when a read or write fails.
        try (InputStream input = this.myContext.getAssets().open(DB_NAME);
             OutputStream fileOutputStream = new FileOutputStream(outputPath)) {
            // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream, which the <=
            // 0 test turns into the loop's exit.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A raised version, e.g. DATABASE_VERSION going from 1 to 2, replaces the file with the
        // asset copy, so rows saved through SqLiteQuerys are lost.
        if (newVersion > oldVersion) {
            this.myContext.deleteDatabase(DB_NAME);
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
