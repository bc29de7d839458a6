/*
 * Two image toggles switch between open and close backgrounds. A shared flag lets at most one of
 * them be open at a time.
 */
package com.example.lessonbike.Actviity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;

public class Test1115Activity extends AppCompatActivity {
    private ImageView tongzhi1;
    private ImageView tongzhi2;
    private boolean clickflag1=false;
    private boolean clickflag2=false;
    /**
     * Shared lock, true while either toggle is open.
     */
    private boolean clickflag3=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1115);
        setView();
        initView();
    }

    private void initView() {
        tongzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when neither toggle is open, and closes only when this one is. For
                // example, with the second toggle open, tapping this one matches no branch and
                // nothing changes.
                if (clickflag1==false&&clickflag3==false){
                    tongzhi1.setBackgroundResource(R.drawable.open);
                    clickflag1=true;
                    clickflag3=true;
                }else if (clickflag1==true&&clickflag3==true){
                    tongzhi1.setBackgroundResource(R.drawable.close);
                    clickflag1=false;
                    clickflag3=false;
                }
            }
        });
        tongzhi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same rule, mirrored for the second toggle, using clickflag2 and the shared
                // lock.
                if (clickflag2==false&&clickflag3==false){
                    tongzhi2.setBackgroundResource(R.drawable.open);
                    clickflag2=true;
                    clickflag3=true;
                }else if (clickflag2==true&&clickflag3==true){
                    tongzhi2.setBackgroundResource(R.drawable.close);
                    clickflag2=false;
                    clickflag3=false;
                }
            }
        });
    }

    private void setView() {
        tongzhi1 = findViewById(R.id.iv_tongzhi1);
        tongzhi2 = findViewById(R.id.iv_tongzhi2);
    }
}
