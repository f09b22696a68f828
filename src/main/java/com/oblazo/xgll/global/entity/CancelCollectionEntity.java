package com.oblazo.xgll.global.entity;

/**
 * 取消收藏的结果，与添加收藏的记录同形
 */
public class CancelCollectionEntity extends AddCollectionEntity {

}
