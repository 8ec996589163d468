/*
 * Shows the saved plate lookups from the local BienSo table as a list, newest first, and lets the
 * user reopen a lookup, delete one entry or clear them all. loadData reads every row into mList,
 * builds a fresh AdapterHis over that same list and toggles the empty-state text. Each delete path
 * clears mList, notifies the current adapter and then calls loadData again. The time text of the
 * row whose menu was opened is kept in txtDate between onCreateContextMenu and
 * onContextItemSelected and serves as the key for the single-row delete.
 */
package com.obmeren.bienso.giaothong;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obmeren.bienso.giaothong.history.SqLiteQuerys;
import com.obmeren.bienso.giaothong.history.ViewBody;
import com.obmeren.bienso.giaothong.history.ViewHolder;

import java.util.ArrayList;

public class HistoryActivity extends ListActivity {
    /**
     * Identifies the only entry of the row context menu, checked in onContextItemSelected.
     */
    private static final int DELETE_ID = Menu.FIRST;
    TextView txtNone;
    /**
     * Time text of the row whose context menu was opened last; it is set in onCreateContextMenu,
     * so it holds a value before the delete entry can be picked.
     */
    private CharSequence txtDate;

    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    /**
     * Reads the INAPP flag from the MyPref preferences, the same file and key HomePage writes
     * after its purchase query; it is false when never written.
     */
    private boolean getPurchaseValueFromPref(){//INAPP
        return getPreferenceObject().getBoolean("INAPP", false);
    }

    /**
     * A helper is opened for each query or delete and set back to null after CloseBD, so this
     * field only holds one while that operation runs.
     */
    private SqLiteQuerys dataHelper = null;
    private AdView mAdView;
    private RelativeLayout adContainerView;
    /**
     * Lets only the first global layout pass call loadBanner, since the listener fires on every
     * layout.
     */
    private boolean initialLayoutComplete = false;
    private ListView mListView;

