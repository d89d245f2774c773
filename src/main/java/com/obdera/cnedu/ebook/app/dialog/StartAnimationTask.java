/*
 * Starts a LoadingDialog's animation. It requires onCreate to have set the animation field, which
 * show() does before posting this task.
 */
package com.obdera.cnedu.ebook.app.dialog;

/**
 * @Description: Loading动画task
 */
class StartAnimationTask implements Runnable {
    final LoadingDialog dialog;

    StartAnimationTask(LoadingDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
