/*
 * AppConfigBean wraps two plain strings, e and m, around a nested DataBean that carries the
 * configuration values. Only DataBean implements Parcelable, so it can travel through Android
 * Parcels on its own while the outer wrapper cannot. DataBean's writeToParcel and CREATOR must
 * stay in step: both handle the same 29 fields as strings in one fixed order, and the reader
 * assigns each value purely by its position. Every field is a String, including ones whose names
 * suggest flags, counts or times, so any parsing or comparison is left to callers.
 */
package com.almevo.smtool.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no explicit constructor, so e, m and data all start null until their setters run, and
 * callers must null-check getData() before using it.
 */
public class AppConfigBean {

    private String e;
    private String m;
    /**
     * getData returns this same reference rather than a copy, so changes made through it show up
     * in this wrapper.
     */
    private DataBean data;

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being a static nested class lets CREATOR build instances with new DataBean() without needing
     * an enclosing AppConfigBean.
     */
    public static class DataBean implements Parcelable {

        /**
         * Every field may be null; Parcel.writeString and readString carry null through, so an
         * unset field comes back null after a round trip.
         */
        private String id;
        private String uid;
        private String config_name;
        private String ad_image1;
        private String ad_image2;
        private String ad_image3;
        private String ad_url1;
        private String ad_url2;
        private String ad_url3;
        /**
         * Switch-like values such as ad_show, share_open, is_alert and control_open are kept as
         * raw text; nothing in this class converts or validates them.
         */
        private String ad_show;
        private String share_url;
        private String share_open;
        private String share_content;
        private String share_count;
        private String alert_content;
        private String group_qq;
        private String cs_qq;
        private String is_alert;
        private String is_alert_cancel;
        private String is_group;
        private String ctime;
        private String utime;
        private String status;
        private String isDefault;
        private String type;
        private String control_open;
        private String home_url;
        private String notice;
        /**
         * close is declared last and is also the last value written and read in the parcel; its
         * accessors sit first in the class, but only the write/read order matters for parceling.
         */
        private String close;

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getConfig_name() {
            return config_name;
        }

        public void setConfig_name(String config_name) {
            this.config_name = config_name;
        }

        public String getAd_image1() {
            return ad_image1;
        }

        public void setAd_image1(String ad_image1) {
            this.ad_image1 = ad_image1;
        }

        public String getAd_image2() {
            return ad_image2;
        }

        public void setAd_image2(String ad_image2) {
            this.ad_image2 = ad_image2;
        }

        public String getAd_image3() {
            return ad_image3;
        }

        public void setAd_image3(String ad_image3) {
            this.ad_image3 = ad_image3;
        }

        public String getAd_url1() {
            return ad_url1;
        }

        public void setAd_url1(String ad_url1) {
            this.ad_url1 = ad_url1;
        }

        public String getAd_url2() {
            return ad_url2;
        }

        public void setAd_url2(String ad_url2) {
            this.ad_url2 = ad_url2;
        }

        public String getAd_url3() {
            return ad_url3;
        }

        public void setAd_url3(String ad_url3) {
            this.ad_url3 = ad_url3;
        }

        public String getAd_show() {
            return ad_show;
        }

