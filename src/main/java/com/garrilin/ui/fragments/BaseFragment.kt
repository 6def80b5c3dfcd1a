/*
 * Shared base for the app's fragments. It supplies a blank placeholder view, calls populateTexts
 * once the view exists, and offers helpers for dialogs, logout, bundle reading, grid sizing and
 * background color. Most dialog text comes from AppController.getStringsMap(). Logout chains
 * several parts: it records the reason, resets live-player signals, asks the server to stop the
 * active player, finishes the player activity through AppEventBus, clears stored login and opens
 * sign-in. Guest users (skip-login or auto-login) are sent to a register dialog instead of
 * restricted actions, and that dialog's second button logs out.
 */
package com.garrilin.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.enums.TopBarType
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.player.PlayerViewModel
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.dialogs.LoadingDialog
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.getAsColor
import java.io.Serializable

abstract class BaseFragment : Fragment() {

    /**
     * Subclasses that don't override this get an empty View, and populateTexts still runs on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the view exists, so subclasses can fill texts into views they have
        // already inflated.
        populateTexts()
    }

    /**
     * Reports the current playback position to the server through PlayerViewModel so the active
     * stream is stopped. It does nothing when there is no player instance or no stored access
     * token.
     */
    private fun sendStopPlayerEvent() {
        val context = requireContext()
        val instance = ExoPlayerSingleton.getInstance(context)

        // The ViewModel is scoped to this fragment, not to its activity.
        val model = ViewModelProvider(this)[PlayerViewModel::class.java]

        val access_token = PreferencesManager.getToken()?.access_token

        if (instance.player != null && access_token != null) {
            val player = instance.player!!
            val position = player.currentPosition
            val currentPosition = DateTimeUtil.millisecondsToSeconds(position)
            // The raw token is wrapped in the R.string.access_token_string format before sending.
            val token = resources.getString(R.string.access_token_string, access_token)
            val platform = DeviceUtil.getDeviceKind(requireContext())
            val deviceId = PreferencesManager.getDeviceId()
            val accountId = PreferencesManager.getLastLoggedInAccountProfile()?.id
            model.stopActivePlayer(
                token,
                platform,
                currentPosition,
                deviceId,
                accountId
            )
        }
    }

    fun showCustomDialog(
        title: String? = null,
        message: String? = null,
        icon: Int? = null,
        firstButtonText: String? = null,
        secondButtonText: String? = null,
        cancelable: Boolean? = true,
        button_one_click: (() -> Unit)? = null,
        button_two_click: (() -> Unit)? = null,
        secondButtonColor: Int ?= null,
        secondButtonTextColor: Int ?= null
    ): CustomDialog {
        // Every argument is passed through unchanged, so nulls are left for CustomDialog to
        // handle.
        val d = CustomDialog.newInstance(
            title,
            message,
            icon,
            firstButtonText,
            secondButtonText,
            cancelable,
            button_one_click,
            button_two_click,
            secondButtonColor,
            secondButtonTextColor
        )
        // Shown on the parent manager under a fixed tag, so the dialog sits beside this fragment;
        // each call adds another dialog with the same tag.
        d.show(parentFragmentManager, "custom_dialog_tag")
        return d;
    }

    fun showInputDialog(
        title: String?,
        button: String? = null,
        secondButton: String? = null,
        inputHint: String?=null,
        maxPinLength: Int = 0,
        targetFragment: Fragment,
        isCancelable: Boolean = true
    ): InputDialog {
        val d = InputDialog.newInstance(title, button, secondButton, inputHint, maxPinLength)
        // Request code 1 sends the dialog's result back to targetFragment.
        d.setTargetFragment(targetFragment, 1)
        d.isCancelable = isCancelable
        d.show(parentFragmentManager, "input_dialog_tag")
        return d
    }

    fun showServerErrorDialog() {
        showCustomDialog(
            title = AppController.getStringsMap()["server_error"],
            message = AppController.getStringsMap()["please_try_again"],
            icon = R.drawable.error_dialog_icon,
            firstButtonText = AppController.getStringsMap()["ok"]
        )
    }

    /**
     * No button text is passed, so the button is whatever CustomDialog shows when firstButtonText
     * is null.
     */
    fun loginFailedDialog() {
        showCustomDialog(
            title = AppController.getStringsMap()["login_failed"],
            message = AppController.getStringsMap()["something_went_wrong"],
            icon = R.drawable.error_dialog_icon
        )
    }

