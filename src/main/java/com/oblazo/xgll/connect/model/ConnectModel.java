/*
 * Keeps one shared instance that opens the local "xgll.db" database and stores contact records
 * keyed by registId. A save inserts a new row or updates the existing one. Database errors are
 * printed and swallowed, so a failed lookup returns null and a failed save does nothing.
 */
package com.oblazo.xgll.connect.model;

import android.content.Context;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.connect.model.entity.ConnectBean;

public class ConnectModel {

	private static ConnectModel mConnectModel;
	private Context mContext;
	private DbUtils mDbUtils;

	private ConnectModel(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		try {
			mDbUtils = DbUtils.create(mContext, "xgll.db").configAllowTransaction(true).configDebug(true);
			mDbUtils.findFirst(ConnectBean.class);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked locking: only the first caller's context is kept, and later contexts are
	 * ignored.
	 */
	public static ConnectModel Instance(Context context) {
		if (mConnectModel == null) {
			synchronized (ConnectModel.class) {
				if (mConnectModel == null) {
					mConnectModel = new ConnectModel(context);
				}
			}
		}
		return mConnectModel;
	}

	public void saveConnect(ConnectBean connectBean) {
		try {
			// Two separate queries: an existence check by registId, then either an insert or an
			// update matched on the same registId.
			if (getConnectBeanByRegistId(connectBean.getRegistId()) == null) {
				mDbUtils.save(connectBean);
			} else {
				WhereBuilder whereBuilder = WhereBuilder.b("registId", "=", connectBean.getRegistId());
				mDbUtils.update(connectBean, whereBuilder);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public ConnectBean getConnectBeanByRegistId(int registId) {
		ConnectBean beanModels = null;
		try {
			WhereBuilder whereBuilder = WhereBuilder.b("registId", "=", registId);
			beanModels = mDbUtils.findFirst(ConnectBean.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return beanModels;

	}

}
