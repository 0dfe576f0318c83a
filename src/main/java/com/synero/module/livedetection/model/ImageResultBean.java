/*
 * Holds the image part of the recognition response: the idcard string, which is used as the stored
 * Base64 card photo, and idcard_bbox as nested lists of integers.
 */
package com.synero.module.livedetection.model;

import java.util.List;

public class ImageResultBean {

    private String idcard;
    private List<List<Integer>> idcard_bbox;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public List<List<Integer>> getIdcard_bbox() {
        return idcard_bbox;
    }

    public void setIdcard_bbox(List<List<Integer>> idcard_bbox) {
        this.idcard_bbox = idcard_bbox;
    }


}
