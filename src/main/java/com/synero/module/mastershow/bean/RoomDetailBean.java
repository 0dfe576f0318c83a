/*
 * Carries the detail of one room as returned by getRoomDetail: its descriptive text and images,
 * counters, display flags, state codes, and two nested objects for the seat and the replay. It is
 * a plain holder with one getter and one setter per field and no logic, so any meaning of the int
 * codes lives in the code that reads them. The class and both nested classes implement
 * Serializable, so a whole detail object, nested parts included, can go through Java serialization
 * such as an Intent or Bundle extra. A nested type that lacked the interface would make that fail
 * with NotSerializableException.
 */
package com.synero.module.mastershow.bean;

import java.io.Serializable;

public class RoomDetailBean implements Serializable {
    /**
     * share_dispatch, like the other text fields, is stored as given with no validation or
     * default, so it stays null until set.
     */
    private String share_dispatch;
    /**
     * The totals comments, views and ups are strings, while the living_ and replay_ counts below
     * are ints, so combining them means parsing these strings first.
     */
    private String comments;
    private String views;
    private String ups;
    private String id;
    private String name;
    private String summary;
    private String cover;
    private String default_image;
    private String anchor_name;
    private String anchor_avatar;
    /**
     * An int field that is never set keeps Java's default of 0, so a missing count reads as zero
     * rather than as unknown.
     */
    private int living_views;
    private int replay_views;
    private int living_ups;
    private int replay_ups;
    private int show_style;
    private String begin_at;
    /**
     * These four flags are ints, not booleans; code that tests them must compare against specific
     * values, and an unset flag reads as 0.
     */
    private int is_comment;
    private int is_views;
    private int show_comment;
    private int show_barrage;
    /**
     * state and stream_state are two independent int codes with no range checks; the class stores
     * whatever value it is given.
     */
    private int state;
    /**
     * seat and replay stay null until set, so readers must null-check them before using
     * pull_stream or replay_stream.
     */
    private SeatBean seat;
    private ReplayBean replay;
    private int stream_state;

    public String getShare_dispatch() {
        return share_dispatch;
    }

    public void setShare_dispatch(String share_dispatch) {
        this.share_dispatch = share_dispatch;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getUps() {
        return ups;
    }

    public void setUps(String ups) {
        this.ups = ups;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public void setAnchor_avatar(String anchor_avatar) {
        this.anchor_avatar = anchor_avatar;
    }

    public int getLiving_views() {
        return living_views;
    }

    public void setLiving_views(int living_views) {
        this.living_views = living_views;
    }

    public int getReplay_views() {
        return replay_views;
    }

    public void setReplay_views(int replay_views) {
        this.replay_views = replay_views;
    }

    public int getLiving_ups() {
        return living_ups;
    }

    public void setLiving_ups(int living_ups) {
        this.living_ups = living_ups;
    }

    public int getReplay_ups() {
        return replay_ups;
    }

    public void setReplay_ups(int replay_ups) {
        this.replay_ups = replay_ups;
    }

    public int getShow_style() {
        return show_style;
    }

    public void setShow_style(int show_style) {
        this.show_style = show_style;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getIs_views() {
        return is_views;
    }

    public void setIs_views(int is_views) {
        this.is_views = is_views;
    }

    public int getShow_comment() {
        return show_comment;
    }

    public void setShow_comment(int show_comment) {
        this.show_comment = show_comment;
    }

    public int getShow_barrage() {
        return show_barrage;
    }

    public void setShow_barrage(int show_barrage) {
        this.show_barrage = show_barrage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public SeatBean getSeat() {
        return seat;
    }

    public void setSeat(SeatBean seat) {
        this.seat = seat;
    }

    public ReplayBean getReplay() {
        return replay;
    }

    public void setReplay(ReplayBean replay) {
        this.replay = replay;
    }

    public int getStream_state() {
        return stream_state;
    }

    public void setStream_state(int stream_state) {
        this.stream_state = stream_state;
    }

    /**
     * Seat record kept as four strings; id and seat_number are text, not numbers, so they are
     * compared with equals.
     */
    public static class SeatBean implements Serializable {
        private String id;
        private String seat_number;
        private String description;
        private String pull_stream;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSeat_number() {
            return seat_number;
        }

        public void setSeat_number(String seat_number) {
            this.seat_number = seat_number;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPull_stream() {
            return pull_stream;
        }

        public void setPull_stream(String pull_stream) {
            this.pull_stream = pull_stream;
        }
    }

    /**
     * Replay record; its seat_id is a String, the same type as SeatBean.id, so relating the two is
     * a string comparison.
     */
    public static class ReplayBean implements Serializable {
        private String id;
        private String seat_id;
        private String replay_stream;
        private String file_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public String getReplay_stream() {
            return replay_stream;
        }

        public void setReplay_stream(String replay_stream) {
            this.replay_stream = replay_stream;
        }

        /**
         * file_type is free text, with no set of allowed values defined here.
         */
        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }
    }
}
