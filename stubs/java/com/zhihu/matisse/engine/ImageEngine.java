// Stand-in for Matisse (com.zhihu.matisse.engine.ImageEngine): the image loader a caller hands to the picker.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
