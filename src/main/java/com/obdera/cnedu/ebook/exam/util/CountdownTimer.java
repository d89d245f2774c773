/*
 * Process-wide singleton Timer whose single TickTask posts message 500 to the stored handler every
 * period. Use it in the order getInstance, start, stop; each getInstance call overwrites the
 * shared handler and period, so the latest caller gets the ticks.
 */
package com.obdera.cnedu.ebook.exam.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单例计时器,按固定周期向 Handler 发送消息 500
 */
public class CountdownTimer extends Timer {

	private static CountdownTimer instance;
	private static TimerTask task;
	private long period;
	Handler handler;
	
	private CountdownTimer(){
		task = new TickTask(this);
	}
	
	/**
	 * 获取计时器类
	 */
	public static CountdownTimer getInstance(Handler handler) {
		if (instance == null) {
			instance = new CountdownTimer();
			instance.period = 1000;
			instance.handler = handler;
		} else {
			instance.period = 1000;
			instance.handler = handler;
		}
		return instance;
	}
	
	/**
	 * 获取计时器类
	 */
	public static CountdownTimer getInstance(long period,Handler handler) {
		if (instance == null) {
			instance = new CountdownTimer();
			instance.handler = handler;
			instance.period = period;
		} else {
			instance.handler = handler;
			instance.period = period;
		}
		return instance;
	}
	
	/**
	 * 开始计时
	 */
	public void start() {
		// A delay of 0 sends the first tick at once, and fixed-delay scheduling delays later ticks
		// rather than catching up.
		instance.schedule(task, 0, period);
	}

	/**
	 * 停止计时
	 */
	public void stop() {
		if (instance != null) {
			instance.cancel();
			// A cancelled Timer cannot schedule again, so clearing instance makes the next
			// getInstance build a fresh Timer and TickTask.
			instance = null;
		}
	}
	
	/**
	 * 时间格式化
	 */
	public static String formatDuration(long seconds) {
		// Example: 3725 gives hours 1, minutes 125/60 = 2 and seconds 5, so "01:02:05"; under an
		// hour the hours part is dropped, so 59 gives "00:59".
		int hours = (int) (seconds / 60 / 60);
		int minutes = (int) ((seconds % 3600L) / 60);
		int remainingSeconds = (int) (seconds % 60L);
		if (hours > 0) {
			return new StringBuilder(String.valueOf(padTwoDigits(hours)))
					.append(":").append(padTwoDigits(minutes)).append(":")
					.append(padTwoDigits(remainingSeconds)).toString();
		}
		return new StringBuilder(String.valueOf(padTwoDigits(minutes)))
				.append(":").append(padTwoDigits(remainingSeconds)).toString();
	}
	
	/**
	 * 补零
	 */
	public static String padTwoDigits(int x) {
		// 7 becomes "07"; 10 or more is returned as it is.
		if (x >= 10) {
			return new StringBuilder(String.valueOf(x)).toString();
		}
		return "0" + x;
	}

}
