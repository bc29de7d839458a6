/*
 * Adapts Matisse's ImageEngine to Glide, so the picker's thumbnails and previews load through
 * Glide.
 */
package com.example.lessonbike.Tool;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse image engine that draws the picker's pictures with Glide 4.
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // override fixes the decoded size at resizeX by resizeY, and fitCenter scales the picture
        // to fit inside that box without cropping.
        Glide.with(context).load(uri).apply(new RequestOptions().override(resizeX, resizeY).fitCenter()).into(imageView);
    }
}
