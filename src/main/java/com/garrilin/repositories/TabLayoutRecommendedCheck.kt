package com.garrilin.repositories

import com.garrilin.data.TabLayoutTransformer
import kotlin.jvm.internal.Ref

@Throws(Throwable::class)
suspend fun checkRecommendedTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
    // Passes the transformer currently held by the reference; later reassignments of it are not
    // seen.
    return TabLayoutRepository.checkRecommended(transRef.element)
}
