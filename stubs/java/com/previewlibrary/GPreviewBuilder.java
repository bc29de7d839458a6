// Stand-in for previewlibrary (com.previewlibrary.GPreviewBuilder): opens GPreviewActivity on a list of pictures.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    private final Activity activity;
    private final ArrayList<String> urls = new ArrayList<>();
    private int currentIndex;
    private IndicatorType type = IndicatorType.Dot;

    public enum IndicatorType {
        Dot, Number
    }

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        for (T info : data) {
            urls.add(info.getUrl());
        }
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    /**
     * setSingleFling and setDrag ignore their argument in this stub, unlike previewlibrary, where
     * setDrag lets a downward drag close the preview.
     */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    public void start() {
        activity.startActivity(new Intent(activity, GPreviewActivity.class)
                .putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls)
                .putExtra(GPreviewActivity.EXTRA_POSITION, currentIndex)
                .putExtra(GPreviewActivity.EXTRA_NUMBER, type == IndicatorType.Number));
    }
}