    /**
     * The order matters: the stop-player call reads the token, device id and account from
     * PreferencesManager, so it has to run before PreferencesManager.logout().
     */
    fun logout(reason: String) {
        SegmentEvents.logout(reason)
        LivePlayerSignalReceiver.resetALl()
        sendStopPlayerEvent()
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)
        PreferencesManager.logout()
        startActivity(Intent(requireContext(), SignInActivity::class.java))
        // finishAffinity closes this activity and the ones below it in the task, so back does not
        // return to a signed-in screen.
        activity?.finishAffinity()
    }

    abstract fun populateTexts()

    /**
     * On API 33 and up the typed getter is used. Older versions use the deprecated untyped getter
     * with an unchecked cast, so a value of the wrong type is not caught here.
     */
    fun <T : Serializable> Bundle.serializable(name: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(name, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST") getSerializable(name) as T?
        }

    /**
     * Same version split as serializable: typed getter on API 33 and up, deprecated getter below.
     */
    fun <T : Parcelable> Bundle.parcelable(key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(key, clazz)
        } else {
            @Suppress("DEPRECATION") getParcelable(key)
        }

    /**
     * Returns the stored ArrayList, or null when the key is absent, on both API paths.
     */
    fun <T : Parcelable> Bundle.parcelableArray(key: String, clazz: Class<T>): ArrayList<T>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableArrayList(key, clazz)
        } else {
            @Suppress("DEPRECATION") getParcelableArrayList(key)
        }

    /**
     * The column count comes from the R.string.screenSize resource, and landscape images get fewer
     * columns. For example, "normal" gives 3 for "landscape" and 4 otherwise. A null imageType
     * counts as not landscape, and an unknown size falls back to 3 or 4.
     */
    fun gridColumnsHelper(imageType: String?=null): Int {
        val isLandscape = imageType == "landscape"
        return when (resources.getString(R.string.screenSize)) {
            "small" -> if (isLandscape) 2 else 3
            "normal" -> if (isLandscape) 3 else 4
            "large" -> if (isLandscape) 3 else 5
            "xlarge" -> if (isLandscape) 4 else 6
            "small-land" -> if (isLandscape) 3 else 5
            "normal-land" -> if (isLandscape) 4 else 6
            "large-land" -> if (isLandscape) 5 else 7
            else -> if (isLandscape) 3 else 4
        }
    }

    /**
     * Falls back to R.string.network_error when the strings map has no entry or an empty one. It
     * is not cancelable, so the user has to press the button.
     */
    fun showNetworkErrorDialog() {
        val title: String? = AppController.getStringsMap()["no_internet_connection"]
        if (title.isNullOrEmpty()) {
            showCustomDialog(title = getString(R.string.network_error), icon = R.drawable.wi_fi, firstButtonText = getString(R.string.ok_), cancelable = false)
        } else {
            showCustomDialog(title = title, icon = R.drawable.wi_fi, firstButtonText = getString(R.string.ok_), cancelable = false)
        }
    }

    /**
     * Any other value, including null, gives the settings bar.
     */
    fun topBarType(fromScreen: String?): TopBarType {
        return when (fromScreen) {
            "from_screen_settings" -> TopBarType.SETTINGS_TOP_BAR
            "from_screen_main" -> TopBarType.MAIN_TOP_BAR
            else -> TopBarType.SETTINGS_TOP_BAR
        }
    }

    /**
     * Uses the child manager and the tag "LoadingDialog". hideLoadingDialog looks up that same
     * manager and tag, so only this fragment can hide it.
     */
    fun showLoadingDialog() {
        val show = LoadingDialog.newInstance()
        show.show(childFragmentManager, "LoadingDialog")
    }

    /**
     * If the dialog was shown more than once, only the first fragment found by the tag is
     * dismissed.
     */
    fun hideLoadingDialog() {
        val fragment = childFragmentManager.findFragmentByTag("LoadingDialog")
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * The register button logs out with the reason "Create Account", which takes the guest to the
     * sign-in screen.
     */
    fun showRegisterDialog(title: String?) {
        showCustomDialog(
            title = title,
            firstButtonText = AppController.getStringsMap()["cancel"],
            secondButtonText = AppController.getStringsMap()["register"],
            button_two_click = {
                logout("Create Account")
            })
    }

    /**
     * A skip-login or auto-login user counts as a guest and gets the register dialog. Any other
     * user runs the action straight away.
     */
    fun requireRegisteredUser(title: String?, action: () -> Unit) {
        if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
            showRegisterDialog(title)
        } else {
            action()
        }
    }

    /** Same as the View extension below, in the call form the details screen uses. */
    @JvmName("setRestrictedClickListenerOn")
    fun setRestrictedClickListener(view: View, title: String?, action: () -> Unit) =
        view.setRestrictedClickListener(title, action)

    /**
     * The guest check runs on each click, not when the listener is set, so a login change after
     * setup still applies.
     */
    fun View.setRestrictedClickListener(title: String?, action: () -> Unit) {
        this.setOnClickListener {
            if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
                showRegisterDialog(title)
            } else {
                action()
            }
        }
    }

    /**
     * Colors are tried in order: AppController's color if it is set and not transparent, then the
     * reseller color from preferences, then the app's default background resource. The preference
     * color is used even if it is transparent.
     */
    fun setBackground(view: View, context: Context) {
        val mainResellerColor = AppController.getMainResellerColor()?.getAsColor()
        if (mainResellerColor != null && mainResellerColor != Color.TRANSPARENT) {
            view.setBackgroundColor(mainResellerColor)
        } else if (PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor() != null) {
            view.setBackgroundColor(PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()!!)
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background_color))
        }
    }
}