        public void setAd_show(String ad_show) {
            this.ad_show = ad_show;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_open() {
            return share_open;
        }

        public void setShare_open(String share_open) {
            this.share_open = share_open;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_count() {
            return share_count;
        }

        public void setShare_count(String share_count) {
            this.share_count = share_count;
        }

        public String getAlert_content() {
            return alert_content;
        }

        public void setAlert_content(String alert_content) {
            this.alert_content = alert_content;
        }

        public String getGroup_qq() {
            return group_qq;
        }

        public void setGroup_qq(String group_qq) {
            this.group_qq = group_qq;
        }

        public String getCs_qq() {
            return cs_qq;
        }

        public void setCs_qq(String cs_qq) {
            this.cs_qq = cs_qq;
        }

        public String getIs_alert() {
            return is_alert;
        }

        public void setIs_alert(String is_alert) {
            this.is_alert = is_alert;
        }

        public String getIs_alert_cancel() {
            return is_alert_cancel;
        }

        public void setIs_alert_cancel(String is_alert_cancel) {
            this.is_alert_cancel = is_alert_cancel;
        }

        public String getIs_group() {
            return is_group;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getUtime() {
            return utime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getControl_open() {
            return control_open;
        }

        public void setControl_open(String control_open) {
            this.control_open = control_open;
        }

        public String getHome_url() {
            return home_url;
        }

        public void setHome_url(String home_url) {
            this.home_url = home_url;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returns 0 because only strings are written, with no file descriptors among the contents.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Inserting a field here without the matching readString in createFromParcel shifts
            // everything: uid would receive the new value, config_name would get uid's, and so on
            // down to close, which would pick up notice's value.
            dest.writeString(this.id);
            dest.writeString(this.uid);
            dest.writeString(this.config_name);
            dest.writeString(this.ad_image1);
            dest.writeString(this.ad_image2);
            dest.writeString(this.ad_image3);
            dest.writeString(this.ad_url1);
            dest.writeString(this.ad_url2);
            dest.writeString(this.ad_url3);
            dest.writeString(this.ad_show);
            dest.writeString(this.share_url);
            dest.writeString(this.share_open);
            dest.writeString(this.share_content);
            dest.writeString(this.share_count);
            dest.writeString(this.alert_content);
            dest.writeString(this.group_qq);
            dest.writeString(this.cs_qq);
            dest.writeString(this.is_alert);
            dest.writeString(this.is_alert_cancel);
            dest.writeString(this.is_group);
            dest.writeString(this.ctime);
            dest.writeString(this.utime);
            dest.writeString(this.status);
            dest.writeString(this.isDefault);
            dest.writeString(this.type);
            dest.writeString(this.control_open);
            dest.writeString(this.home_url);
            dest.writeString(this.notice);
            // Pairs with the final readString at the end of createFromParcel; both must remain
            // last together.
            dest.writeString(this.close);
        }

        /**
         * Android locates this object through the public static final field named CREATOR when
         * unparceling, so its name and modifiers must stay as they are.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                // The instance is filled through its setters, so any logic later added to a setter
                // also runs during unparceling.
                DataBean db = new DataBean();
                // Each readString call takes the next string from the parcel, so this sequence has
                // to mirror writeToParcel line for line, beginning with id.
                db.setId(source.readString());
                db.setUid(source.readString());
                db.setConfig_name(source.readString());
                db.setAd_image1(source.readString());
                db.setAd_image2(source.readString());
                db.setAd_image3(source.readString());
                db.setAd_url1(source.readString());
                db.setAd_url2(source.readString());
                db.setAd_url3(source.readString());
                db.setAd_show(source.readString());
                db.setShare_url(source.readString());
                db.setShare_open(source.readString());
                db.setShare_content(source.readString());
                db.setShare_count(source.readString());
                db.setAlert_content(source.readString());
                db.setGroup_qq(source.readString());
                db.setCs_qq(source.readString());
                db.setIs_alert(source.readString());
                db.setIs_alert_cancel(source.readString());
                db.setIs_group(source.readString());
                db.setCtime(source.readString());
                db.setUtime(source.readString());
                db.setStatus(source.readString());
                db.setIsDefault(source.readString());
                db.setType(source.readString());
                db.setControl_open(source.readString());
                db.setHome_url(source.readString());
                db.setNotice(source.readString());
                // Reading close last consumes the 29th string; if fewer were written, this read
                // runs past the written data.
                db.setClose(source.readString());
                return db;
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null, which Parcel
                // uses when it rebuilds arrays of DataBean.
                return new DataBean[size];
            }
        };
    }
}
