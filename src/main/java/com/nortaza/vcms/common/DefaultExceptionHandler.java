package com.nortaza.vcms.common;

/**
 * 未捕获异常处理: 记录日志后交给系统原来的处理器
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final BaseActivity activity;

	public DefaultExceptionHandler(BaseActivity activity) {
		this.activity = activity;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// BaseActivity sets a new one on every creation: keep the system's, not an earlier one of ours.
		defaultHandler = current instanceof DefaultExceptionHandler
				? ((DefaultExceptionHandler) current).defaultHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CommonUtil.log(activity.getClass().getSimpleName() + " " + thread.getName() + ": " + ex, CommonUtil.LOG_TYPE_ERROR);
		if (ex instanceof Exception) {
			CommonUtil.log((Exception) ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
