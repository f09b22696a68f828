package com.oblazo.xgll.recomm.model.entity;

/**
 * 游记评论
 */
public class TravelComment extends ThemeComment {

}
