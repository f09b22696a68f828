package com.oblazo.kernel.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblazo.kernel.GBActivityManager;
import com.oblazo.kernel.application.GBAction;

/**
 * 使用 support 库 Fragment 的界面基类，其余与 BaseActivity 相同。
 * onCreate 中依次调用 initView() (设置布局、取得控件) 与 initAction() (登记本界面的 action)，
 * onDestroy 中调用 removeActions()。本界面的 action 以名字登记 (addAction)、执行 (doAction) 与移除 (removeAction)。
 * <p>
 * isUseTopBarColor() 为 false 时状态栏透明，界面画到状态栏下面；isSetTopPaddding() 为 true 时界面的根控件
 * 留出状态栏的高度。两者默认为 true (状态栏保持主题的颜色，界面在状态栏之下)。
 * <p>
 * 界面在 GBActivityManager 中登记，销毁时移除。EventBus 的注册由界面自己完成。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private final BaseWindow.Actions mActions = new BaseWindow.Actions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBActivityManager.getAppManager().addActivity(this);
		BaseWindow.applyTopBar(this, isUseTopBarColor());
		initView();
		BaseWindow.applyTopPadding(this, isSetTopPaddding());
		initAction();
	}

	@Override
	protected void onDestroy() {
		removeActions();
		GBActivityManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** 设置布局，取得控件 */
	protected abstract void initView();

	/** 登记本界面用到的 action */
	protected abstract void initAction();

	/** 移除 initAction 中登记的 action */
	protected abstract void removeActions();

	/** 状态栏是否保持顶栏 (主题) 的颜色；false 时状态栏透明 */
	public boolean isUseTopBarColor() {
		return true;
	}

	/** 根控件是否留出状态栏的高度 */
	public boolean isSetTopPaddding() {
		return true;
	}

	protected void addAction(String name, GBAction action) {
		mActions.add(name, action);
	}

	/**
	 * 执行本界面以 name 登记的 action (被禁用时跳过)，没有登记时什么也不做
	 */
	protected void doAction(String name, Object... params) {
		mActions.run(this, name, params);
	}

	protected void removeAction(String name) {
		mActions.remove(name);
	}
}
