/*
 * Gives RxJava schedulers: the shared io and Android main-thread ones, plus two built from
 * BobbleCore's content and common executors.
 */
package com.quadarix.bobblesdk.core.executor

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object BobbleSchedulers {
    /**
     * Both are created when the object is first touched, so calling any member, even io(), runs
     * BobbleCore.getInstance() first.
     */
    private val contentScheduler: Scheduler = Schedulers.from(BobbleCore.getInstance().getExecutorSupplier().forContentTasks())
    private val commonScheduler: Scheduler = Schedulers.from(BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks())

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    fun common(): Scheduler = commonScheduler

    fun content(): Scheduler = contentScheduler
}
