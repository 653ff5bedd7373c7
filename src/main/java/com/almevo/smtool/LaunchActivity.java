/*
 * Fetches the app configuration at startup and sends the user on based on it. The sub-bundle read
 * from the APK and the package name are posted to the appconfig endpoint, and the JSON reply is
 * parsed into AppConfigBean. If "close" is "1", a blocking dialog shows the server's message and
 * ends the activity. Otherwise "control_open" chooses between PureActivity ("0") and MainActivity,
 * which receives the configuration. If the request fails, the screen stays open after a toast.
 */
package com.almevo.smtool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.Toast;

import com.almevo.smtool.Bean.AppConfigBean;
import com.almevo.smtool.utils.CommonUtils;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkJsonParser;

public class LaunchActivity extends Activity{
    /**
     * Base address of the config API; loadAppConfig appends the endpoint name "appconfig" to it.
     */
    private static String BASE_URL = "https://config.example/index.php?s=/api/api/";
    private static String sub_bundle;

    /**
     * Set on a successful reply. exitApp reads its alert text, so exitApp must only run after this
     * is assigned.
     */
    private AppConfigBean.DataBean mAppConfig;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_launch);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A config reply that comes after the screen is gone is dropped.
        OkHttpProxy.cancel(this);
        super.onDestroy();
    }

    private void initView() {
    }

    private void initData() {
        sub_bundle = CommonUtils.readSubBundleFromAPK(this);
        // sub_bundle must be read before the request, because it is sent as a POST parameter.
        loadAppConfig();
    }


    private void exitApp(){
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage(mAppConfig.getAlert_content())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        // The dialog cannot be cancelled, so the confirm button is the only way out, and it
        // finishes the activity.
        dialog.setCancelable(false);
        dialog.show();

    }

    private void loadAppConfig() {
        final String url = BASE_URL + "appconfig";
        OkHttpProxy.post()
                .url(url)
                .tag(this)
                .addParams("sub_bundle",sub_bundle)
                .addParams("bundle",this.getPackageName())
                .enqueue(new OkCallback<AppConfigBean>(new OkJsonParser<AppConfigBean>() {

                }) {
                    @Override
                    public void onSuccess(int code, AppConfigBean configBean) {
                        mAppConfig = configBean.getData();
                        String close = configBean.getData().getClose();
                        // The value must be exactly "1" to close. A null or any other value moves
                        // on to the routing check. getData() is assumed to be non-null.
                        if(close != null && close.equals("1")){
                            exitApp();
                        }else{
                            String openStatus = mAppConfig.getControl_open();
                            // Only "0" leads to PureActivity. A null or any other value opens
                            // MainActivity.
                            if(openStatus != null && openStatus.equals("0")){
                                Intent it = new Intent(LaunchActivity.this,PureActivity.class);
                                // CLEAR_TASK with NEW_TASK removes this launch screen from the
                                // back stack, and overridePendingTransition(0, 0) turns off the
                                // switch animation.
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                LaunchActivity.this.startActivity(it);
                                overridePendingTransition(0, 0);
                            }else{
                                Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                                // Passing DataBean as an extra requires it to be Serializable or
                                // Parcelable.
                                intent.putExtra("appConfig",mAppConfig);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                LaunchActivity.this.startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Nothing retries and nothing navigates away, so the user stays on the
                        // launch screen.
                        Toast.makeText(LaunchActivity.this,"加载配置失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
