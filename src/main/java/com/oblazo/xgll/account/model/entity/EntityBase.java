package com.oblazo.xgll.account.model.entity;

import com.oblazo.kernel.db.annotation.Id;

/**
 * 存入本地数据库(DbUtils)的实体的基类：自增主键 id，保存时由 DbUtils 写入
 */
public class EntityBase {

	@Id
	private int id;
}
