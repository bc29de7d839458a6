/*
 * Wraps a view supplied by the caller in a styled dialog whose cancel rules are fixed at
 * construction; the layout is set when the dialog is first created.
 */
package com.example.lessonbike.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.lessonbike.R;

/**
 * Dialog that shows the given view across the bottom of the screen.
 */
public class ButtomDialogView1 extends Dialog {

    private final View view;

    public ButtomDialogView1(Context context, View view, boolean cancelable, boolean cancelOutside) {
        super(context, R.style.common_dialog_style);
        this.view = view;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view becomes the dialog's content here, so it must not already have a parent, or
        // Android rejects adding it.
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is forced to fill the screen; the height keeps the window's current
        // setting.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void show1() {
        // show() triggers onCreate on the first display, which is when the bottom placement above
        // is applied.
        show();
    }
}
