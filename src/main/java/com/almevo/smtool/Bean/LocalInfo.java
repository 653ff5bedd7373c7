/*
 * Holds one sub_bundle string, which CommonUtils fills by parsing assets info.json with Gson.
 */
package com.almevo.smtool.Bean;

public class LocalInfo {
    private String sub_bundle;

    public String getSub_bundle() {
        return sub_bundle;
    }

    public void setSub_bundle(String sub_bundle) {
        this.sub_bundle = sub_bundle;
    }
}
