/*
 * Eighteen text fields, each null until assigned, in nine pairs where each name also appears with
 * a trailing 1; nothing in the class ties the two fields of a pair together.
 */
package com.obmeren.bienso.giaothong.model;

public class ViewValue {
    public String tvBienSo = null;
    public String tvBienSo1 = null;
    public String tvDiaDiem = null;
    public String tvDiaDiem1 = null;
    public String tvDonVi = null;
    public String tvDonVi1 = null;
    public String tvHanhVi = null;
    public String tvHanhVi1 = null;
    public String tvLienHe = null;
    public String tvLienHe1 = null;
    public String tvMauBien = null;
    public String tvMauBien1 = null;
    public String tvPhuongTien = null;
    public String tvPhuongTien1 = null;
    public String tvThoiGianVP = null;
    public String tvThoiGianVP1 = null;
    public String tvTrangThai = null;
    public String tvTrangThai1 = null;
}
