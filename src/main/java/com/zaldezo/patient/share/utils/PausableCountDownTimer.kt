/*
 * Wraps an Android CountDownTimer so that a countdown can be paused and resumed. Each tick stores
 * the remaining milliseconds. Pause cancels the timer but keeps that value, and resume starts a
 * new timer for just that remainder. The stored value also encodes state: -1 means stopped or
 * never ticked, 0 means finished, and a positive value means running or paused.
 */
package com.zaldezo.patient.share.utils

import android.os.CountDownTimer

class PausableCountDownTimer(val millisInFuture:Long, //ticking will illuminate after this time
                             val countDownInterval:Long, //will count tick in milliseconds specified
                             val onTick:(Long)->Unit,
                             val onFinish:()->Unit) {
    private var timer: CountDownTimer ?=null
    /**
     * Only ticks update this value, so a resume restarts from the last tick rather than the exact
     * pause moment: with 10000 ms at 1000 ms steps, pausing about 6500 ms in resumes with about
     * 4000 ms.
     */
    private var millisUntilFinished:Long = -1

    private fun killCurrentTimer() {
        if(timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    fun stopCountDown() {
        killCurrentTimer()
        millisUntilFinished = -1
    }

    fun isRunning():Boolean {
        // This is false after finish, because the finished timer object is kept but the remainder
        // is 0.
        return timer != null && millisUntilFinished > 0
    }

    //can be used for initialising and restarting
    fun startCountDown() {
        killCurrentTimer()
        timer = object:CountDownTimer(millisInFuture, countDownInterval) {
            override fun onFinish() {
                millisUntilFinished = 0
                onFinish.invoke()
            }

            override fun onTick(millisUntilFinished:Long) {
                this@PausableCountDownTimer.millisUntilFinished = millisUntilFinished
                onTick.invoke(millisUntilFinished)
            }
        }.start()
    }

    fun pauseCountDown() {
        killCurrentTimer()
    }

    fun resumeCountDown() {
        // This does nothing while a timer is live, and nothing after stop, finish or before the
        // first tick.
        if(timer == null && millisUntilFinished > 0) {
            timer = object:CountDownTimer(millisUntilFinished, countDownInterval){
                override fun onFinish() {
                    millisUntilFinished = 0
                    onFinish.invoke()
                }

                override fun onTick(millisUntilFinished:Long) {
                    this@PausableCountDownTimer.millisUntilFinished = millisUntilFinished
                    onTick.invoke(millisUntilFinished)
                }
            }.start()
        }
    }
}
