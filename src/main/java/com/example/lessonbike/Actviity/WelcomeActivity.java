/*
 * Splash screen shown full screen for three seconds before moving on to the main screen. onCreate
 * reads the saved login and schedules a Timer task that starts MainActivity and finishes this
 * screen. onDestroy cancels that timer.
 */
package com.example.lessonbike.Actviity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {
    private ImageView welcomeImg;
    private String id;
    private String token;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeImg=findViewById(R.id.welcomeImg);

        //读取登录信息
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo",MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        // An empty stored id is turned into 0; empty is what the 403 handling in the other screens
        // writes.
        if(id.equals("")){
            id="0";
        }
        token = sharedPreferences.getString("token", "");

        Intent intent = new Intent(this, MainActivity.class);
        timer = new Timer();
        // Runs once after 3 * 1000 = 3000 ms, on the Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 3 * 1000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending task if the screen closes before the 3 seconds are up, so
        // MainActivity is not started afterwards.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied on every focus gain because the system can bring the bars back.
        // IMMERSIVE_STICKY needs KitKat, and with it a swipe only shows the bars for a short time.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    // 全屏
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    // 隐藏导航栏
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
