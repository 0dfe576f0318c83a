package com.synero.module.mastershow.bean;

/**
 * The good being explained now. goods_id is null while nothing is explained.
 */
public class ExplainGoodBean extends LiveGoodsBean {
    private String goods_id;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
