/*
 * Holds one row of a circle's thread list. show_type picks the kind of row, and the other fields
 * carry that row's data: a sort order string, a category header, a tops list, a wrapped thread
 * collection, a single thread bean and an ad collection. CategoryBean and TopsBean are nested
 * beans for the header and the tops list.
 */
package com.synero.module.bbs.model;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.MetaData;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a circle's thread list: show_type picks the row (1 circle header, 2 ad, 4 sort tabs,
 * 5 thread card, 51 my-thread card); the payload fields match the circle threads response.
 */
public class bbsHomeTypeBean {

    /**
     * The field is public and also has getShow_type and setShow_type, so a direct write and a
     * setter write change the same value.
     */
    public int show_type;

    private String order;
    private CategoryBean category;
    private List<TopsBean> tops;
    /**
     * The threads arrive wrapped in MetaData rather than as a bare list, so callers reach the
     * thread beans through MetaData.
     */
    private MetaData<bbsThreadsDetailBean> threads;
    /**
     * A single thread bean kept apart from threads; setting one leaves the other unchanged.
     */
    private bbsThreadsDetailBean baoliaoItem;
    private AdCollection adCollection;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public List<TopsBean> getTops() {
        return tops;
    }

    public void setTops(List<TopsBean> tops) {
        this.tops = tops;
    }

    public MetaData<bbsThreadsDetailBean> getThreads() {
        return threads;
    }

    public void setThreads(MetaData<bbsThreadsDetailBean> threads) {
        this.threads = threads;
    }

    public bbsThreadsDetailBean getBaoliaoItem() {
        return baoliaoItem;
    }

    public void setBaoliaoItem(bbsThreadsDetailBean baoliaoItem) {
        this.baoliaoItem = baoliaoItem;
    }

    public AdCollection getAdCollection() {
        return adCollection;
    }

    public void setAdCollection(AdCollection adCollection) {
        this.adCollection = adCollection;
    }

    /**
     * Implements Serializable even though the enclosing bean does not, so a category can go into a
     * Bundle or Intent on its own.
     */
    public static class CategoryBean implements Serializable {
        private String id;
        private String name;
        private String image;
        private String avatar;
        private String threads_count;
        /**
         * The only CategoryBean field with a setter, so it is the one value that can change after
         * the bean has been filled.
         */
        private String tag_cirlce;   //本地选中标记 "1"/"0"

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getThreads_count() {
            return threads_count;
        }

        public String getTag_cirlce() {
            return tag_cirlce;
        }

        public void setTag_cirlce(String tag_cirlce) {
            this.tag_cirlce = tag_cirlce;
        }
    }

    /**
     * Has getters only, so a tops entry can't be changed through this class.
     */
    public static class TopsBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
