package com.quadarix.bobblesdk.core.executor

import hk.q_2

object BobbleSchedulers {
    /**
     * Built once on first access to this object, so BobbleCore must already be initialised.
     */
    private val contentScheduler: q_2 = bl.a_2.b(BobbleCore.getInstance().getExecutorSupplier().forContentTasks())
    private val commonScheduler: q_2 = bl.a_2.b(BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks())

    @JvmStatic
    fun io(): q_2 = bl.a_2.c()

    @JvmStatic
    fun main(): q_2 = jk.a_2.a()

    fun common(): q_2 = commonScheduler

    fun content(): q_2 = contentScheduler
}
