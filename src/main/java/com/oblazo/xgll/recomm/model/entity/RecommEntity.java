/*
 * Groups the three lists of a recommendation result (themes, goods and RecommSnowEntity items)
 * behind plain getters and setters; each getter returns the stored list reference itself, so a
 * caller's changes are seen by every other holder.
 */
package com.oblazo.xgll.recomm.model.entity;

import java.util.List;

public class RecommEntity {

	/**
	 * Each list is null until its setter is called.
	 */
	private List<RecommThemeEntity> recommThemeEntities;
	private List<RecommGoodsEntity> reGoodsEntities;
	private List<RecommSnowEntity> recommSnowEntities;

	public List<RecommThemeEntity> getRecommThemeEntities() {
		return recommThemeEntities;
	}

	public void setRecommThemeEntities(
			List<RecommThemeEntity> recommThemeEntities) {
		this.recommThemeEntities = recommThemeEntities;
	}

	public List<RecommGoodsEntity> getReGoodsEntities() {
		return reGoodsEntities;
	}

	public void setReGoodsEntities(List<RecommGoodsEntity> reGoodsEntities) {
		this.reGoodsEntities = reGoodsEntities;
	}

	public List<RecommSnowEntity> getRecommSnowEntities() {
		return recommSnowEntities;
	}

	public void setRecommSnowEntities(List<RecommSnowEntity> recommSnowEntities) {
		this.recommSnowEntities = recommSnowEntities;
	}

	/**
	 * A null list prints as null here.
	 */
	@Override
	public String toString() {
		return "RecommEntity [recommThemeEntities=" + recommThemeEntities
				+ ", reGoodsEntities=" + reGoodsEntities
				+ ", recommSnowEntities=" + recommSnowEntities + "]";
	}

}
