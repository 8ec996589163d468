/*
 * Exercises HistoryActivity, which lists lookups stored in the SQLite table BienSo. setUp creates
 * the database through MySQLiteHelper. insert() adds a row through SqLiteQuerys and rows() counts
 * them directly, each on its own connection. openWithTwo sets the purchase flag and then adds two
 * rows an hour and a half apart. The tests check newest-first order, the type code passed to the
 * search, deleting one row from its menu, and the confirm step before deleting all. They also
 * check that the ad container homeAds holds a banner only for a non-purchaser with rows.
 */
package com.obmeren.bienso.giaothong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.obmeren.bienso.giaothong.history.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** HistoryActivity: the saved lookups, opening one, deleting one or all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MySQLiteHelper helper = new MySQLiteHelper(app);
        // The database file must exist before insert() or rows() open SqLiteQuerys on it.
        helper.createDataBase();
        helper.close();
    }

    private void insert(String bien, String loai, String time) {
        SqLiteQuerys db = new SqLiteQuerys(app);
        History h = new History();
        h.Bien = bien;
        h.Loai = loai;
        h.ThoiGian = time;
        h.Active = 1;
        db.INSERT_BIEN(h);
        // Closing after each insert means the activity, opened later, reads through its own
        // connection.
        db.CloseBD();
    }

    private int rows() {
        SqLiteQuerys db = new SqLiteQuerys(app);
        // try-with-resources closes the cursor before finally closes the database it came from.
        try (Cursor c = db.SELECTSQL("SELECT * FROM BienSo")) {
            return c.getCount();
        } finally {
            db.CloseBD();
        }
    }

    private HistoryActivity openWithTwo(boolean purchased) {
        // The flag is committed before the activity is built, so the activity sees the intended
        // purchase state when it starts.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("INAPP", purchased).commit();
        insert("59-X1 123.45", "Xe máy", "10/05/2024 08:00:00");
        insert("51A-123.45", "Ô tô", "10/05/2024 09:30:00");
        return open();
    }

    private HistoryActivity open() {
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String tapType(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySearchResult.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("BienSo") + "|" + next.getStringExtra("LoaiXe");
    }

    @Test
    public void listsNewestFirstWithAdAndTapOpensSearch() {
        // Inserted at 07:00, the earliest time, so with newest-first order it must come last.
        insert("30E-111.11", "Xe máy điện", "10/05/2024 07:00:00");
        HistoryActivity a = openWithTwo(false);
        ViewGroup ads = a.findViewById(R.id.homeAds);
        assertEquals(AdView.class, ads.getChildAt(0).getClass());
        assertEquals(View.GONE, a.findViewById(R.id.txtNone).getVisibility());
        ListView list = a.getListView();
        // A ListView creates its row views only after measure and layout. 400 px of height fits
        // all three rows, so getChildCount is 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        assertEquals(3, list.getChildCount());
        assertEquals("Biển Số: 51A-123.45", text(list, 0, R.id.tvBien));
        assertEquals("Loại xe: Ô tô", text(list, 0, R.id.tvLoai));
        assertEquals("10/05/2024 09:30:00", text(list, 0, R.id.tvTime));
        // The type text maps to the LoaiXe code: "Ô tô" gives 1, "Xe máy" 2 and "Xe máy điện" 3.
        // The plate is passed unchanged, spaces included.
        assertEquals("51A-123.45|1", tapType(list, 0));
        assertEquals("59-X1 123.45|2", tapType(list, 1));
        assertEquals("30E-111.11|3", tapType(list, 2));
    }

    @Test
    public void emptyHistoryShowsNoneAndNoAd() {
        HistoryActivity a = open();
        // With no rows the none text shows and no banner is added, even though this user hasn't
        // purchased.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNone).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.homeAds)).getChildCount());
    }

    @Test
    public void optionAreaDeletesThatRow() {
        HistoryActivity a = openWithTwo(true);
        // For a purchaser the ad container stays empty even when there are rows.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.homeAds)).getChildCount());
        ListView list = a.getListView();
        // Row 0 is the newest row (51A), so deleting it should leave only the 59-X1 row.
        list.getChildAt(0).findViewById(R.id.linOpt).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Xóa Mục Này", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows());
        // The list must refresh in place without a new layout pass, dropping to one child that
        // shows the remaining plate.
        assertEquals(1, list.getChildCount());
        assertEquals("Biển Số: 59-X1 123.45", text(list, 0, R.id.tvBien));
    }

    @Test
    public void deleteKeepsTheOneBanner() {
        HistoryActivity a = openWithTwo(false);
        a.getListView().getChildAt(0).findViewById(R.id.linOpt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        // After a delete refreshes the list, the container still holds exactly one child, so no
        // second banner is stacked.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.homeAds)).getChildCount());
    }

    @Test
    public void deleteAllAsksFirst() {
        HistoryActivity a = openWithTwo(true);
        a.findViewById(R.id.imgMenu).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quý vị có chắc chắn muốn xóa hết không?", shadowOf(ask).getMessage().toString());
        // The negative button must leave both the table and the adapter at 2 rows.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, rows());
        assertEquals(2, a.getListView().getAdapter().getCount());
        a.findViewById(R.id.imgMenu).performClick();
        // Confirming empties the table and the adapter, and brings back the none text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows());
        assertEquals(0, a.getListView().getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNone).getVisibility());
    }
}
