package com.velrelin.timer;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * @description:简易的定时器
 */
public class TimerHelper {
    private static TimerHelper timerHelper;

    /**
     * Every task scheduled through this helper runs on this Timer's single background thread.
     */
    private Timer timer = new Timer();

    private TimerHelper() {
    }

    /**
     * @description:获取timer实例
     */
    public static synchronized TimerHelper getTimerHelper() {
        if (timerHelper == null) timerHelper = new TimerHelper();
        return timerHelper;
    }

    /**
     * @param timerTask
     * @param period
     * @description:以指定时间间隔开始timer
     */
    public void startTimer(TimerTask timerTask, long period) {
        // Fixed-delay repetition starting at once; period is in milliseconds.
        timer.schedule(timerTask, 0, period);
    }

    /**
     * @param timerTask
     * @param time
     * @param period
     * @description:从指定时间开始，以指定周期间隔发生
     */
    public void startTimer(TimerTask timerTask, Date time, long period) {
        timer.schedule(timerTask, time, period);
    }

    /**
     * @param timerTask
     * @param delay
     * @description:从现在开始，经过指定时间后调用
     */
    public void startDelayedTimer(TimerTask timerTask, long delay) {
        timer.schedule(timerTask, delay);
    }

    /**
     * @description:同时停止所有的调度定时任务
     */
    public void stopTimer() {
        // Drops every scheduled task; a fresh Timer takes the later schedule calls.
        timer.cancel();
        timer = new Timer();
    }


}
