/*
 * Supplies the image previewer with a loader that uses Glide to fetch each picture by its path or
 * URL into the given view.
 */
package com.example.lessonbike.Tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Loader of the picture previewer, drawing with Glide.
 */
public class TestImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
