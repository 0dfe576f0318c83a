/*
 * Declares two callbacks, each given a URL: one for page data, one for click data.
 */
package com.synero.module.framework.web;

public interface IWebStat {
    void webStatPageData(String url);
    void webStatClickData(String url);
}
