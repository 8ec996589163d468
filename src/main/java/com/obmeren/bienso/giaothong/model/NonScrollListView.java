/*
 * ListView that sizes itself to the total height of its rows instead of scrolling within a smaller
 * height.
 */
package com.obmeren.bienso.giaothong.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST bound lets ListView measure its children and report their summed
        // height rather than the height its parent offers.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
        // Writes the measured height into the layout params so the parent lays the list out at
        // that full height on later passes.
        getLayoutParams().height = getMeasuredHeight();
    }
}
