package com.oblazo.xgll.home.model.entity;

import com.oblazo.xgll.good.model.entity.OrderGood;

/**
 * 游记里订单的商品，与订单商品同形
 */
public class GoodsList extends OrderGood {

}
