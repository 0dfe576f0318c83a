/*
 * Groups one page of a topic: the TopicBean, its threads as ShaiBarThreadsDetailBean and a
 * MetaBean for paging, all getter-only and so filled reflectively.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.framework.bean.MetaBean;

import java.util.List;

/**
 * A topic page: the topic, one page of its threads and the paging meta.
 */
public class ShaiBarHuatiListBean {
    private TopicBean topic;
    private List<ShaiBarThreadsDetailBean> items;
    private MetaBean _meta;

    public TopicBean getTopic() {
        return topic;
    }

    public List<ShaiBarThreadsDetailBean> getItems() {
        return items;
    }

    public MetaBean get_meta() {
        return _meta;
    }

    /**
     * Topic fields are all strings, join_people included, and html_url is kept as given;
     * ShaiBarTopicBean and the topic row of ShaiBarHomeTypeBean reuse this shape.
     */
    public static class TopicBean {
        private String id;
        private String title;
        private String join_people;
        private String cover;
        private String html_url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getJoin_people() {
            return join_people;
        }

        public String getCover() {
            return cover;
        }

        public String getHtml_url() {
            return html_url;
        }
    }
}
