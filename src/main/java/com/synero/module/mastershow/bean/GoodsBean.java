/*
 * Holds one ExplainGoodBean, the payload getExplainGood returns for a room.
 */
package com.synero.module.mastershow.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    private ExplainGoodBean goods;

    public ExplainGoodBean getGoods() {
        return goods;
    }

    public void setGoods(ExplainGoodBean goods) {
        this.goods = goods;
    }
}
