package com.oblazo.xgll.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.xgll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

/** 时光拍（发现、我的时光、某人的时光：点赞、评论、删除、加为联系人） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // 高屏：列表各行都排得下
public class TimeFeedJobTest extends HomeJobSupport {

	@Test
	public void feedShowsPostsThenPraiseAndCommentOne() {
		TimePaiActivity feed = openFeed();
		// Opening the feed makes the backend store a read time on the user record.
		await("看过时光拍记下", () -> me().get("pineReadTime") != null);
		ListView find = page(feed, 0);
		View post = row(find, "今天去了曾厝垵，人好多。");
		assertTrue(texts(post).containsAll(List.of("小明", "2016-01-08 09:00")));

		click(post, R.id.iv_addgood);
		awaitToast("点赞成功");
		assertEquals("1", ((TextView) post.findViewById(R.id.tv_addgood_num)).getText().toString());
		// One praise record for post 703 confirms that the like reached the backend.
		assertEquals(1, BackendServer.get().store.find("postPraises", p -> String.valueOf(p.get("ttpId")).equals("703")).size());

		click(post, R.id.iv_comment);
		type(dialog(), R.id.et_comment, "真热闹");
		click(dialog(), R.id.iv_sub_comment);
		// The row is looked up again on each check, so a row view rebuilt after the comment is
		// still found.
		await("评论显示出来", () -> texts(row(find, "今天去了曾厝垵，人好多。")).contains("真热闹"));
		assertEquals("703", String.valueOf(record("postComments", "content", "真热闹").get("ttpId")));
	}

	@Test
	public void myTimeDeletesMyPost() {
		ListView mine = page(openFeed(), 1);
		click(row(mine, "北京下雪了。"), R.id.iv_delete);
		await("删掉的动态不再显示", () -> !texts(mine).contains("北京下雪了。"));
		// record returns null once no post with ttpId 704 remains.
		assertEquals(null, record("posts", "ttpId", 704));
	}

	@Test
	public void authorsPageAddsThemToMyContacts() throws Exception {
		TimePaiActivity feed = openFeed();
		click(row(page(feed, 0), "今天去了曾厝垵，人好多。"), R.id.iv_account);
		CopyTimeActivity author = next(feed, CopyTimeActivity.class);
		row(list(author.getWindow().getDecorView(), R.id.lv_order), "今天去了曾厝垵，人好多。");
		await("不是联系人：可加", () -> author.findViewById(R.id.tv_add_connect).getVisibility() == View.VISIBLE);
		click(author, R.id.tv_add_connect);
		awaitToast(author.getString(R.string.add_sucess));
		assertEquals(1, BackendServer.get().store.find("contacts",
				c -> "1".equals(String.valueOf(c.get("userId"))) && "501".equals(String.valueOf(c.get("registId")))).size());

		// 进程被系统结束后重建的这一页照样是这个人的时光拍
		processKilled(CopyTimeActivity.class, "mConnectBean");
		// The rebuilt screen gets only the original intent, so the author's name and posts must be
		// restored from it.
		CopyTimeActivity restored = open(CopyTimeActivity.class, author.getIntent());
		assertEquals("小明", ((TextView) restored.findViewById(R.id.tv_home_username)).getText().toString());
		row(list(restored.getWindow().getDecorView(), R.id.lv_order), "今天去了曾厝垵，人好多。");
	}

	/** 一条动态每人只能赞一次；空评论发不出去 */
	@Test
	public void praiseOnceAndNoEmptyComment() {
		TimePaiActivity feed = openFeed();
		View post = row(page(feed, 0), "漳州古城的老街，很有味道。");
		click(post, R.id.iv_addgood);
		// This post already has the user's praise in the seeded data, so the first tap is refused.
		awaitToast("您已经赞过了");
		click(post, R.id.iv_comment);
		click(dialog(), R.id.iv_sub_comment);
		awaitToast("评论内容不能为空");
	}
}
