/*
 * Decides whether a notification-bar guide dialog may appear, and hands the showing work to a
 * background executor. getInstance returns the one shared instance. showGuideDialog submits a task
 * right away. tryShowGuideDialog first rate-limits against lastShowTime and reports 1002 to the
 * listener when it is called too soon. checkGuideDialogState turns activity visibility, a client
 * config flag and the dialog tracker into a status code.
 */
package com.vivo.push.notifyguide;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushRateLimiter;
import com.vivo.push.restructure.PushRuntime;
import com.vivo.push.util.PushExecutors;
import com.vivo.push.util.PushLogger;

/**
 * 通知栏引导弹窗管理类
 */
public final class NotifyGuideDialogManager {
    /**
     * Elapsed-realtime millis of the last call that tryShowGuideDialog let through, or 0 until one
     * passes. Rejected calls leave it unchanged.
     */
    private long lastShowTime = 0;

    private NotifyGuideDialogManager() {
    }

    /**
     * 检查 Activity 是否可以显示引导弹窗：
     * Activity 不可见返回 8105，开关未开启返回 8106，已在显示返回 8107，否则返回 0
     */
    static int checkGuideDialogState(Activity activity) {
        // Each check guards the next dereference. A null, finishing, windowless or invisible
        // activity returns 8105 before the config or the tracker is read.
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null
                && activity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
            if (!PushRuntime.getInstance().getClientConfig().isSupported(16384)) {
                return 8106;
            }
            if (PushRuntime.getInstance().getGuideDialogTracker().isShowing(activity)) {
                return 8107;
            }
            return 0;
        }
        return 8105;
    }

    public static NotifyGuideDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the instance is built when getInstance first loads this class.
     */
    private static final class SingletonHolder {
        private static final NotifyGuideDialogManager INSTANCE = new NotifyGuideDialogManager();
    }

    /**
     * 在后台线程中显示引导弹窗
     *
     * @param activity 当前界面的activity
     * @param listener 接收通知栏状态的回调
     */
    public final void showGuideDialog(final Activity activity,
            final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        PushExecutors.getExecutor().execute(new ShowGuideTask(this, activity, listener));
    }

    /**
     * 尝试显示引导弹窗，调用过于频繁时回调 1002 并直接返回
     *
     * @param activity 当前界面
     * @param listener 接收通知栏引导弹窗状态的回调
     * @param delayMs 传给弹窗任务的时间参数
     */
    public final void tryShowGuideDialog(Activity activity, IPushActionListener listener,
            long delayMs) {
        if (listener == null) {
            return;
        }

        // The interval is measured from the last accepted call, not from the last attempt.
        if (!PushRateLimiter.getInstance().isCallIntervalAllowed(lastShowTime)) {
            PushLogger.log("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            listener.onStateChanged(1002);
            return;
        }

        lastShowTime = SystemClock.elapsedRealtime();
        PushExecutors.getExecutor().execute(
                new ShowGuideDelayedTask(this, activity, listener, delayMs));
    }
}
