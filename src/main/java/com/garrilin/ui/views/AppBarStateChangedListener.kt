/*
 * Turns AppBarLayout scroll offsets into expand and collapse callbacks for subclasses. Each offset
 * event is classified by comparing the absolute offset with the total scroll range, and
 * setCurrentStateAndNotify then calls the matching hook and records the state. Hooks run on every
 * offset event, not just when the state changes.
 */
package com.garrilin.ui.views

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangedListener : AppBarLayout.OnOffsetChangedListener {
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // abs removes the sign of the offset. With a range of 300, an offset of -300 gives 0
        // (COLLAPSED), and an offset of -120 gives -180 (EXPANDED). IDLE is never chosen here.
        when (abs(verticalOffset) - appBarLayout.totalScrollRange) {
            0 -> setCurrentStateAndNotify(appBarLayout, State.COLLAPSED)
            else -> setCurrentStateAndNotify(appBarLayout, State.EXPANDED)
        }
    }

    private fun setCurrentStateAndNotify(appBarLayout: AppBarLayout, state: State) {
        when (state) {
            State.EXPANDED -> {
                onExpand()
            }
            State.COLLAPSED -> {
                onCollapse()
            }
            State.IDLE -> {
                onIdle()
            }
        }

        currentState = state
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)

    abstract fun onExpand()

    abstract fun onCollapse()

    abstract fun onIdle()

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }
}
