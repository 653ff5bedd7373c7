/*
 * Shows one of six pairing-query forms and posts the chosen inputs to a server page, then shows
 * text cut out of the HTML reply. The intent's "type" code ("1" to "6") is used twice: initView
 * makes the matching layout visible, and queryResult sends the matching request when the submit
 * button is pressed. Spinner listeners copy each selection into String fields, and the query
 * methods read those fields later. Every request shares the ProgressDialog pd and follows the same
 * path: POST to the intent's url, dismiss pd, find the first div.mains in the reply and write a
 * trimmed slice of its text into resultText.
 */
package com.almevo.smtool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DetailActivity extends AppCompatActivity {
    /**
     * Filled from the launching intent in initData: name becomes the title, url is the POST target
     * for every query, and type picks both the visible layout and the query to run.
     */
    String name;
    String url;
    String type;
    private EditText firstEdit;
    private EditText secondEdit;
    private EditText xingmingEdit1;
    private EditText xingmingEdit2;
    private TextView resultText;
    private ProgressDialog pd;
    private ArrayAdapter shxAdapter;
    private ArrayAdapter xxAdapter;
    private ArrayAdapter xzAdapter;
    private ArrayAdapter monthAdapter;
    private ArrayAdapter dayAdapter;

    /**
     * Written only by the spinner listeners and read only by the query methods. Each field stays
     * null until its spinner has reported a selection.
     */
    private String meShengxiao;
    private String otherShengxiao;
    private String meXuexing;
    private String otherXuexing;
    private String meXingzuo;
    private String otherXingzuo;
    private String month1;
    private String month2;
    private String day1;
    private String day2;

    private Spinner shxSpinner1;
    private Spinner shxSpinner2;
    private Spinner xxSpinner1;
    private Spinner xxSpinner2;
    private Spinner xzSpinner1;
    private Spinner xzSpinner2;
    private Spinner sr_Spinner1;
    private Spinner sr_Spinner2;
    private Spinner sr_Spinner3;
    private Spinner sr_Spinner4;


    /**
     * One container per query type. initView makes exactly one visible, and the others keep the
     * visibility given in the layout file.
     */
    private View qqLayout;
    private View shengxiaoLayout;
    private View xuexingLayout;
    private View xingmingLayout;
    private View xingzuoLayout;
    private View shengriLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_detail);
        // initData must run first, because initView reads type in its switch and initCommentView
        // reads name for the title.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // A query still running when the screen goes is dropped with its dialog.
        OkHttpProxy.cancel(this);
        pd.dismiss();
        super.onDestroy();
    }

    private void initData() {
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        initCommentView();
        initQQ();
        initShengxiao();
        initXuexing();
        initXingming();
        initXingzuo();
        initShengri();

        // type must not be null, because switching on a null String throws NullPointerException. A
        // value outside "1" to "6" makes no section visible.
        switch (type) {
            case "1":
                qqLayout.setVisibility(View.VISIBLE);
                break;
            case "2":
                shengxiaoLayout.setVisibility(View.VISIBLE);
                break;
            case "3":
                xuexingLayout.setVisibility(View.VISIBLE);
                break;
            case "4":
                xingmingLayout.setVisibility(View.VISIBLE);
                break;
            case "5":
                xingzuoLayout.setVisibility(View.VISIBLE);
                break;
            case "6":
                shengriLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initCommentView() {
        TextView titleText = findViewById(R.id.detail_title);
        titleText.setText(name);
        Button button = findViewById(R.id.back_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryResult();
            }
        });

        // A single dialog serves all six queries. Each callback dismisses it before doing anything
        // else, so it closes on both success and failure.
        pd = new ProgressDialog(this);
        resultText = findViewById(R.id.result_text);
    }

    /**
     * 执行查询
     */
    private void queryResult() {
        // Uses the same codes as initView, so the submit button always runs the query for the
        // section on screen. Any other code makes the button do nothing.
        switch (type) {
            case "1":
                queryQQ();
                break;
            case "2":
                queryShengxiao();
                break;
            case "3":
                queryXuexing();
                break;
            case "4":
                queryXingming();
                break;
            case "5":
                queryXingzuo();
                break;
            case "6":
                queryShengri();
                break;
            default:
                break;
        }
    }

    /**
     * QQ
     */
    private void initQQ(){
        qqLayout = findViewById(R.id.qq_layout);
        firstEdit = findViewById(R.id.first_text);
        secondEdit = findViewById(R.id.second_text);
    }

    private void queryQQ() {
        // The text is read when submit is pressed, not when it is typed, and empty fields are sent
        // as empty strings.
        String qq1 = firstEdit.getText().toString();
        String qq2 = secondEdit.getText().toString();
        pd.setMessage("正在解析...");
        pd.show();
        // Posts qq1, qq2 and a fixed ack=10 to url. The reply is read as plain text through
        // OkTextParser and passed to parseQQHtml.
        OkHttpProxy.post().addParams("qq1", qq1).addParams("qq2", qq2).addParams("ack", "10").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseQQHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                // Shows the exception's own message, so the wording depends on the network layer
                // that failed.
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseQQHtml(String html) {
        // Element.text() folds line breaks into spaces, so each br tag of any case or form is
        // first turned into the marker "br2n" and turned back into "\n" after the text is taken.
        // For example, "a<BR/>b" becomes "abr2nb" before parsing and "a\nb" after.
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        // Only the first div.mains is used. If there is none, a toast is shown and resultText
        // keeps its old text.
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // Keeps everything before the disclaimer marker. A reply without the marker, such as
            // an error text, is kept whole.
            int end = content.indexOf("　　(仅供娱乐)");
            String result = content.substring(0,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }
    }

    /**
     * 生肖配对
     */
    private void initShengxiao(){
        shengxiaoLayout = findViewById(R.id.shengxiao_layout);
        shxSpinner1 = findViewById(R.id.shx_spinner1);
        shxSpinner2 = findViewById(R.id.shx_spinner2);
        // Both spinners share one adapter, so they offer the same list and a given position means
        // the same item in either one.
        shxAdapter = ArrayAdapter.createFromResource(this,R.array.shx_spings,android.R.layout.simple_spinner_item);
        shxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shxSpinner1.setAdapter(shxAdapter);
        shxSpinner2.setAdapter(shxAdapter);
        shxSpinner1.setVisibility(View.VISIBLE);
        shxSpinner2.setVisibility(View.VISIBLE);

        shxSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Concatenating with "" turns the adapter item into a String. The full item text
                // is later sent as p5 (or p6 for the second spinner).
                meShengxiao = "" + shxAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        shxSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                otherShengxiao = "" + shxAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void queryShengxiao() {
        pd.setMessage("正在解析...");
        pd.show();
        // The two zodiac choices go as p5 and p6, with the fixed values act=sxok and cs=2.
        OkHttpProxy.post().addParams("p5", meShengxiao).addParams("p6", otherShengxiao).addParams("act", "sxok").addParams("cs", "2").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseShengxiaoHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseShengxiaoHtml(String html) {
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // Same slicing as the QQ reply, but cut at a different disclaimer marker.
            int end = content.indexOf("纯属娱乐，请勿迷信");
            String result = content.substring(0,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }
    }

    /**
     * 血型
     */
    private void initXuexing(){
        xuexingLayout = findViewById(R.id.xuexing_layout);
        xxSpinner1 = findViewById(R.id.xx_spinner1);
        xxSpinner2 = findViewById(R.id.xx_spinner2);
        xxAdapter = ArrayAdapter.createFromResource(this,R.array.xx_spings,android.R.layout.simple_spinner_item);
        xxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xxSpinner1.setAdapter(xxAdapter);
        xxSpinner2.setAdapter(xxAdapter);
        xxSpinner1.setVisibility(View.VISIBLE);
        xxSpinner2.setVisibility(View.VISIBLE);

        xxSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String temp = "" + xxAdapter.getItem(position);
                // Keeps only the text before "型", so an item "AB型" gives "AB". An item without "型"
                // makes indexOf return -1, and substring then throws.
                meXuexing = temp.substring(0,temp.indexOf("型"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        xxSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String temp = "" + xxAdapter.getItem(position);
                otherXuexing = temp.substring(0,temp.indexOf("型"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void queryXuexing() {
        pd.setMessage("正在解析...");
        pd.show();
        // The blood types go as p3 and p4, with act=5.
        OkHttpProxy.post().addParams("p3", meXuexing).addParams("p4", otherXuexing).addParams("act", "5").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseXuexingHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseXuexingHtml(String html) {
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // The slice starts at "配对血型：", which is kept in the result, and ends at the
            // disclaimer after it. A missing start marker starts it at the beginning, and a
            // missing disclaimer keeps the rest of the text.
            int start = Math.max(content.indexOf("配对血型："), 0);
            int end = content.indexOf("纯属娱乐，请勿迷信", start);
            String result = content.substring(start,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }

    }

    /**
     * 姓名
     */
    private void initXingming(){
        xingmingLayout = findViewById(R.id.xingming_layout);
        xingmingEdit1 = findViewById(R.id.xingming_text1);
        xingmingEdit2 = findViewById(R.id.xingming_text2);
    }

    private void queryXingming() {
        String xm1 = xingmingEdit1.getText().toString();
        String xm2 = xingmingEdit2.getText().toString();
        pd.setMessage("正在解析...");
        pd.show();
        // Sends both names as typed, with fixed act=ok and xt=3.
        OkHttpProxy.post().addParams("name1", xm1).addParams("name2", xm2).addParams("act", "ok").addParams("xt","3").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseXingmingHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseXingmingHtml(String html) {
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // Uses the same end marker as the QQ reply.
            int end = content.indexOf("　　(仅供娱乐)");
            String result = content.substring(0,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }
    }

    /**
     * 星座配对
     */
    private void initXingzuo(){
        xingzuoLayout = findViewById(R.id.xingzuo_layout);
        xzSpinner1 = findViewById(R.id.xz_spinner1);
        xzSpinner2 = findViewById(R.id.xz_spinner2);
        xzAdapter = ArrayAdapter.createFromResource(this,R.array.xz_spings,android.R.layout.simple_spinner_item);
        xzAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xzSpinner1.setAdapter(xzAdapter);
        xzSpinner2.setAdapter(xzAdapter);
        xzSpinner1.setVisibility(View.VISIBLE);
        xzSpinner2.setVisibility(View.VISIBLE);

        xzSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the blood-type spinners, the full item text is kept as it is shown.
                meXingzuo = "" + xzAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        xzSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                otherXingzuo = "" + xzAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void queryXingzuo() {
        pd.setMessage("正在解析...");
        pd.show();
        // The two sign choices go as p1 and p2, with act=5.
        OkHttpProxy.post().addParams("p1", meXingzuo).addParams("p2", otherXingzuo).addParams("act", "5").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseXingzuoHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseXingzuoHtml(String html) {
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // The slice starts at "双方星座：", which is kept, and has the same missing-marker
            // behaviour as the blood-type result.
            int start = Math.max(content.indexOf("双方星座："), 0);
            int end = content.indexOf("纯属娱乐，请勿迷信", start);
            String result = content.substring(start,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }
    }

    /**
     * 生日配对
     */
    private void initShengri(){
        shengriLayout = findViewById(R.id.shengri_layout);
        sr_Spinner1 = findViewById(R.id.shr_spinner1);
        sr_Spinner2 = findViewById(R.id.shr_spinner2);
        sr_Spinner3 = findViewById(R.id.shr_spinner3);
        sr_Spinner4 = findViewById(R.id.shr_spinner4);
        // The month and day lists are separate adapters, each shared by two spinners: spinners 1
        // and 2 hold the first person's month and day, and spinners 3 and 4 hold the second
        // person's.
        monthAdapter = ArrayAdapter.createFromResource(this,R.array.month_spings,android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayAdapter = ArrayAdapter.createFromResource(this,R.array.day_spings,android.R.layout.simple_spinner_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sr_Spinner1.setAdapter(monthAdapter);
        sr_Spinner2.setAdapter(dayAdapter);
        sr_Spinner3.setAdapter(monthAdapter);
        sr_Spinner4.setAdapter(dayAdapter);
        sr_Spinner1.setVisibility(View.VISIBLE);
        sr_Spinner2.setVisibility(View.VISIBLE);
        sr_Spinner3.setVisibility(View.VISIBLE);
        sr_Spinner4.setVisibility(View.VISIBLE);

        sr_Spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The value is stored exactly as shown in the list. The day list does not depend
                // on the month, so any pairing of month and day can be sent.
                month1 = "" + monthAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sr_Spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                day1 = "" + dayAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sr_Spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                month2 = "" + monthAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sr_Spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                day2 = "" + dayAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void queryShengri(){
        pd.setMessage("正在解析...");
        pd.show();
        // The first person's date goes as m1/d1 and the second's as m2/d2, with act=10.
        OkHttpProxy.post().addParams("m1", month1).addParams("d1", day1).addParams("m2", month2).addParams("d2", day2).addParams("act", "10").url(url).tag(this).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int i, String s) {
                pd.dismiss();
                parseShengriHtml(s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseShengriHtml(String html) {
        Document doc = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));
        Element e = doc.select("div.mains").first();
        if(e == null){
            Toast.makeText(this,"解析错误，请联系管理员",Toast.LENGTH_SHORT).show();
        }else {
            String content = e.text();
            // Keeps everything before the disclaimer marker, or the whole text if it is absent.
            int end = content.indexOf("纯属娱乐，请勿迷信");
            String result = content.substring(0,end < 0 ? content.length() : end).replaceAll("br2n","\n").trim();
            resultText.setText(result);
        }
    }
}
