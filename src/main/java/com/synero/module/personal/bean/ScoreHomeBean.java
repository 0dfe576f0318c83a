/*
 * Holds the user's current credit text and a list of task groups; each TaskInfoBean has an id,
 * name, description, a score text and a list of ItemsBean that carry only a name.
 */
package com.synero.module.personal.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分：当前积分与任务规则
 */
public class ScoreHomeBean {

    private String my_credit;
    /**
     * Unlike items below, task_info has no default and stays null until set.
     */
    private List<TaskInfoBean> task_info;

    public String getMy_credit() {
        return my_credit;
    }

    public void setMy_credit(String my_credit) {
        this.my_credit = my_credit;
    }

    public List<TaskInfoBean> getTask_info() {
        return task_info;
    }

    public void setTask_info(List<TaskInfoBean> task_info) {
        this.task_info = task_info;
    }

    /**
     * 一类任务。列表展示时拆成一行标题（id/name/desc）和每个 item 一行（show_scores 为该项可得积分的文字）
     */
    public static class TaskInfoBean {

        private String id;
        private String name;
        private String desc;
        private String show_scores;
        /**
         * Initialized to an empty list so a freshly built group reports no items rather than null.
         */
        private List<ItemsBean> items = new ArrayList<>();

        /**
         * The no-arg constructor lets a deserializer build the object with the items initializer
         * run.
         */
        public TaskInfoBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getShow_scores() {
            return show_scores;
        }

        public void setShow_scores(String show_scores) {
            this.show_scores = show_scores;
        }

        public List<ItemsBean> getItems() {
            // If the field was set to null, it is replaced by a new empty list, so callers may
            // iterate without a null check.
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public static class ItemsBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
