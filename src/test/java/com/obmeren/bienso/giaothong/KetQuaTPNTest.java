/*
 * Runs KetQuaTPN against a local FinesServer that serves the rows of a TSV file. Each test starts
 * the server on a free port and stores its address under PreferencesActivity.KEY_SERVER in the
 * default preferences. It then opens the activity with plate and type extras. The lookup goes over
 * a real socket, off the main thread, so open() polls in wall-clock time, idling the main looper
 * until tvThongBao has text. stopServer stops whatever server is still running when the test ends.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import finesserver.FinesServer;

/** Tests the results screen KetQuaTPN against the stand-in fines server. */
@RunWith(RobolectricTestRunner.class)
public class KetQuaTPNTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FinesServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and port() reports the one chosen.
        server = FinesServer.start(0, Paths.get("stubs/finesserver/violations.tsv"));
        pointAt(server.port());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void pointAt(int port) {
        // commit() writes the server address before the activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PreferencesActivity.KEY_SERVER, "http://127.0.0.1:" + port).commit();
    }

    private KetQuaTPN open(String plate, String type) throws InterruptedException {
        Intent it = new Intent(app, KetQuaTPN.class).putExtra("BienSo", plate)
                .putExtra("LoaiXe", type).putExtra("showAd", 0);
        KetQuaTPN a = Robolectric.buildActivity(KetQuaTPN.class, it).setup().get();
        TextView msg = a.findViewById(R.id.tvThongBao);
        // The loop sleeps in real time because the reply arrives on another thread, and idle()
        // runs what that thread posted. It stops once the message has text, or after 10 s so a
        // missing reply fails the asserts instead of hanging.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && msg.getText().length() == 0; ) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static String message(KetQuaTPN a) {
        return ((TextView) a.findViewById(R.id.tvThongBao)).getText().toString();
    }

    @Test
    public void listsTheViolationsOfThePlate() throws Exception {
        KetQuaTPN a = open("30A-777.77", "1");
        ListView list = a.findViewById(R.id.listKetQua);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The message count must match the adapter's two rows for this plate.
        assertEquals("Tìm thấy 2 lỗi vi phạm.", message(a));
        List<String> lines = Files.readAllLines(Paths.get("stubs/finesserver/violations.tsv"));
        String[] row = lines.get(1).split("\t", -1);
        View v = adapter.getView(0, null, list);
        // Columns 0, 6 and 9 of the file appear in BienSo1, HanhVi1 and LienHe1 of the first row
        // view.
        assertEquals(row[0], ((TextView) v.findViewById(R.id.BienSo1)).getText().toString());
        assertEquals(row[6], ((TextView) v.findViewById(R.id.HanhVi1)).getText().toString());
        assertEquals(row[9], ((TextView) v.findViewById(R.id.LienHe1)).getText().toString());
    }

    @Test
    public void noViolationForOtherType() throws Exception {
        // The same plate with type 2 finds nothing, so matching depends on the vehicle type as
        // well as the plate.
        KetQuaTPN a = open("30A-777.77", "2");
        assertEquals("Không tìm thấy lỗi vi phạm nào.", message(a));
        assertEquals(0, ((ListView) a.findViewById(R.id.listKetQua)).getAdapter().getCount());
    }

    @Test
    public void serverDownShowsConnectionError() throws Exception {
        int port = server.port();
        // The server is stopped and the field nulled, so stopServer skips it. The preference is
        // then re-pointed at the closed port, so the connection fails.
        server.stop();
        server = null;
        pointAt(port);
        assertEquals("Không kết nối được máy chủ, vui lòng thử lại sau.", message(open("30A-777.77", "1")));
    }

    @Test
    public void backReturns100() throws Exception {
        KetQuaTPN a = open("30A-777.77", "1");
        a.findViewById(R.id.btnBack).performClick();
        // Back finishes with result code 100, the code that SearchTest feeds back into
        // ActivitySearchResult.
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
