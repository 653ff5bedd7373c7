package com.almevo.smtool.Bean;

/**
 * One entry of the home list: its title, the page its query posts to, and the query type ("1" to
 * "6") that DetailActivity switches on.
 */
public class ItemBean {
    private String name;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
