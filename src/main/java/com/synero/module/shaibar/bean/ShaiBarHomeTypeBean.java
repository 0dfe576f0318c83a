/*
 * Carries a row kind in show_type next to nullable payload fields, and nothing here ties a kind to
 * a field, so the code that builds rows decides which fields a given kind gets. Response-level
 * parts (categorys, topics, baoliao, quanzi) use nested holders whose lists have getters only. The
 * per-row payloads are set through setters, so one response can be split into many rows that each
 * carry one piece.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.MetaData;

import java.util.List;

/**
 * One row of the ShaiBar home list. show_type picks the row: 0 topic header, 1 问吧 banner,
 * 2 circles, 3 topics header, 4 sort bar, 5 thread card, 6 topic, 7 ad and categories. The other
 * fields are the home response (categorys, topics, baoliao, quanzi) or the row's own payload.
 */
public class ShaiBarHomeTypeBean {

    /**
     * Public and also behind getShow_type and setShow_type; both reach the same int, which
     * defaults to 0, the topic header kind, when never set.
     */
    public int show_type;

    /**
     * Public field with no accessor; it is read and written directly.
     */
    public AdCollection adsTopApp;

    private CategorysBean categorys;
    private HuatiBean topics;
    /**
     * Paged thread list of the home response; it has a getter but no setter, so it is only filled
     * reflectively, such as by JSON parsing.
     */
    private MetaData<ShaiBarThreadsDetailBean> baoliao;
    private QuanziBean quanzi;

    /**
     * Per-row payloads start here; each has a setter, so a row can be given one item taken out of
     * the response-level lists above.
     */
    private ShaiBarThreadsDetailBean baoliaoItem;
    private HuatiBean.HuatiItemsBean huatiItemsBean;
    private bbsAskingBean wenba;
    private String order;
    private ShaiBarHuatiListBean.TopicBean topicBean;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public CategorysBean getCategorys() {
        return categorys;
    }

    public void setCategorys(CategorysBean categorys) {
        this.categorys = categorys;
    }

    public HuatiBean getTopics() {
        return topics;
    }

    public void setTopics(HuatiBean topics) {
        this.topics = topics;
    }

    public MetaData<ShaiBarThreadsDetailBean> getBaoliao() {
        return baoliao;
    }

    public QuanziBean getQuanzi() {
        return quanzi;
    }

    public void setQuanzi(QuanziBean quanzi) {
        this.quanzi = quanzi;
    }

    public ShaiBarThreadsDetailBean getBaoliaoItem() {
        return baoliaoItem;
    }

    public void setBaoliaoItem(ShaiBarThreadsDetailBean baoliaoItem) {
        this.baoliaoItem = baoliaoItem;
    }

    public HuatiBean.HuatiItemsBean getHuatiItemsBean() {
        return huatiItemsBean;
    }

    public void setHuatiItemsBean(HuatiBean.HuatiItemsBean huatiItemsBean) {
        this.huatiItemsBean = huatiItemsBean;
    }

    public bbsAskingBean getWenba() {
        return wenba;
    }

    public void setWenba(bbsAskingBean wenba) {
        this.wenba = wenba;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public ShaiBarHuatiListBean.TopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(ShaiBarHuatiListBean.TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    /**
     * Holder for the category list; getter only, so items stays null until filled reflectively.
     */
    public static class CategorysBean {
        private List<ShaiBarCircleItemBean> items;

        public List<ShaiBarCircleItemBean> getItems() {
            return items;
        }
    }

    public static class HuatiBean {
        private List<HuatiItemsBean> items;

        public List<HuatiItemsBean> getItems() {
            return items;
        }

        /**
         * One topic: id, title, content, joinPeople and cover have getters only, and huatiIndex is
         * the only field that can be set.
         */
        public static class HuatiItemsBean {
            private String id;
            private String title;       //html
            private String content;     //html
            private String joinPeople;
            private String cover;
            /**
             * Defaults to 0 until setHuatiIndex runs, so an unset item and the first topic read
             * the same.
             */
            private int huatiIndex;     //本地：在话题列表中的位置

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getJoinPeople() {
                return joinPeople;
            }

            public String getCover() {
                return cover;
            }

            public int getHuatiIndex() {
                return huatiIndex;
            }

            public void setHuatiIndex(int huatiIndex) {
                this.huatiIndex = huatiIndex;
            }
        }
    }

    /**
     * Circle section of the home response: a title plus items, each with id, name, description and
     * image, all getter-only.
     */
    public static class QuanziBean {
        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String id;
            private String name;
            private String description;
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