    /**
     * Rows of ViewBody shown in the list; the adapter holds this same list object, so clearing it
     * changes what the adapter sees. onDestroy sets it to null, which is why other code checks it
     * for null.
     */
    private ArrayList<Object> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));

        // Registering the list for context menus lets a long press or a tap on a row's option area
        // open the delete menu.
        mListView = findViewById(android.R.id.list);
        registerForContextMenu(mListView);

        txtNone = findViewById(R.id.txtNone);

        loadData();

        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(HistoryActivity.this)
                        .setMessage("Quý vị có chắc chắn muốn xóa hết không?")
                        .setPositiveButton("Xóa hết", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes in the database first, then empties mList and notifies
                                // the adapter so its cached count drops to zero before loadData
                                // re-reads the table; without the clear, loadData would append the
                                // rows after the old ones.
                                DeleteAllRow();
                                dialog.cancel();
                                if(mList != null){
                                    mList.clear();
                                }

                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                                loadData();
                            }
                        }).setNegativeButton("HỦY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

            }
        });

        // The hsTraCuu view acts as a back button.
        findViewById(R.id.hsTraCuu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
        super.onListItemClick(list, v, position, id);
        try {
            // The row's text views carry the label prefixes added in getView, so the prefixes are
            // stripped to recover the raw plate and vehicle type.
            TextView txt1 = v.findViewById(R.id.tvBien);
            TextView txt2 = v.findViewById(R.id.tvLoai);
            String Bienso = txt1.getText().toString().replace("Biển Số: ", "");
            String LoaiXe = txt2.getText().toString().replace("Loại xe: ", "").toLowerCase();
            // Maps the lower-cased type to the code passed to ActivitySearchResult: "xe máy" gives
            // "2", "xe máy điện" gives "3", anything else "1". For "Xe Máy Điện" the first test
            // yields "1" because the strings differ, and the second test overrides it with "3".
            String maLoai = LoaiXe.equals("xe máy") ? "2" : "1";
            maLoai = LoaiXe.equals("xe máy điện") ? "3" : maLoai;

            Intent intent = new Intent(HistoryActivity.this, ActivitySearchResult.class);
            intent.putExtra("BienSo", Bienso.trim());
            intent.putExtra("LoaiXe", maLoai);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Cursor cursor;

    /**
     * Reads all rows ordered by ThoiGian descending, appends one ViewBody per row to mList and
     * shows txtNone only when the list is empty. A new AdapterHis is built over mList on each
     * call, and the helper is closed and cleared before the ad check.
     */
    private void loadData() {
        try {
            dataHelper = new SqLiteQuerys(getApplicationContext());
            cursor = dataHelper.SELECTSQL("SELECT * FROM BienSo ORDER BY ThoiGian DESC");
            Log.i("SELECT", "Not SELECT SQL: " + cursor.getCount());
            // moveToNext starts before the first row, so the loop visits every row and adds
            // nothing for an empty table.
            while (cursor.moveToNext()) {
                ViewBody body = new ViewBody();
                body.tvModelBien = cursor.getString(cursor.getColumnIndexOrThrow("Bien"));
                body.tvModelLoai = cursor.getString(cursor.getColumnIndexOrThrow("Loai"));
                body.tvModelTime = cursor.getString(cursor.getColumnIndexOrThrow("ThoiGian"));
                mList.add(body);
            }
            cursor.close();
            if(mList != null){
                if (mList.size() <= 0) {
                    txtNone.setVisibility(View.VISIBLE);
                } else {
                    txtNone.setVisibility(View.GONE);
                }
            }

            // The resource id 0 is never used, because getView inflates its own row layout.
            adapter = new AdapterHis(getApplicationContext(), 0, mList);
            mListView.setAdapter(adapter);
            dataHelper.CloseBD();
            dataHelper = null;

            // The ad view is created once, when at least one row exists and no purchase flag is
            // set; reloads after a delete keep it.
            if(mList != null && mList.size() >= 1 && !getPurchaseValueFromPref() && mAdView == null){
                adContainerView = findViewById(R.id.homeAds);
                mAdView = new AdView(this);
                adContainerView.addView(mAdView);
                ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
                // The container has no width until layout, so the banner is loaded from the first
                // global layout pass, where getAdSize can measure it.
                viewTreeObserver.addOnGlobalLayoutListener(
                        () -> {
                            if (!initialLayoutComplete) {
                                initialLayoutComplete = true;
                                loadBanner();
                            }
                        });
            }


        } catch (Exception e) {
            // On failure both resources are closed if they were opened; dataHelper is already null
            // when the failure came after it was released.
            Log.i("SELECT", "Not SELECT SQL");
            if (cursor != null) {
                cursor.close();
            }
            if (dataHelper != null) {
                dataHelper.CloseBD();
            }
        }
    }

    /**
     * Sets the unit id and adaptive size before loadAd; it runs only after the first layout, so
     * adContainerView has a measured width.
     */
    private void loadBanner() {
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        try {
            float screenWidthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                screenWidthPixels = windowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenWidthPixels = displayMetrics.widthPixels;
            }
            float adWidthPixels = adContainerView.getWidth();
            // Before layout the container width is 0, so the window width is used instead.
            if (adWidthPixels == 0) {
                adWidthPixels = screenWidthPixels;
            }

            // Determine the screen density.
            float density = getResources().getDisplayMetrics().density;

            // Converts pixels to density-independent units: a 1080 px wide container at density
            // 2.75 gives (int) 392.7 = 392.
            int adWidth = (int) (adWidthPixels / density);

            // Return the value.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        } catch (Exception e) {
            // Any failure while measuring falls back to a full-width inline adaptive size with
            // automatic height.
            return AdSize.getInlineAdaptiveBannerAdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mAdView stays null when no ad was created, as with an empty list or a stored purchase
        // flag, so each lifecycle call is guarded.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mList != null) {
            Log.i("Tag", "mList: Clear");
            mList.clear();
            mList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The target view of the menu info is the list row; its tvTime text is saved as the key
        // DeleteRow uses later.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View itemview = info.targetView;
        TextView id = itemview.findViewById(R.id.tvTime);
        txtDate = id.getText();

        menu.setHeaderTitle("Tùy chọn");
        menu.add(0, DELETE_ID, 0, "Xóa Mục Này");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case DELETE_ID:
                // Deletes by the saved time text, then follows the same clear, notify and reload
                // order as the delete-all dialog.
                DeleteRow(txtDate.toString());
                if (mList != null) {
                    mList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each delete opens its own helper and closes it right after, leaving dataHelper null for the
     * next loadData.
     */
    private void DeleteRow(String text) {
        dataHelper = new SqLiteQuerys(getApplicationContext());
        dataHelper.DELETE_ROW(text);
        dataHelper.CloseBD();
        dataHelper = null;
    }

    private void DeleteAllRow() {
        dataHelper = new SqLiteQuerys(getApplicationContext());
        dataHelper.DELETE_ALLBIEN();
        dataHelper.CloseBD();
        dataHelper = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adapter with one row type that binds ViewBody fields into the history_list layout. getCount
     * returns a size cached in the constructor and refreshed only in notifyDataSetChanged, so list
     * changes show only after that call.
     */
    public class AdapterHis extends ArrayAdapter<Object> {
        private final int VIEW_TYPE_BODY = 0;
        private LayoutInflater mInflater;
        private int size = 0;
        private ArrayList<Object> mListArray = new ArrayList<>();

        public AdapterHis(Context context, int textViewResourceId, ArrayList<Object> listArray) {
            super(context, textViewResourceId, listArray);
            // The list is kept by reference; because loadData passes mList, mListArray and mList
            // are the same list.
            this.mListArray = listArray;
            this.size = listArray.size();
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (getItemViewType(position) == VIEW_TYPE_BODY) {
                ViewHolder.BodyViewHolder ContentHolder;
                // Rows are inflated once and reused; the holder stored in the tag saves the
                // findViewById lookups on recycled views.
                if (view == null) {
                    view = mInflater.inflate(R.layout.history_list, parent, false);
                    ContentHolder = new ViewHolder().new BodyViewHolder();

                    ContentHolder.tvBien = view.findViewById(R.id.tvBien);
                    ContentHolder.tvLoai = view.findViewById(R.id.tvLoai);
                    ContentHolder.tvTime = view.findViewById(R.id.tvTime);
                    view.setTag(ContentHolder);
                } else {
                    ContentHolder = (ViewHolder.BodyViewHolder) view.getTag();
                }

                // Reads from the outer mList, the list this adapter was built with; the prefixes
                // added here are the ones onListItemClick strips.
                ContentHolder.tvBien.setText("Biển Số: " + ((ViewBody) mList.get(position)).tvModelBien);
                ContentHolder.tvLoai.setText("Loại xe: " + ((ViewBody) mList.get(position)).tvModelLoai);
                ContentHolder.tvTime.setText(((ViewBody) mList.get(position)).tvModelTime);

                LinearLayout linOpt = view.findViewById(R.id.linOpt);

                // Tapping the option area opens the list's context menu for this row, the same
                // menu a long press shows.
                linOpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListView.showContextMenuForChild(v);
                        Log.i("Tag", "mList: Clear ok");
                    }
                });
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshes the cached count before notifying, so a cleared list reports 0 rows
            // instead of pointing at removed items.
            size = mListArray.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_BODY;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            // Returns 0 when no list is held, otherwise the cached size.
            return (mListArray == null) ? 0 : size;
        }

    }

    AdapterHis adapter;
}
