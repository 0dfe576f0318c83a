/*
 * Serializable holder for a user's growth-level data; every field is set and read through a
 * matching getter and setter, and only the grade getter changes the stored value on the way out.
 */
package com.synero.module.mainapp.bean;

import java.io.Serializable;

public class LevelData implements Serializable {

    private String grow_grade;  //等级数
    private String grow_scores;//成长值
    private String end_time;  //时限
    private int target;    //等级目标值
    private int day_num;    //连续签到天数
    private int is_day_sign;      //是否签到过
    private String grow_grade_level_name;      //等级类型

    /**
     * Prefixes the stored grade with "L", so a stored "3" reads as "L3"; a null grade reads as
     * "Lnull" because string concatenation turns null into that text.
     */
    public String getGrow_grade() {
        return "L" + grow_grade;
    }

    public void setGrow_grade(String grow_grade) {
        this.grow_grade = grow_grade;
    }

    public String getGrow_scores() {
        return grow_scores;
    }

    public void setGrow_scores(String grow_scores) {
        this.grow_scores = grow_scores;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getDay_num() {
        return day_num;
    }

    public void setDay_num(int day_num) {
        this.day_num = day_num;
    }

    /**
     * Returns the int flag exactly as set, with no mapping to a boolean, so callers compare the
     * raw value themselves.
     */
    public int getIs_day_sign() {
        return is_day_sign;
    }

    public void setIs_day_sign(int is_day_sign) {
        this.is_day_sign = is_day_sign;
    }

    public String getGrow_grade_level_name() {
        return grow_grade_level_name;
    }

    public void setGrow_grade_level_name(String grow_grade_level_name) {
        this.grow_grade_level_name = grow_grade_level_name;
    }
}
