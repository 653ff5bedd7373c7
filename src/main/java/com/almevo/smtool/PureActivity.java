/*
 * Hosts a MainFragment with no ad, click target or notice set, so only the fixed list shows, in
 * the same status-bar colour as the gate screen.
 */
package com.almevo.smtool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class PureActivity extends AppCompatActivity {
    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_pure);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MainFragment mainFragment = MainFragment.newInstance("");
        transaction.replace(R.id.pure_container,mainFragment);
        // commitNow runs the replace at once, so the fragment is attached before onCreate returns
        // rather than on a later frame.
        transaction.commitNow();
    }
}
