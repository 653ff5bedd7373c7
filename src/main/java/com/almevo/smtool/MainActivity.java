/*
 * Runs the gate screen that stands between start-up and SecondActivity, using the config that
 * arrives as the "appConfig" parcel in the launching Intent. onCreate binds views and reads the
 * saved share counter (initData), attaches click listeners with the buttons hidden (initView),
 * then shows them, reads the required count and may raise a popup (configViews). The share button
 * opens SecondActivity only once the stored counter reaches the configured count; otherwise it
 * offers a text share to QQ, and each launched share adds one to the counter in this activity's
 * private preferences. The contact and group buttons and both popups open QQ cards through
 * startQQ.
 */
package com.almevo.smtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevo.smtool.Bean.AppConfigBean;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Button mBtContactAuthor;
    private Button mBtJoinGroup;
    private Button mBtShare;
    private TextView mTvShareCount;
    private TextView tvShareNote;
    private int mShareCount;
    private int mNeedShareCount;
    private RelativeLayout baseLayout;
    /**
     * Must be non-null by the time configViews runs, since it and every listener read it without a
     * check.
     */
    private AppConfigBean.DataBean mAppConfig;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        Window window = getWindow();
        // The colour is read from resources on each create, so changing R.color.colorToolbar
        // restyles this screen and PureActivity together.
        window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        // 视图内容
        setContentView(R.layout.activity_main);
        //数据初始化
        initData();
        //视图初始化
        initView();
        //视图配置
        configViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //更新视图
        updateShareCount();
    }
    @SuppressLint("WrongViewCast")
    private void initData(){
        mBtContactAuthor = findViewById(R.id.bt_contact);
        mBtJoinGroup = findViewById(R.id.bt_join);
        mBtShare = findViewById(R.id.bt_share);
        mTvShareCount = findViewById(R.id.tvShareCount);
        tvShareNote = findViewById(R.id.tx_share_note);
        // Saved per activity under "ShareCount" with a default of 0, so a fresh install starts at
        // zero and the total survives restarts.
        mShareCount = getPreferences(MODE_PRIVATE).getInt("ShareCount",0);
        baseLayout = findViewById(R.id.layout_main_base);


        // Kept hidden until configViews; together with the hidden buttons in initView this keeps
        // the screen blank until the config has been applied.
        tvShareNote.setVisibility(View.INVISIBLE);
        mTvShareCount.setVisibility(View.INVISIBLE);

        //从启动Intent获取配置
        Intent it = getIntent();
        mAppConfig = it.getParcelableExtra("appConfig");
    }
    private void initView(){
        mBtContactAuthor.setOnClickListener(new OnContactAuthorListener());
        mBtContactAuthor.setVisibility(View.INVISIBLE);

        mBtJoinGroup.setOnClickListener(new OnJoinGroupListener());
        mBtJoinGroup.setVisibility(View.INVISIBLE);

        mBtShare.setOnClickListener(new OnShareListener());
        mBtShare.setVisibility(View.INVISIBLE);
        updateShareCount();
    }
    private void showViews(){
        mBtContactAuthor.setVisibility(View.VISIBLE);
        mBtJoinGroup.setVisibility(View.VISIBLE);
        mBtShare.setVisibility(View.VISIBLE);
    }

    private void configViews(){
        tvShareNote.setVisibility(View.VISIBLE);
        mTvShareCount.setVisibility(View.VISIBLE);
        showViews();
        // Share_count must be a decimal integer string or empty, as in the share listener. Empty
        // leaves the required count at 0, and Integer.valueOf throws on non-numeric text.
        if (mAppConfig.getShare_count().length() > 0) {
            // With no share_count the field stays 0, so the check in OnShareListener (count >= 0)
            // lets the user straight through.
            mNeedShareCount = Integer.valueOf(mAppConfig.getShare_count());
        }
        updateShareCount();
        // Only the exact string "1" turns the popup on; any other value, including an empty one,
        // skips it.
        if (mAppConfig.getIs_alert().equals("1")){
            //弹窗提醒
            showAlert();
        }
    }

    /**
     * Both branches build a popup that back and outside taps cannot close, and whose OK button
     * opens the group card (type 3); only an is_alert_cancel of exactly "1" also adds a Cancel
     * button, which just closes it.
     */
    private void showAlert(){
        //判断弹窗是否带取消按钮
        if (mAppConfig.getIs_alert_cancel().equals("1")) {
            //带取消按钮的弹窗
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Left empty, since the button closes the popup by itself and nothing else
                        // needs to happen.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startQQ(getApplicationContext(), 3, mAppConfig.getGroup_qq());
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }else {
            //只有确定按钮的弹窗
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startQQ(getApplicationContext(), 3, mAppConfig.getGroup_qq());
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    class OnContactAuthorListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Type 2 opens the customer-service number as a personal card.
            startQQ(getApplicationContext(),2,mAppConfig.getCs_qq());
        }
    }

    class OnJoinGroupListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Type 3 opens the group number as a group card, the same target as the popup's OK
            // button.
            startQQ(getApplicationContext(),3,mAppConfig.getGroup_qq());
        }
    }

    class OnShareListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //读取需要分享的群数
            if (mAppConfig.getShare_count().length() > 0) {
                mNeedShareCount = Integer.valueOf(mAppConfig.getShare_count());
            }
            // Example: with share_count "3" and a saved count of 2, 2 >= 3 fails and the share
            // popup appears; one more launched share makes it 3 and the next tap goes through.
            if (mShareCount >= mNeedShareCount){
                Intent it = new Intent(MainActivity.this,SecondActivity.class);
                // CLEAR_TASK removes this activity from the task, so back from SecondActivity does
                // not return to the gate.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The group number goes out twice, under "GroupQQ" and "group", so the receiver
                // can read either key.
                it.putExtra("GroupQQ", mAppConfig.getGroup_qq());
                it.putExtra("WebURL", mAppConfig.getHome_url());
                it.putExtra("Notice", mAppConfig.getNotice());
                it.putExtra("imageURL", mAppConfig.getAd_image1());
                it.putExtra("clickURL", mAppConfig.getAd_url1());
                it.putExtra("group", mAppConfig.getGroup_qq());
                it.putExtra("author", mAppConfig.getCs_qq());
                startActivity(it);
            }else {
                String str = "在使用之前请通过QQ分享到" + mNeedShareCount + "个200人以上的QQ群。\n你现在已经分享了：" + mShareCount + "个QQ群，赶快去分享吧！";

                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(str)
                        .setPositiveButton("去分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareQQ(MainActivity.this);
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    class OnAdListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //不干
        }
    }

    /**
     * Builds the counter line and colours only its changing middle part. The prefix before the
     * count is six characters long and one character follows the numbers. Example: 2 shared of 3
     * gives "您已经分享 2/3次" (10 chars), length = 4, so the span covers indices 5 to 9 (end not
     * included): the space and "2/3", but not the last character.
     */
    private void updateShareCount(){
        String strCount = "您已经分享 " + mShareCount + "/" + mNeedShareCount + "次";
        int length = strCount.length() - 6;
        SpannableString spannableString = new SpannableString(strCount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB265"));
        spannableString.setSpan(colorSpan, 5, 5 + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvShareCount.setText(spannableString);
    }
    /**
     * Raises the in-memory counter and saves it at once; apply writes in the background, so the
     * new value is visible to updateShareCount straight away.
     */
    private void hasShared(){
        mShareCount += 1;
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ShareCount",mShareCount);
        editor.apply();
    }
    /**
     * A null or blank number only shows a toast. Otherwise type 1 builds a chat URI, 2 a personal
     * card and 3 a group card, and the URI is opened only when the QQ package is installed. Any
     * other type leaves url null. Any exception from parsing or starting the activity becomes a
     * toast instead of a crash.
     */
    public void startQQ(Context mContext, int type, String qqnum) {
        if(qqnum==null){
            Toast.makeText(mContext, "功能未开放", Toast.LENGTH_SHORT).show();
        }else if(qqnum.trim().length() == 0){
            Toast.makeText(mContext, "功能未开放", Toast.LENGTH_SHORT).show();
        } else {
            String url =null;
            switch (type) {
                case 1:
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqnum;
                    break;
                case 2:
                    url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qqnum + "&card_type=person&source=qrcode";
                    break;
                case 3:
                    url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qqnum + "&card_type=group&source=qrcode";
                    break;
            }
            if (isQQClientAvailable(mContext)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Needed because callers pass the application context, which cannot start an
                    // activity without NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "打开QQ失败，请联系作者。", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isQQClientAvailable(Context context){
        final PackageManager packageManager = context.getPackageManager();
        // Looks for the package by exact name among all installed packages, so it costs a full
        // package listing on each call.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null) {
            for(int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if(packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }
    /**
     * Sends the config's share text as plain text straight to a named QQ activity, wrapped in a
     * chooser. The counter goes up as soon as the chooser starts, before the user picks or
     * finishes anything. If starting the chooser throws, the bare intent is started instead and
     * the counter is not raised.
     */
    public void shareQQ(Context mContext){
        if (isQQClientAvailable(mContext)){
            Intent sendIntent = new Intent();
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, mAppConfig.getShare_content());
            sendIntent.setType("text/plain");
            try{
                sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                Intent chooser = Intent.createChooser(sendIntent,"选择分享途径");
                if (chooser != null){
                    mContext.startActivity(chooser);
                    hasShared();
                }
            }catch (Exception e){
                mContext.startActivity(sendIntent);
            }
        }else {
            Toast.makeText(mContext, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
        }
    }
}
