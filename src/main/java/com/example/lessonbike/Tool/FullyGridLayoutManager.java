package com.example.lessonbike.Tool;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView inside a scrolling parent. RecyclerView's auto-measure
 * lays out every row when the parent leaves the height open, so all rows show.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
