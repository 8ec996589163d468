/*
 * Keeps one writable handle to dbHistory.sqlite, opened in the constructor, and runs every history
 * read and write on it: raw SELECTs, inserts built from a History, deletes by time or of all rows,
 * and closing. Its onCreate and onUpgrade do nothing, so the BienSo table must already be in the
 * file, which MySQLiteHelper.createDataBase puts there.
 */
package com.obmeren.bienso.giaothong.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteQuerys extends SQLiteOpenHelper {
    public static final String CL_Active = "Active";
    public static final String CL_Bien = "Bien";
    public static final String CL_Id = "_id";
    public static final String CL_Loai = "Loai";
    public static final String CL_ThoiGian = "ThoiGian";
    public static final String CL_ViPham = "ViPham";
    private static final String DB_NAME = "dbHistory.sqlite";
    public static final String TB_BIENSO = "BienSo";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase database = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SqLiteQuerys(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.database = getWritableDatabase();
    }

    public Cursor SELECTSQL(String sql) {
        return this.database.rawQuery(sql, null);
    }

    public void INSERT_BIEN(History history) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CL_Bien, history.getBien());
        contentValues.put(CL_Loai, history.getLoai());
        contentValues.put(CL_ThoiGian, history.getThoiGian());
        contentValues.put(CL_ViPham, history.getViPham());
        contentValues.put(CL_Active, history.getActive());
        // insertOrThrow raises SQLException rather than returning -1 when the row is rejected, for
        // example when the table is missing.
        this.database.insertOrThrow(TB_BIENSO, null, contentValues);
    }

    public void DELETE_ROW(String thoiGian) {
        // Removes every row whose ThoiGian equals the given text, so two entries saved with the
        // same time are deleted together.
        this.database.delete(TB_BIENSO, CL_ThoiGian + "=?", new String[]{thoiGian});
    }

    public void DELETE_ALLBIEN() {
        // Matches only rows with _id above zero.
        this.database.delete(TB_BIENSO, CL_Id + " > 0", null);
    }

    public void CloseBD() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }
}
