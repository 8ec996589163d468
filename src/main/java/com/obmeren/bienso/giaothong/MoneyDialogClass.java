package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * Opened for links to dichvucong.gov.vn: says that the fine can be paid online on that public
 * portal, with a close button.
 */
public class MoneyDialogClass extends Dialog {

    public MoneyDialogClass(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_money);
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
    }
}
