package com.obmeren.bienso.giaothong.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a writable handle to the same dbHistory.sqlite once, in the constructor, and keeps it
 * until CloseBD. Every method here needs that handle open.
 */
public class SqLiteQuerys extends SQLiteOpenHelper {
    public static final String CL_Active = "Active";
    public static final String CL_Bien = "Bien";
    public static final String CL_Id = "_id";
    public static final String CL_Loai = "Loai";
    public static final String CL_ThoiGian = "ThoiGian";
    public static final String CL_ViPham = "ViPham";
    private static final String DB_NAME = "dbHistory.sqlite";
    public static final String TB_BIENSO = "BienSo";
    private static final int vs = 1;
    private SQLiteDatabase database = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SqLiteQuerys(Context context) {
        super(context, DB_NAME, null, 1);
        this.database = getWritableDatabase();
    }

    /**
     * Runs the SQL text as given, with no bound arguments. The caller owns the returned Cursor and
     * must close it.
     */
    public Cursor SELECTSQL(String sql) {
        return this.database.rawQuery(sql, null);
    }

    public void INSERT_BIEN(History history) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Bien", history.getBien());
        contentValues.put("Loai", history.getLoai());
        contentValues.put("ThoiGian", history.getThoiGian());
        contentValues.put("ViPham", history.getViPham());
        contentValues.put("Active", history.getActive());
        // Throws SQLException if the insert fails and does not return -1.
        this.database.insertOrThrow("BienSo", null, contentValues);
    }

    /**
     * Deletes every row whose ThoiGian equals the value, so duplicate timestamps are removed
     * together.
     */
    public void DELETE_ROW(String thoiGian) {
        this.database.delete("BienSo", "ThoiGian=?", new String[]{thoiGian});
    }

    public void DELETE_ALLBIEN() {
        // Clears every row with a positive _id.
        this.database.delete("BienSo", "_id > 0", null);
    }

    public void CloseBD() {
        SQLiteDatabase db = this.database;
        if (db != null && db.isOpen()) {
            this.database.close();
        }
    }
}
