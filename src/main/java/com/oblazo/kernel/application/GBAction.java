/*
 * Switchable action: checkAndRun passes its arguments to the subclass's run only while enabled,
 * and returns whether it ran.
 */
package com.oblazo.kernel.application;

public abstract class GBAction {
	private boolean mEnable = true;

	public void setEnable(boolean isEnable) {
		mEnable = isEnable;
	}

	public boolean isEnabled() {
		return mEnable;
	}

	public final boolean checkAndRun(Object... params) {
		if (isEnabled()) {
			run(params);
			return true;
		} else {
			return false;
		}
	}

	protected abstract void run(Object... params);
}
