/*
 * Subclasses CustomRoundAngleImageView without changes and passes each of the three standard view
 * constructors straight through, so it can be inflated from XML with or without a style attribute.
 */
package com.example.lessonbike.Tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner ImageView of the order screens; draws like CustomRoundAngleImageView.
 */
public class YuanJiaoImageView2 extends CustomRoundAngleImageView {

    public YuanJiaoImageView2(Context context) {
        super(context);
    }

    public YuanJiaoImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YuanJiaoImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
