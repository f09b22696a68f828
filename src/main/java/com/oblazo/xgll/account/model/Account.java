/*
 * Lazily created single instance that opens the "xgll.db" database and keeps the first stored
 * UserBean row cached in memory. Each write goes to the database first and replaces the cached
 * user only after it succeeds. Rows are matched by the cached user's userId, so the methods that
 * need it do nothing when no user is cached. A DbException is printed and swallowed, so callers
 * cannot see failures and the cache keeps its old value.
 */
package com.oblazo.xgll.account.model;

import android.content.Context;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.account.model.entity.UserBean;

public class Account {
	/**
	 * The single shared instance; only the Context passed on the first Instance call is ever
	 * stored.
	 */
	private static Account me = null;
	private DbUtils db;
	private Context mContext;
	private UserBean mUserBean;
	
	public boolean isRegetData = false;
	
	private Account(Context context){
		this.mContext = context;
		initUserData();
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static Account Instance(Context context){
		if(me == null){
			synchronized (Account.class){
				if(me == null){
					me = new Account(context);
				}
			}
		}
		return me;
	}
	
	private void initUserData(){
		try {
			db = DbUtils.create(mContext,"xgll.db");
			db.configAllowTransaction(true);
			db.configDebug(true);
			// Every read takes the first row, so the code expects at most one stored user; if any
			// step throws DbException the cache is left null.
			mUserBean = db.findFirst(UserBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			mUserBean = null;
		}
	}
	
	public DbUtils getDb(){
		return db;
	}
	
	public UserBean getmUserBean(){
		return mUserBean;
	}
	
	/**
	 * The cache is replaced only after save returns, so a failed save keeps the previous user.
	 */
	public void saveUserData(UserBean user){
		try {
			this.db.save(user);
			mUserBean = user;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//先删除再更新，更新只是替换其中的字段
	public void resetUserBean(UserBean user){
		// Needs an already cached user; with none, nothing is saved, so a first login has to go
		// through saveUserData.
		if(mUserBean != null){
			try {
				db.delete(UserBean.class, WhereBuilder.b("userId", "=", mUserBean.getUserId()));
				// Deleting by the old userId before saving lets the new row carry a different
				// userId without leaving the old row behind.
				db.save(user);
				mUserBean = user;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	//更新自己，由于需要更新一整个对象，所以再填充一遍，很多东西不会改变，浪费资源
	public void updateUserDb(UserBean user){
		if(mUserBean != null){
			try {
				db.update(user, WhereBuilder.b("userId", "=", mUserBean.getUserId()));
				// Re-reading the row after the update keeps the cache equal to what the database
				// actually stored.
				mUserBean = db.findFirst(UserBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	//只更新指定的列，然后重新读取用户数据
	public void updateUserValue(UserBean user, String... column){
		if(mUserBean != null){
			try {
				db.update(user, WhereBuilder.b("userId", "=", mUserBean.getUserId()), column);
				mUserBean = db.findFirst(UserBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isLogin(){
		boolean isLogin = false;
		try {
			// Queries the database on every call instead of using the cached field, and returns
			// false when the query throws.
			UserBean user = db.findFirst(UserBean.class);
			if(user != null){
				isLogin = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isLogin;
	}
	
	public void logout(){
		if(mUserBean == null){
			return;
		}
		try {
			db.delete(UserBean.class, WhereBuilder.b("userId", "=", mUserBean.getUserId()));
			// The cache is cleared only when the delete succeeded.
			mUserBean = null;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
