/*
 * Provides one process-wide set of two fixed-size thread pools, reached through
 * getInstance().getExecutorSupplier(). The instance is built eagerly with the companion, so both
 * pools exist from first use and every caller shares them.
 */
package com.quadarix.bobblesdk.core.executor

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the SDK's shared thread pools.
 */
class BobbleCore private constructor() {

    private val executorSupplier = ExecutorSupplier()

    fun getExecutorSupplier(): ExecutorSupplier = executorSupplier

    class ExecutorSupplier {
        /**
         * Uses at least two threads, otherwise one per processor: 1 core gives 2 threads and 8
         * cores give 8.
         */
        private val contentTasks = BobbleExecutor("bobble-content", maxOf(2, Runtime.getRuntime().availableProcessors()))
        private val commonTasks = BobbleExecutor("bobble-common", 2)

        fun forContentTasks(): BobbleExecutor = contentTasks

        fun forCommonThreadTasks(): BobbleExecutor = commonTasks
    }

    /**
     * Fixed-size pool of daemon threads named after the pool.
     */
    class BobbleExecutor(name: String, threads: Int) : ThreadPoolExecutor(
        threads, threads, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(), namedThreads(name)
    ) {
        init {
            // Core size equals max size and the queue is unbounded, so extra tasks wait in the
            // queue instead of adding threads. This call is what lets idle threads end after 60 s.
            allowCoreThreadTimeOut(true)
        }

        fun executeCommonTask(task: Runnable) = execute(task)
    }

    companion object {
        private val instance = BobbleCore()

        @JvmStatic
        fun getInstance(): BobbleCore = instance

        private fun namedThreads(name: String): ThreadFactory {
            val count = AtomicInteger()
            // The counter belongs to each factory, so thread numbers start at 1 in each pool.
            return ThreadFactory { runnable ->
                Thread(runnable, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
            }
        }
    }
}
