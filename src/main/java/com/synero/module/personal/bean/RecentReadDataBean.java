/*
 * Holds one recently read entry: its own id, the type and id of the object read, a title, a link
 * and a creation time, all strings with plain getters and setters.
 */
package com.synero.module.personal.bean;

/**
 * 最近阅读
 */
public class RecentReadDataBean {

    private String id;
    /**
     * object_type and object_id are separate from id, so the record and the object it points at
     * carry different identifiers.
     */
    private String object_type;
    private String object_id;
    private String title;
    private String link;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
