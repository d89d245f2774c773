/*
 * Runs on the Timer's thread; posting message 500 moves each tick onto the handler's looper
 * thread.
 */
package com.obdera.cnedu.ebook.exam.util;

import java.util.TimerTask;

class TickTask extends TimerTask{
	
	private final CountdownTimer timer;
	
	TickTask(CountdownTimer timer){
		this.timer = timer;
	}

	@Override
	public void run() {
		// 每个周期通知一次 Handler
		timer.handler.sendEmptyMessage(500);
	}
}
