// Stand-in for ImageSelector (com.donkingliang.imageselector.utils.ImageSelector): picks pictures through the system
// picker (ImageSelectorActivity); the result carries "select_result" (file paths) and "is_camera_image".
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.zhihu.matisse.ui.MatisseActivity;

public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;

        /**
         * useCamera, setCrop, setCropRatio and canPreview ignore their argument in this stub,
         * unlike ImageSelector, which can offer a camera entry, crop the picked image and preview
         * it.
         */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean crop) {
            return this;
        }

        public ImageSelectorBuilder setCropRatio(float ratio) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(MatisseActivity.EXTRA_MIME_TYPE, "image/*")
                    .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, single ? 1 : Integer.MAX_VALUE), requestCode);
        }
    }
}
