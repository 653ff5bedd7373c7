/*
 * Shows the activity_wx layout with a black status bar and makes its root frame take focus on any
 * touch.
 */
package com.almevo.smtool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class WXActivity extends AppCompatActivity {
    private FrameLayout layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        //修改状态栏颜色
        Window window = getWindow();
        // Set after setContentView here, unlike the other screens; either order takes effect for
        // the window.
        window.setStatusBarColor(getResources().getColor(R.color.black));
        //FrameLayout的触摸监听
        layout = findViewById(R.id.framelayout_wx);
        layout.setOnTouchListener(new View.OnTouchListener() {
            //触摸时让布局获取焦点
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The frame must be focusable in touch mode before requestFocus can move focus to
                // it from whichever child held it.
                layout.setFocusable(true);
                layout.setFocusableInTouchMode(true);
                layout.requestFocus();
                // Returning false leaves the event unconsumed, so the frame's normal touch
                // handling still runs after focus moves.
                return false;
            }
        });
    }
}
