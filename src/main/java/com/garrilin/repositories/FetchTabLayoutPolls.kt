package com.garrilin.repositories

import com.garrilin.data.TabLayoutTransformer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fetches TabLayout data in parallel using coroutines and waits for all results.
 */
suspend fun CoroutineScope.fetchTabLayoutPolls(
        transformer: Ref.ObjectRef<TabLayoutTransformer>
): List<TabLayoutTransformer> {
    // All eight tasks share one ref, and awaitAll fails as soon as any task throws; the results
    // list is discarded by its caller.
    return awaitAll(
            async { tabLayoutPoll1(transformer) },
            async { tabLayoutPoll2(transformer) },
            async { tabLayoutPoll3(transformer) },
            async { tabLayoutPoll4(transformer) },
            async { tabLayoutPoll5(transformer) },
            async { tabLayoutPoll6(transformer) },
            async { tabLayoutPoll7(transformer) },
            async { checkPollsTask(transformer) }
    )
}
