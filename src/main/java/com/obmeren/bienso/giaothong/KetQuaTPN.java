/*
 * Shows the violations found for one plate. onCreate takes the plate and vehicle type from the
 * intent and builds a query on the server saved in preferences, or Constants.SERVER. It fetches
 * that query on a background thread. The reply's "violations" array becomes ViewValue rows through
 * toViewValue, and showResult hands them to AdapterKetQua on the UI thread. A network or JSON
 * error hides the progress bar and shows a connection message instead.
 */
package com.obmeren.bienso.giaothong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.bienso.giaothong.model.NonScrollListView;
import com.obmeren.bienso.giaothong.model.ViewHolder;
import com.obmeren.bienso.giaothong.model.ViewValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Results: asks the app's server for the violations of the plate ("BienSo", URL-encoded) and the
 * vehicle type ("LoaiXe") and lists them, one row each. Back returns result 100.
 */
public class KetQuaTPN extends AppCompatActivity {
    /**
     * Set once in onCreate, then changed only on the UI thread, including from the worker's
     * runOnUiThread callbacks.
     */
    TextView tvBienSo, tvThongBao;
    ProgressBar progressBar;
    NonScrollListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ketqua);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));

        tvBienSo = findViewById(R.id.tvBienSo);
        tvThongBao = findViewById(R.id.tvThongBao);
        progressBar = findViewById(R.id.progressBar);
        listView = findViewById(R.id.listKetQua);
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());

        String bienSo = getIntent().getStringExtra("BienSo");
        String loaiXe = getIntent().getStringExtra("LoaiXe");
        // The label first shows the plate as passed in; showResult replaces it with the server's
        // form when the reply has one.
        tvBienSo.setText("Biển số: " + bienSo);
        String server = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PreferencesActivity.KEY_SERVER, Constants.SERVER);
        // Values are joined as given. For plate 51A12345 the query reads
        // /violations?bienso=51A12345&loai= followed by the vehicle type.
        String url = server + "/violations?bienso=" + bienSo + "&loai=" + loaiXe;
        // Network I/O may not run on the main thread, so the request and parsing use a plain new
        // thread. Results go back through runOnUiThread because views may be changed only on the
        // UI thread.
        new Thread(() -> {
            try {
                // A connection failure, timeout or HTTP error status makes fetch throw
                // IOException. A body that is not a JSON object, or has no "violations" array,
                // throws JSONException. Both cases land in the catch below.
                JSONObject result = new JSONObject(fetch(url));
                ArrayList<ViewValue> list = new ArrayList<>();
                JSONArray violations = result.getJSONArray("violations");
                for (int i = 0; i < violations.length(); i++) {
                    // getJSONObject throws if an entry is not an object, so one bad entry fails
                    // the whole list.
                    list.add(toViewValue(violations.getJSONObject(i)));
                }
                // optString falls back to the plate that was sent when the reply has no "bienSo"
                // field.
                runOnUiThread(() -> showResult(result.optString("bienSo", bienSo), list));
            } catch (IOException | JSONException e) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    tvThongBao.setText("Không kết nối được máy chủ, vui lòng thử lại sau.");
                });
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 15 seconds; running past either surfaces as an IOException, so the
        // caller shows the connection message.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs after try-with-resources has closed the stream, whether reading succeeded or
            // threw.
            connection.disconnect();
        }
    }

    /**
     * Each row pairs a fixed label with the server's value. optString gives an empty string for a
     * missing field, and an empty hanhVi later hides the behaviour box in getView.
     */
    private static ViewValue toViewValue(JSONObject violation) {
        ViewValue value = new ViewValue();
        value.tvBienSo = "Biển số:";
        value.tvBienSo1 = violation.optString("bienSo");
        value.tvMauBien = "Màu biển:";
        value.tvMauBien1 = violation.optString("mauBien");
        value.tvPhuongTien = "Phương tiện:";
        value.tvPhuongTien1 = violation.optString("phuongTien");
        value.tvThoiGianVP = "Thời gian vi phạm:";
        value.tvThoiGianVP1 = violation.optString("thoiGian");
        value.tvDiaDiem = "Địa điểm vi phạm:";
        value.tvDiaDiem1 = violation.optString("diaDiem");
        value.tvHanhVi = "Hành vi vi phạm:";
        value.tvHanhVi1 = violation.optString("hanhVi");
        value.tvTrangThai = "Trạng thái:";
        value.tvTrangThai1 = violation.optString("trangThai");
        value.tvDonVi = "Đơn vị phát hiện vi phạm:";
        value.tvDonVi1 = violation.optString("donVi");
        value.tvLienHe = "Liên hệ / nơi giải quyết:";
        value.tvLienHe1 = violation.optString("lienHe");
        return value;
    }

    /**
     * Runs on the UI thread. Three violations give "Tìm thấy 3 lỗi vi phạm.", and an empty array
     * gives the not-found message.
     */
    private void showResult(String bienSo, ArrayList<ViewValue> list) {
        progressBar.setVisibility(View.GONE);
        tvBienSo.setText("Biển số: " + bienSo);
        tvThongBao.setText(list.isEmpty() ? "Không tìm thấy lỗi vi phạm nào."
                : "Tìm thấy " + list.size() + " lỗi vi phạm.");
        listView.setAdapter(new AdapterKetQua(this, list));
    }

    @Override
    public void onBackPressed() {
        // 100 tells ActivitySearchResult that the results screen closed.
        setResult(100, new Intent());
        // setResult comes first because the result is delivered to the caller when the activity
        // finishes.
        finish();
    }

    /**
     * One row per violation, each label beside its value.
     */
    static class AdapterKetQua extends ArrayAdapter<ViewValue> {
        private final LayoutInflater inflater;

        AdapterKetQua(Context context, ArrayList<ViewValue> list) {
            // The resource is 0 because getView inflates ketqua_item itself and never uses
            // ArrayAdapter's default text view.
            super(context, 0, list);
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            ViewHolder.XeViewHolder holder;
            // A new row is inflated and its views looked up once. The holder is kept as the view's
            // tag, so recycled rows skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.ketqua_item, parent, false);
                // XeViewHolder is an inner class of ViewHolder, so an enclosing ViewHolder
                // instance is needed to create it.
                holder = new ViewHolder().new XeViewHolder();
                holder.BienSo = view.findViewById(R.id.BienSo);
                holder.BienSo1 = view.findViewById(R.id.BienSo1);
                holder.MauBien = view.findViewById(R.id.MauBien);
                holder.MauBien1 = view.findViewById(R.id.MauBien1);
                holder.LoaiPT = view.findViewById(R.id.LoaiPT);
                holder.LoaiPT1 = view.findViewById(R.id.LoaiPT1);
                holder.ThoiGian = view.findViewById(R.id.ThoiGian);
                holder.ThoiGian1 = view.findViewById(R.id.ThoiGian1);
                holder.DiaDiem = view.findViewById(R.id.DiaDiem);
                holder.DiaDiem1 = view.findViewById(R.id.DiaDiem1);
                holder.HanhVi = view.findViewById(R.id.HanhVi);
                holder.HanhVi1 = view.findViewById(R.id.HanhVi1);
                holder.TrangThai = view.findViewById(R.id.TrangThai);
                holder.TrangThai1 = view.findViewById(R.id.TrangThai1);
                holder.DonVi = view.findViewById(R.id.DonVi);
                holder.DonVi1 = view.findViewById(R.id.DonVi1);
                holder.LienHe = view.findViewById(R.id.LienHe);
                holder.LienHe1 = view.findViewById(R.id.LienHe1);
                holder.boxHanhvi = view.findViewById(R.id.boxHanhvi);
                holder.lineHanhvi = view.findViewById(R.id.lineHanhvi);
                view.setTag(holder);
            } else {
                holder = (ViewHolder.XeViewHolder) view.getTag();
            }
            // Every field and both visibilities are set on each bind, since a recycled view still
            // holds the previous row's text and state.
            ViewValue value = getItem(position);
            holder.BienSo.setText(value.tvBienSo);
            holder.BienSo1.setText(value.tvBienSo1);
            holder.MauBien.setText(value.tvMauBien);
            holder.MauBien1.setText(value.tvMauBien1);
            holder.LoaiPT.setText(value.tvPhuongTien);
            holder.LoaiPT1.setText(value.tvPhuongTien1);
            holder.ThoiGian.setText(value.tvThoiGianVP);
            holder.ThoiGian1.setText(value.tvThoiGianVP1);
            holder.DiaDiem.setText(value.tvDiaDiem);
            holder.DiaDiem1.setText(value.tvDiaDiem1);
            holder.HanhVi.setText(value.tvHanhVi);
            holder.HanhVi1.setText(value.tvHanhVi1);
            holder.TrangThai.setText(value.tvTrangThai);
            holder.TrangThai1.setText(value.tvTrangThai1);
            holder.DonVi.setText(value.tvDonVi);
            holder.DonVi1.setText(value.tvDonVi1);
            holder.LienHe.setText(value.tvLienHe);
            holder.LienHe1.setText(value.tvLienHe1);
            // The behaviour box and its rule show only when the server names the behaviour.
            int hanhVi = value.tvHanhVi1.isEmpty() ? View.GONE : View.VISIBLE;
            holder.boxHanhvi.setVisibility(hanhVi);
            holder.lineHanhvi.setVisibility(hanhVi);
            return view;
        }
    }
}
