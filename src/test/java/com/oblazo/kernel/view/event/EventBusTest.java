/*
 * Checks EventBus delivery threads under Robolectric. A method named onEventMainThread is expected
 * to run on the main looper, so a post from a background thread waits in the main queue until the
 * looper is idled. A method named onEvent is expected to run on the posting thread itself.
 * Unregistering must also drop main-thread deliveries already queued; the Subscriber's count field
 * records any delivery at all.
 */
package com.oblazo.kernel.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

	static class MainEvent {
	}

	static class PostEvent {
	}

	public static class Subscriber {
		Thread mainEventThread;
		Thread postEventThread;
		int count;

		public void onEventMainThread(MainEvent e) {
			mainEventThread = Thread.currentThread();
			count++;
		}

		public void onEvent(PostEvent e) {
			postEventThread = Thread.currentThread();
			count++;
		}
	}

	/**
	 * join() makes sure post() has returned before the caller asserts, and the thread is returned
	 * so a test can compare it with the thread recorded by onEvent.
	 */
	private static Thread postFromBackground(final Object event) throws InterruptedException {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(event);
			}
		});
		t.start();
		t.join();
		return t;
	}

	@Test
	public void mainThreadMethodGetsBackgroundPostOnMainThread() throws Exception {
		Subscriber s = new Subscriber();
		EventBus.getDefault().register(s);
		postFromBackground(new MainEvent());
		// 还在主线程的队列中
		assertNull(s.mainEventThread);
		// Draining the main looper runs the queued delivery, after which the recorded thread must
		// be the looper's own thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), s.mainEventThread);
		EventBus.getDefault().unregister(s);
	}

	@Test
	public void onEventRunsOnPostingThread() throws Exception {
		Subscriber s = new Subscriber();
		EventBus.getDefault().register(s);
		Thread poster = postFromBackground(new PostEvent());
		assertSame(poster, s.postEventThread);
		EventBus.getDefault().unregister(s);
	}

	@Test
	public void nothingArrivesAfterUnregister() throws Exception {
		Subscriber s = new Subscriber();
		EventBus.getDefault().register(s);
		// 已排队等待主线程的事件也不再送达
		postFromBackground(new MainEvent());
		// Unregistering between the background post and the looper drain is the point: the drain
		// at the end must deliver nothing, so count stays 0 across all three posts.
		EventBus.getDefault().unregister(s);
		EventBus.getDefault().post(new MainEvent());
		EventBus.getDefault().post(new PostEvent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, s.count);
	}
}
