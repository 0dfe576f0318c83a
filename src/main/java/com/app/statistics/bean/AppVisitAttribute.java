/*
 * Carries the feed fields of a visit record on top of AppVisitBasicAttribute, as a mutable bean
 * with plain getters and setters. Either constructor implicitly runs the superclass no-argument
 * constructor first, then fills the feed fields.
 */
package com.app.statistics.bean;

public class AppVisitAttribute extends AppVisitBasicAttribute {
    private String feed_id;
    private String feed_title;
    private String feed_type;
    private String feed_url;
    private String ext_data1;
    private String ext_data;
    /**
     * Neither constructor sets this field, so it stays null until setScollrate is called; ext_data
     * and ext_data1 behave the same.
     */
    private String scollrate;

    /**
     * Sets the four feed fields to empty strings, so their getters return "" rather than null on a
     * fresh instance.
     */
    public AppVisitAttribute() {
        this.feed_id = "";
        this.feed_title = "";
        this.feed_type = "";
        this.feed_url = "";
    }

    /**
     * Only feed_type is forced to ""; the other three feed fields take the arguments as given, so
     * a null argument leaves that field null.
     */
    @Deprecated
    public AppVisitAttribute(String feed_id, String feed_title, String feed_url) {
        this.feed_type = "";
        this.feed_id = feed_id;
        this.feed_title = feed_title;
        this.feed_url = feed_url;
    }

    public String getScollrate() {
        return this.scollrate;
    }

    public void setScollrate(String scollrate) {
        this.scollrate = scollrate;
    }

    public String getFeed_id() {
        return this.feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_title() {
        return this.feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_type() {
        return this.feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_url() {
        return this.feed_url;
    }

    public void setFeed_url(String feed_url) {
        this.feed_url = feed_url;
    }

    public String getExt_data1() {
        return this.ext_data1;
    }

    public void setExt_data1(String ext_data1) {
        this.ext_data1 = ext_data1;
    }

    public String getExt_data() {
        return this.ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }
}
