/*
 * Maps swipe and tap gestures on the player to panel actions: up opens related content, down
 * closes popups and portrait overlays, right clears the landscape side panels, and a tap toggles
 * the controls and closes chat and EPG. Each handler calls the base handler first.
 */
package com.garrilin.player

import android.content.res.Configuration
import android.view.View
import com.garrilin.ui.OnSwipeTouchListener

class PlayerSwipeTouchListener(private val activity: PlayerActivity) : OnSwipeTouchListener(activity) {
    override fun onSwipeUp() {
        super.onSwipeUp()
        // Related content opens only when the params carry a tab list.
        if (activity.playerParams?.vodInTabList != null) {
            activity.openRelatedContentPopUpWindow()
        }
    }

    override fun onSwipeDown() {
        super.onSwipeDown()

        activity.rcPopupWindow?.dismiss()

        // In portrait a visible poll takes precedence: it is hidden and chat restored, and full
        // chat closes only when no poll was showing.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (activity.binding.mainPollView.visibility == View.VISIBLE) {
                activity.binding.mainPollView.visibility = View.GONE
                activity.restoreChat()
            } else if (activity.binding.chatFragmentContainer.visibility == View.VISIBLE) {
                activity.hideAndRemoveFullChat()
            }
        }
    }

    override fun onSwipeRight() {
        super.onSwipeRight()

        // In landscape, chat, EPG and poll are all cleared in one swipe; in portrait a right swipe
        // does nothing beyond the base call.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (activity.binding.chatFragmentContainer.visibility == View.VISIBLE) {
                activity.hideAndRemoveFullChat()
            }
            activity.hideEpgFragment()

            if (activity.binding.mainPollView.visibility == View.VISIBLE) {
                activity.binding.mainPollView.visibility = View.GONE
                activity.restoreChat()
            }
        }
    }

    override fun onClick() {
        super.onClick()
        if (!activity.controlsVisible) {
            activity.showControls()
        } else {
            activity.hideControls()
        }

        // Whichever way the controls were toggled, a tap also closes a visible chat and calls
        // hideEpgFragment.
        if (activity.binding.chatFragmentContainer.visibility == View.VISIBLE) {
            activity.hideAndRemoveFullChat()
        }
        activity.hideEpgFragment()
    }
}
