/*
 * Holds a click listener and an inner BodyViewHolder with four text views for a history row.
 * BodyViewHolder is non-static, so constructing it needs an enclosing ViewHolder instance.
 */
package com.obmeren.bienso.giaothong.history;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public class ViewHolder {
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RadioButton button = (RadioButton) view;
        }
    };

    public class BodyViewHolder extends ViewHolder {
        public TextView tvBien;
        public TextView tvLoai;
        public TextView tvTime;
        public TextView tvViPham;

        public BodyViewHolder() {
            super();
        }
    }
}
