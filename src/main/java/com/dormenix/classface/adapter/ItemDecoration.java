/*
 * Adds fixed pixel spacing around every RecyclerView item: 5 left, 5 right and 8 below, with no
 * top gap. Drawing is left to the base class.
 */
package com.dormenix.classface.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // These are raw pixels, not density-scaled, so two side-by-side items end up 10 px apart.
        outRect.left = 5;
        outRect.right = 5;
        outRect.bottom = 8;
    }
}
