/*
 * Shows an optional rounded ad image, an optional notice strip and a fixed list of six
 * pairing-test entries; tapping an entry opens DetailActivity with that entry's name, url and
 * type. The ad image, click target and notice come from the setters and are applied in
 * onViewCreated. They must therefore be set before the view is created, or showConfigViews must be
 * called again afterwards, and an ad only reacts to taps when a click URL was set by then.
 */
package com.almevo.smtool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almevo.smtool.Adapter.ItemAdapter;
import com.almevo.smtool.Bean.ItemBean;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class MainFragment extends Fragment{
    ListView listView;
    ArrayList<ItemBean> itemBeans;
    private ImageView adImageView;
    private LinearLayout noticeLayout;
    private TextView noticeTV;
    private String imageURL;
    private String clickURL;
    private String notice;
    public static MainFragment newInstance(String text){
        Bundle bundle = new Bundle();
        // Stored under "text", but nothing shown in this class reads the arguments back.
        bundle.putString("text",text);

        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(bundle);
        return mainFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noticeTV = view.findViewById(R.id.tv_boardcast);
        adImageView = view.findViewById(R.id.im_ad);
        noticeLayout = view.findViewById(R.id.ly_notice);
        // Ad and notice are applied first, then the list data is built before initView hands it to
        // the adapter, which needs it ready.
        showConfigViews();
        initData();
        initView(view);
    }

    public void showConfigViews() {
        // A null or empty URL hides the ad completely with GONE, so it takes no room in the
        // layout.
        if (imageURL != null && imageURL.length() > 0){
            //显示广告数据
            adImageView.setVisibility(View.VISIBLE);
            // Rounds the corners to 5dp without making the image oval; Picasso loads the image
            // asynchronously into the view.
            Transformation mTransform = new RoundedTransformationBuilder()
                    .cornerRadiusDp(5)
                    .oval(false)
                    .build();
            Picasso.with(getContext())
                    .load(imageURL)
                    .transform(mTransform)
                    .into(adImageView);
            if (clickURL != null && clickURL.length() > 0){
                adImageView.setOnClickListener(new OnAdClickedListener());
            }
        }else {
            adImageView.setVisibility(View.GONE);
        }
        if (notice != null && notice.length() > 0){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTV.setText(notice);
        }else{
            noticeLayout.setVisibility(View.GONE);
        }
    }

    class OnAdClickedListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Reads clickURL when tapped, not when the listener was attached, so a later
            // setClickURL changes where the tap leads.
            Uri uri = Uri.parse(clickURL);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    public String getImageURL(){
        return imageURL;
    }
    public void setImageURL(String url){
        imageURL = url;
    }
    public String getClickURL(){
        return clickURL;
    }
    public void setClickURL(String url){
        clickURL = url;
    }
    public String getNotice(){
        return notice;
    }
    public void setNotice(String notice){
        this.notice = notice;
    }
    private void initView(View view){
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto itemBeans because the adapter below is built
                // from that same list.
                ItemBean itemBean = itemBeans.get(position);
                Intent detailintent = new Intent(
                     getActivity(), DetailActivity.class);
                // NEW_TASK is set even though the fragment's activity context could start the
                // screen without it.
                detailintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailintent.putExtra("name",itemBean.getName());
                detailintent.putExtra("url",itemBean.getUrl());
                detailintent.putExtra("type",itemBean.getType());
                startActivity(detailintent);
            }
        });
        if (itemBeans != null){
            ItemAdapter itemAdapter = new ItemAdapter(getContext(),R.layout.main_list_item,itemBeans);
            listView.setAdapter(itemAdapter);
        }
    }

    private void initData(){
        // Rebuilt on each view creation as six fixed entries; each type is a string from "1" to
        // "6" in list order, and it is passed on to DetailActivity.
        itemBeans = new ArrayList<>();
        ItemBean qq = new ItemBean();
        qq.setName("测QQ缘分");
        qq.setUrl("http://3g.gljlw.com/yule/qqpd/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        qq.setType("1");
        itemBeans.add(qq);
        ItemBean shengxiao = new ItemBean();
        shengxiao.setName("生肖配对");
        shengxiao.setUrl("http://3g.gljlw.com/yule/sxpd/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        shengxiao.setType("2");
        itemBeans.add(shengxiao);
        ItemBean xuexing = new ItemBean();
        xuexing.setName("血型配对");
        xuexing.setUrl("http://3g.gljlw.com/yule/xxpd/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        xuexing.setType("3");
        itemBeans.add(xuexing);
        ItemBean xingming = new ItemBean();
        xingming.setName("姓名配对");
        xingming.setUrl("http://3g.gljlw.com/yule/xmcs/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        xingming.setType("4");
        itemBeans.add(xingming);
        ItemBean xingzuo = new ItemBean();
        xingzuo.setName("星座配对");
        xingzuo.setUrl("http://3g.gljlw.com/yule/xzpd/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        xingzuo.setType("5");
        itemBeans.add(xingzuo);
        ItemBean sr = new ItemBean();
        sr.setName("生日配对");
        sr.setUrl("http://3g.gljlw.com/yule/sr/index.asp?sid=-2-0-0-0-480&gx=jlwz.cn");
        sr.setType("6");
        itemBeans.add(sr);
    }
}
