package com.oblazo.kernel.application;

import android.app.Application;

import com.oblazo.kernel.log.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用的 Application 基类。Instance() 取得当前的 Application；
 * 全局的 GBAction 以名字登记 (addAction)、执行 (doAction) 与移除 (removeAction)。
 */
public class GBApplication extends Application {
	private static GBApplication mInstance;

	private final Map<String, GBAction> mActions = new ConcurrentHashMap<String, GBAction>();

	public GBApplication() {
		mInstance = this;
	}

	public static GBApplication Instance() {
		return mInstance;
	}

	/**
	 * 以 name 登记 action，同名的旧 action 被替换
	 */
	public void addAction(String name, GBAction action) {
		mActions.put(name, action);
	}

	/**
	 * 执行以 name 登记的 action (action 被禁用时跳过)。没有登记时什么也不做。
	 */
	public void doAction(String name, Object... params) {
		GBAction action = mActions.get(name);
		if (action == null) {
			L.i("GBApplication", "没有名为 " + name + " 的 action");
			return;
		}
		action.checkAndRun(params);
	}

	public void removeAction(String name) {
		mActions.remove(name);
	}

	/** 只在 name 仍登记着这个 action 时移除（界面关闭时不移走后开界面登记的同名 action） */
	public void removeAction(String name, GBAction action) {
		if (action != null) {
			mActions.remove(name, action);
		}
	}
}
