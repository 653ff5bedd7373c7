package com.almevo.smtool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * Unlocked screen: hosts a MainFragment with the ad image, its click URL and the notice that
 * MainActivity puts in the intent, set before the fragment's view is made.
 */
public class SecondActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_pure);
        Intent it = getIntent();
        MainFragment mainFragment = MainFragment.newInstance("");
        mainFragment.setImageURL(it.getStringExtra("imageURL"));
        mainFragment.setClickURL(it.getStringExtra("clickURL"));
        mainFragment.setNotice(it.getStringExtra("Notice"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pure_container, mainFragment);
        transaction.commitNow();
    }
}
