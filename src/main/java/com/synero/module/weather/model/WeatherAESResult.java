/*
 * Carries the items string from a weather reply, which WeatherHttpService decrypts and parses into
 * models.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

public class WeatherAESResult implements Serializable {

    /**
     * "items": "xx"
     */
    public String items;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

}
