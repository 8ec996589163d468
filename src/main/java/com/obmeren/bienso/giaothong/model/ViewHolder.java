/*
 * Groups three non-static inner holder classes for list rows: one with no fields, one with an icon
 * and three text views for an app entry, and one with paired text views and two layouts for a
 * vehicle record. Each extends ViewHolder and, being an inner class, needs an enclosing ViewHolder
 * instance to construct.
 */
package com.obmeren.bienso.giaothong.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {

    public class AdsViewHolder extends ViewHolder {
        public AdsViewHolder() {
            super();
        }
    }

    public class AppsViewHolder extends ViewHolder {
        public ImageView imgIcon;
        public TextView tvCaiDat;
        public TextView tvIntro;
        public TextView tvTitle;

        public AppsViewHolder() {
            super();
        }
    }

    public class XeViewHolder extends ViewHolder {
        public TextView BienSo;
        public TextView BienSo1;
        public TextView DiaDiem;
        public TextView DiaDiem1;
        public TextView DonVi;
        public TextView DonVi1;
        public TextView HanhVi;
        public TextView HanhVi1;
        public TextView LienHe;
        public TextView LienHe1;
        public TextView LoaiPT;
        public TextView LoaiPT1;
        public TextView MauBien;
        public TextView MauBien1;
        public TextView ThoiGian;
        public TextView ThoiGian1;
        public TextView TrangThai;
        public TextView TrangThai1;
        public LinearLayout boxHanhvi;
        public LinearLayout lineHanhvi;

        public XeViewHolder() {
            super();
        }
    }
}
