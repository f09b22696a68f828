/*
 * Routes posted objects to subscriber methods found by reflection, and picks the thread for each
 * call from the method-name suffix. register scans the subscriber's class chain once and files
 * each Subscription under its exact parameter type. post looks up the list for the event's exact
 * runtime class, so supertypes and interfaces of an event get nothing. Two maps guarded by the
 * instance lock are shared: one by event type for dispatch and one by subscriber for unregister.
 * unregister clears an active flag that invoke checks, so queued deliveries to a removed
 * subscriber are dropped.
 */
package com.oblazo.kernel.view.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线。订阅者 register 之后，post 出的事件交给订阅者中参数类型与事件类相同的 public 方法：
 * <ul>
 * <li>onEvent(T)：在 post 的线程中调用</li>
 * <li>onEventMainThread(T)：在主线程中调用 (已在主线程则直接调用)</li>
 * <li>onEventBackgroundThread(T)：在后台线程中调用 (post 不在主线程时直接调用，否则依次交给同一个后台线程)</li>
 * <li>onEventAsync(T)：总是另起线程调用</li>
 * </ul>
 * unregister 之后，尚未送达的事件也不再交给该订阅者。重复 register 同一个订阅者不生效。
 */
public class EventBus {
	private static final String TAG = "EventBus";
	private static final String METHOD_PREFIX = "onEvent";

	/**
	 * volatile makes the double-checked creation in getDefault publish a fully built instance to
	 * other threads.
	 */
	private static volatile EventBus defaultInstance;

	private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> mSubscriptionsByEventType = new HashMap<Class<?>, CopyOnWriteArrayList<Subscription>>();
	private final Map<Object, List<Subscription>> mSubscriptionsBySubscriber = new HashMap<Object, List<Subscription>>();
	/**
	 * A single worker thread, so BackgroundThread deliveries posted from the main thread run one
	 * at a time in posting order.
	 */
	private final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor();
	/**
	 * A cached pool, so each Async delivery may get its own thread.
	 */
	private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	public synchronized void register(Object subscriber) {
		// A second register of the same object returns here, so its methods are not added twice
		// and are not called twice per event.
		if (mSubscriptionsBySubscriber.containsKey(subscriber)) {
			return;
		}
		List<Subscription> subscriptions = findSubscriptions(subscriber);
		for (Subscription subscription : subscriptions) {
			CopyOnWriteArrayList<Subscription> list = mSubscriptionsByEventType.get(subscription.eventType);
			if (list == null) {
				list = new CopyOnWriteArrayList<Subscription>();
				mSubscriptionsByEventType.put(subscription.eventType, list);
			}
			list.add(subscription);
		}
		// Keeps the same list used above, so unregister can remove exactly these Subscription
		// objects.
		mSubscriptionsBySubscriber.put(subscriber, subscriptions);
	}

	public synchronized void unregister(Object subscriber) {
		List<Subscription> subscriptions = mSubscriptionsBySubscriber.remove(subscriber);
		if (subscriptions == null) {
			return;
		}
		for (Subscription subscription : subscriptions) {
			// Cleared before removal, so deliveries already queued on a handler or executor see it
			// in invoke and skip the call.
			subscription.active = false;
			CopyOnWriteArrayList<Subscription> list = mSubscriptionsByEventType.get(subscription.eventType);
			if (list != null) {
				list.remove(subscription);
			}
		}
	}

	public void post(Object event) {
		CopyOnWriteArrayList<Subscription> list;
		// Only the lookup is locked. CopyOnWriteArrayList iteration works on a snapshot, so
		// register or unregister during delivery neither blocks nor breaks the loop.
		synchronized (this) {
			list = mSubscriptionsByEventType.get(event.getClass());
		}
		if (list == null) {
			return;
		}
		// Computed once per post and reused for every subscriber's thread choice.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		for (Subscription subscription : list) {
			deliver(subscription, event, isMainThread);
		}
	}

	private void deliver(final Subscription subscription, final Object event, boolean isMainThread) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				invoke(subscription, event);
			}
		};
		switch (subscription.threadMode) {
		case PostThread:
			task.run();
			break;
		case MainThread:
			if (isMainThread) {
				task.run();
			} else {
				// A new Handler per delivery, but all of them feed the same main-looper queue.
				new Handler(Looper.getMainLooper()).post(task);
			}
			break;
		case BackgroundThread:
			// From the main thread the call moves to the single background worker; from any other
			// thread it runs inline.
			if (isMainThread) {
				mBackgroundExecutor.execute(task);
			} else {
				task.run();
			}
			break;
		case Async:
			mAsyncExecutor.execute(task);
			break;
		}
	}

	private void invoke(Subscription subscription, Object event) {
		// 排队期间订阅者可能已经 unregister
		if (!subscription.active) {
			return;
		}
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			// Exceptions thrown by a subscriber method are logged with their cause and do not stop
			// delivery to the other subscribers.
			Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
					+ subscription.subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Unexpected exception", e);
		}
	}

	private static List<Subscription> findSubscriptions(Object subscriber) {
		List<Subscription> result = new ArrayList<Subscription>();
		Set<String> seen = new HashSet<String>();
		Class<?> clazz = subscriber.getClass();
		while (clazz != null) {
			String name = clazz.getName();
			// Stops climbing at the first platform class, so methods declared in java., javax. and
			// android. ancestors are never scanned.
			if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
				break;
			}
			for (Method method : clazz.getDeclaredMethods()) {
				ThreadMode mode = threadModeOf(method);
				if (mode == null) {
					continue;
				}
				Class<?> eventType = method.getParameterTypes()[0];
				// 子类覆盖的方法只登记一次
				if (seen.add(method.getName() + ">" + eventType.getName())) {
					result.add(new Subscription(subscriber, method, mode, eventType));
				}
			}
			clazz = clazz.getSuperclass();
		}
		return result;
	}

	private static ThreadMode threadModeOf(Method method) {
		String name = method.getName();
		int modifiers = method.getModifiers();
		// Keeps only public, non-static, concrete, non-bridge, non-synthetic methods with exactly
		// one parameter. For example, onEventMainThread(Foo) passes, while onEvent(Foo, int) or a
		// private onEvent(Foo) is ignored.
		if (!name.startsWith(METHOD_PREFIX) || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
				|| Modifier.isAbstract(modifiers) || method.isBridge() || method.isSynthetic()
				|| method.getParameterTypes().length != 1) {
			return null;
		}
		String suffix = name.substring(METHOD_PREFIX.length());
		// An empty suffix gives PostThread. Any suffix other than the three known names, such as
		// onEventFoo, returns null and the method is ignored.
		if (suffix.length() == 0) {
			return ThreadMode.PostThread;
		} else if (suffix.equals("MainThread")) {
			return ThreadMode.MainThread;
		} else if (suffix.equals("BackgroundThread")) {
			return ThreadMode.BackgroundThread;
		} else if (suffix.equals("Async")) {
			return ThreadMode.Async;
		}
		return null;
	}

	private static final class Subscription {
		final Object subscriber;
		final Method method;
		final ThreadMode threadMode;
		final Class<?> eventType;
		/**
		 * Written by unregister and read by delivery threads, hence volatile.
		 */
		volatile boolean active = true;

		Subscription(Object subscriber, Method method, ThreadMode threadMode, Class<?> eventType) {
			this.subscriber = subscriber;
			this.method = method;
			this.threadMode = threadMode;
			this.eventType = eventType;
			// 订阅者的类可以不是 public 的
			method.setAccessible(true);
		}
	}
}
