/*
 * Gives one shared instance access to friend-reminder rows in the local "xgll.db" database. Rows
 * are read, counted and deleted by userId, and fetched or updated by remindId. Every database
 * error is printed and swallowed, so callers cannot tell a failure from an empty result. List
 * queries return null on failure, the count returns 0, and writes silently do nothing.
 */
package com.oblazo.xgll.connect.model;

import android.content.Context;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.connect.model.entity.FriendRemind;

import java.util.List;

public class FriendRemindModel {

    private static FriendRemindModel mFriendRemindModel;
    private Context mContext;
    private DbUtils mDbUtils;

    private FriendRemindModel(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        try {
            mDbUtils = DbUtils.create(mContext, "xgll.db").configAllowTransaction(true).configDebug(true);
            mDbUtils.findFirst(FriendRemind.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: only the context from the first call is stored, and the database is
     * opened once for it.
     */
    public static FriendRemindModel Instance(Context context) {
        if (mFriendRemindModel == null) {
            synchronized (FriendRemindModel.class) {
                if (mFriendRemindModel == null) {
                    mFriendRemindModel = new FriendRemindModel(context);
                }
            }
        }
        return mFriendRemindModel;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<FriendRemind> getFriendRemindList() {
        List<FriendRemind> reminds = null;
        try {
            reminds = mDbUtils.findAll(FriendRemind.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return reminds;
    }

    /**
     * Same null-on-error rule as the unfiltered list, restricted to rows whose userId column
     * equals the argument.
     */
    public List<FriendRemind> getFriendRemindListByUserId(int userId) {
        List<FriendRemind> reminds = null;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId);
            reminds = mDbUtils.findAll(FriendRemind.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return reminds;
    }

    /**
     * Removes every reminder for the user in one delete; if it fails, nothing is removed and no
     * error reaches the caller.
     */
    public void deleteFriendRemindByUserId(int userId) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId);
            mDbUtils.delete(FriendRemind.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first match or null; remindId is a long here, while userId queries use an int.
     */
    public FriendRemind getFriendRemindByRemindId(long remindId) {
        FriendRemind remind = null;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("remindId", "=", remindId);
            remind = mDbUtils.findFirst(FriendRemind.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return remind;
    }

    /**
     * Counts by userId; an error yields 0, the same as having no reminders.
     */
    public long getRemindCount(int userId) {
        long remindCount = 0;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId);
            remindCount = mDbUtils.count(FriendRemind.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return remindCount;
    }

    /**
     * Plain insert with no existence check, so saving the same reminder twice may add a second row
     * unless the table constraints reject it.
     */
    public void saveFriendRemind(FriendRemind friendRemind) {
        try {
            mDbUtils.save(friendRemind);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteFriendRemind(FriendRemind friendRemind) {
        try {
            mDbUtils.delete(friendRemind);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is matched by the reminder's remindId, so the bean must already carry the id of a
     * stored row or nothing is updated.
     */
    public void updateFriendRemind(FriendRemind friendRemind) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("remindId", "=", friendRemind.getRemindId());
            mDbUtils.update(friendRemind, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
