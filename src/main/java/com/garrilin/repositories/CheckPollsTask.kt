package com.garrilin.repositories

import com.garrilin.data.TabLayoutTransformer

import kotlin.jvm.internal.Ref

/**
 * Reads the current transformer from the shared ref at call time.
 */
suspend fun checkPollsTask(transformer: Ref.ObjectRef<TabLayoutTransformer>) =
        TabLayoutRepository.checkPolls(transformer.element)
