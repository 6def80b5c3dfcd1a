package com.garrilin.repositories

import android.content.Context

import com.garrilin.data.TabLayoutTransformer
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.coroutineScope

/**
 * Returns null on any exception, so a failure anywhere in the steps leaves stored preferences
 * untouched.
 */
suspend fun loadTabLayout(context: Context, screenHeight: Int, screenWidth: Int): TabLayoutContent? {
    try {
        val startTime = System.currentTimeMillis()

        val tabStep1Start = System.currentTimeMillis()
        val requestParams = TabLayoutRepository.getTabLayoutRequestParams(context)
        val tabStep1Time = System.currentTimeMillis() - tabStep1Start
        Logger.log("TabLayoutRepository", "⏱️ getTabLayoutRequestParams took ${tabStep1Time}ms")

        val tabStep2Start = System.currentTimeMillis()
        val tabLayout = TabLayoutRepository.getTabLayout(requestParams)
        val tabStep2Time = System.currentTimeMillis() - tabStep2Start
        Logger.log("TabLayoutRepository", "⏱️ getTabLayout API call took ${tabStep2Time}ms")

        val tabStep3Start = System.currentTimeMillis()
        // An ObjectRef lets the parallel poll tasks and later steps share one mutable transformer
        // slot.
        val tabLayoutTransformer = Ref.ObjectRef<TabLayoutTransformer>()
        tabLayoutTransformer.element = TabLayoutRepository.analyzeTabLayout(tabLayout)
        val tabStep3Time = System.currentTimeMillis() - tabStep3Start
        Logger.log("TabLayoutRepository", "⏱️ analyzeTabLayout took ${tabStep3Time}ms")

        // Execute the API calls in parallel using coroutines
        val tabStep4Start = System.currentTimeMillis()
        // coroutineScope suspends until every child finishes, so the later steps read the ref only
        // after all polls completed.
        coroutineScope {
            fetchTabLayoutPolls(tabLayoutTransformer)
        }
        val tabStep4Time = System.currentTimeMillis() - tabStep4Start
        Logger.log("TabLayoutRepository", "⏱️ All parallel API calls took ${tabStep4Time}ms")

        val tabStep5Start = System.currentTimeMillis()
        // Empty categories are dropped only after the polls run, because the polls may fill or
        // leave categories empty.
        tabLayoutTransformer.element = TabLayoutRepository.removeEmptyCategories(tabLayoutTransformer.element)
        val tabStep5Time = System.currentTimeMillis() - tabStep5Start
        Logger.log("TabLayoutRepository", "⏱️ removeEmptyCategories took ${tabStep5Time}ms")

        val tabStep6Start = System.currentTimeMillis()
        val content = TabLayoutRepository.transformTabLayout(
                tabLayoutTransformer.element.tabLayout,
                screenHeight,
                screenWidth,
                context
        )
        val tabStep6Time = System.currentTimeMillis() - tabStep6Start
        Logger.log("TabLayoutRepository", "⏱️ transformTabLayout took ${tabStep6Time}ms")

        val tabStep7Start = System.currentTimeMillis()
        // Content is saved only after the whole pipeline succeeded.
        PreferencesManager.setTabLayoutContent(content)
        val tabStep7Time = System.currentTimeMillis() - tabStep7Start
        Logger.log("TabLayoutRepository", "⏱️ setTabLayoutContent took ${tabStep7Time}ms")

        // Total time also covers the logging between steps, so it can exceed the sum of step
        // times.
        val totalTabTime = System.currentTimeMillis() - startTime
        Logger.log("TabLayoutRepository", "⏱️ TOTAL getTabLayout took ${totalTabTime}ms")

        return content
    } catch (e: Exception) {
        Logger.logError("TabLayoutRepository", "getTabLayout - error", e)
        return null
    }
}
