package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * The 问吧 (asking) banner items: picture and the route opened on tap.
 */
public class bbsAskingBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        private String top_pic;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTop_pic() {
            return top_pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
