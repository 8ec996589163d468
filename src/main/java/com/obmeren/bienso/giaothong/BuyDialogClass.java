package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Shown by OcrGraphic once a non-purchaser's free scans are used up: the upgrade button opens
 * BillingInappActivity, the other closes the dialog.
 */
public class BuyDialogClass extends Dialog {
    private final Activity activity;

    public BuyDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy);
        findViewById(R.id.btnBuy).setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, BillingInappActivity.class));
            dismiss();
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
    }
}
