// Stand-in for ImageSelector (com.donkingliang.imageselector.ImageSelectorActivity): the Matisse stand-in's system
// picker, answering with the extras ImageSelector's callers read.
package com.donkingliang.imageselector;

import android.content.Intent;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;

public class ImageSelectorActivity extends MatisseActivity {
    @Override
    protected Intent result(ArrayList<String> paths) {
        return new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths)
                .putExtra(ImageSelector.IS_CAMERA_IMAGE, false);
    }
}
