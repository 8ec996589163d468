/*
 * Plain record for one row of the BienSo table. Each public field is named after a column and has
 * a getter and setter that read or write that field directly, and SqLiteQuerys.INSERT_BIEN reads
 * every field except _id.
 */
package com.obmeren.bienso.giaothong.history;

public class History {
    /**
     * INSERT_BIEN never reads this field, so a value set here is not written by that insert.
     */
    public Integer _id;
    public String Bien;
    public String Loai;
    public String ThoiGian;
    public String ViPham;
    public Integer Active;

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        this._id = id;
    }

    public String getBien() {
        return this.Bien;
    }

    public void setBien(String bien) {
        this.Bien = bien;
    }

    public String getLoai() {
        return this.Loai;
    }

    public void setLoai(String loai) {
        this.Loai = loai;
    }

    public String getThoiGian() {
        return this.ThoiGian;
    }

    public void setThoiGian(String thoiGian) {
        this.ThoiGian = thoiGian;
    }

    public String getViPham() {
        return this.ViPham;
    }

    public void setViPham(String viPham) {
        this.ViPham = viPham;
    }

    public Integer getActive() {
        return this.Active;
    }

    public void setActive(Integer active) {
        this.Active = active;
    }
}
