package com.oblazo.kernel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;

import com.oblazo.kernel.db.annotation.Column;
import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.connect.model.entity.FriendRemind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

	private DbUtils mDb;

	@Before
	public void setUp() {
		mDb = DbUtils.create(RuntimeEnvironment.getApplication(), "xgll.db")
				.configAllowTransaction(true).configDebug(true);
	}

	/** 好友提醒：自增的 remindId 写回实体，按条件查找、计数、更新、删除 */
	@Test
	public void friendRemindSavedFoundCountedUpdatedDeleted() throws DbException {
		FriendRemind first = remind(3, "生日快乐");
		FriendRemind second = remind(3, "记得打电话");
		mDb.save(first);
		mDb.save(second);
		mDb.save(remind(4, "别人的提醒"));
		assertTrue(first.getRemindId() > 0);
		assertEquals(first.getRemindId() + 1, second.getRemindId());

		FriendRemind found = mDb.findFirst(FriendRemind.class, WhereBuilder.b("remindId", "=", second.getRemindId()));
		assertEquals("记得打电话", found.getContent());
		assertEquals(3, found.getUserId());
		assertEquals(20240501L, found.getDate());
		assertEquals(2, mDb.count(FriendRemind.class, WhereBuilder.b("userId", "=", 3)));
		assertEquals(3, mDb.count(FriendRemind.class));

		found.setContent("改过的内容");
		found.setState(2);
		mDb.update(found, WhereBuilder.b("remindId", "=", found.getRemindId()));
		FriendRemind updated = mDb.findFirst(FriendRemind.class, WhereBuilder.b("remindId", "=", found.getRemindId()));
		assertEquals("改过的内容", updated.getContent());
		assertEquals(2, updated.getState());
		// 只更新指定的列：content 不变
		updated.setContent("不该写入");
		updated.setState(1);
		mDb.update(updated, WhereBuilder.b("remindId", "=", updated.getRemindId()), "state");
		FriendRemind partly = mDb.findFirst(FriendRemind.class, WhereBuilder.b("remindId", "=", updated.getRemindId()));
		assertEquals("改过的内容", partly.getContent());
		assertEquals(1, partly.getState());

		mDb.delete(partly);
		assertNull(mDb.findFirst(FriendRemind.class, WhereBuilder.b("remindId", "=", partly.getRemindId())));
		mDb.delete(FriendRemind.class, WhereBuilder.b("userId", "=", 3));
		assertEquals(1, mDb.findAll(FriendRemind.class).size());
		mDb.deleteAll(FriendRemind.class);
		assertEquals(0, mDb.count(FriendRemind.class));
	}

	/** boolean 存为 1/0，char 存为字符编码，读回原值；条件里的 boolean 也照此转换 */
	@Test
	public void booleanAndCharConvertersStoreIntegers() throws DbException {
		Member vip = new Member();
		vip.vip = true;
		vip.grade = 'A';
		vip.note = "不存";
		Member plain = new Member();
		plain.vip = false;
		plain.grade = 'B';
		mDb.save(vip);
		mDb.save(plain);

		Cursor cursor = RuntimeEnvironment.getApplication().openOrCreateDatabase("xgll.db", 0, null)
				.rawQuery("SELECT is_vip, grade FROM member WHERE id = ?", new String[] { String.valueOf(vip.id) });
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		assertEquals(65, cursor.getInt(1));
		cursor.close();

		Member found = mDb.findFirst(Member.class, WhereBuilder.b("is_vip", "=", true));
		assertEquals(vip.id, found.id);
		assertTrue(found.vip);
		assertEquals('A', found.grade);
		assertNull(found.note);
		assertFalse(mDb.findFirst(Member.class, WhereBuilder.b("grade", "=", 'B')).vip);
	}

	/** 出错时抛 DbException，调用方(如 ModelManager)据此捕获 */
	@Test
	public void badQueryThrowsDbException() {
		try {
			mDb.findFirst(FriendRemind.class, WhereBuilder.b("noSuchColumn", "=", 1));
			fail();
		} catch (DbException expected) {
		}
		try {
			mDb.delete(new Note());
			fail();
		} catch (DbException expected) {
		}
	}

	private static FriendRemind remind(int userId, String content) {
		FriendRemind remind = new FriendRemind();
		remind.setUserId(userId);
		remind.setContent(content);
		remind.setDate(20240501L);
		return remind;
	}

	@Table(name = "member")
	public static class Member {
		int id;
		@Column(column = "is_vip")
		boolean vip;
		char grade;
		@Transient
		String note;
	}

	/** 没有id字段，不能按实体删除 */
	@Table(name = "note")
	public static class Note {
		String text;
	}
}
