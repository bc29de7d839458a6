// Stand-in for previewlibrary (com.previewlibrary.loader.IZoomMediaLoader): draws one picture into an ImageView.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
