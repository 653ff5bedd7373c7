package com.almevo.smtool.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.almevo.smtool.Bean.LocalInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtils {
    // Reads sub_bundle from assets/info.json; falls back to "root" if the file is missing or empty.
    public static String readSubBundleFromAPK(Context context) {
        // Throws IOException when info.json is absent from the APK assets, which leads to the
        // "root" fallback. The stream is closed on every path.
        try (InputStream inputStream = context.getAssets().open("info.json")) {
            Gson gson = new GsonBuilder().create();
            // Malformed JSON throws an unchecked Gson exception that the IOException handler below
            // does not catch, so it reaches the caller.
            LocalInfo localInfo = gson.fromJson(new InputStreamReader(inputStream), LocalInfo.class);
            // A null result from Gson means the file held no JSON value, as when it is empty. If
            // the object exists but has no sub_bundle key, this returns null, not "root".
            return localInfo == null ? "root" : localInfo.getSub_bundle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException.
        return "root";
    }
}
