/*
 * Base class for the app's activities. Its onCreate runs the subclass's populateTexts and locks
 * phones to portrait, and the class supplies shared helpers. Error and info dialogs all go through
 * showCustomDialog, mostly with texts looked up in AppController.stringsMap. Other helpers read
 * typed intent and bundle extras across API levels, add or remove a dark overlay on a view, pick a
 * grid column count and choose a background color. A further pair of helpers gates actions for
 * users who skipped login or were logged in automatically, steering them toward logout, which
 * stops playback, clears the session and restarts at SignInActivity.
 */
package com.garrilin.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.player.PlayerViewModel
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.getAsColor
import java.io.Serializable

abstract class BaseActivity : AppCompatActivity() {

    private val TAG = BaseActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs during the subclass's call to super.onCreate, so it sees only what the subclass set
        // up before that call.
        populateTexts()
        // Phones are fixed to portrait, while tablets, flagged by the isTablet resource, keep free
        // rotation.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    abstract fun populateTexts()

    /**
     * Every dialog helper below ends here. The dialog is shown in supportFragmentManager under one
     * shared tag and returned so that the caller can keep or dismiss it.
     */
    fun showCustomDialog(
        title: String?,
        message: String? = null,
        icon: Int? = null,
        firstButtonText: String? = null,
        secondButtonText: String? = null,
        cancelable: Boolean? = true,
        button_one_click: (() -> Unit)? = null,
        button_two_click: (() -> Unit)? = null,
        secondButtonColor: Int? = null,
        secondButtonTextColor: Int? = null
    ): CustomDialog {
        val dialog = CustomDialog.newInstance(
            title, message, icon, firstButtonText, secondButtonText, cancelable,
            button_one_click, button_two_click, secondButtonColor, secondButtonTextColor
        )
        dialog.show(supportFragmentManager, "custom_dialog_tag")
        return dialog
    }

    fun showServerErrorDialog(button_one_click: (() -> Unit)? = null) {
        // A key missing from stringsMap yields null, which is passed on unchanged.
        val title: String? = AppController.stringsMap["server_error"]
        val message: String? = AppController.stringsMap["please_try_again"]
        val firstButton: String? = AppController.stringsMap["ok"]

        showCustomDialog(title, message, R.drawable.error_dialog_icon, firstButton, button_one_click = button_one_click)
    }

    fun loginFailedDialog() {
        showCustomDialog(
            AppController.stringsMap["login_failed"], AppController.stringsMap["something_went_wrong"],
            R.drawable.error_dialog_icon
        )
    }

    fun somethingWentWrongDialog() {
        showCustomDialog(
            AppController.stringsMap["something_went_wrong"],
            icon = R.drawable.error_dialog_icon,
        )
    }

    fun showNetworkErrorDialog() {
        val noInternetConnection = AppController.stringsMap["no_internet_connection"]
        // Falls back to the bundled network_error string when the remote text is null or empty.
        if (!noInternetConnection.isNullOrEmpty()) {
            showCustomDialog(
                noInternetConnection, icon = R.drawable.wi_fi,
                firstButtonText = getString(R.string.ok_), cancelable = false
            )
        } else {
            showCustomDialog(
                getString(R.string.network_error),
                icon = R.drawable.wi_fi,
                firstButtonText = getString(R.string.ok_), cancelable = false
            )
        }
    }

    fun showErrorDialog() {
        showCustomDialog(getString(R.string.server_error), icon = R.drawable.error_dialog_icon, firstButtonText = getString(R.string.ok_), cancelable = false)
    }

    /**
     * From API 33 the class-checked overload is used; below that, the untyped result is cast to T
     * without a check.
     */
    fun <T : Serializable> getSerializable(activity: Activity, name: String, clazz: Class<T>): T {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.intent.getSerializableExtra(name, clazz)!!
        } else {
            activity.intent.getSerializableExtra(name) as T
        }
    }

    /**
     * Helpers for programmatic dark overlay effect
     */
    fun View.darken() {
        // mutate gives this view its own drawable instance, so setting its bounds does not affect
        // other users of the same resource. The bounds use the view's size at the moment of the
        // call.
        val darkView = ResourcesCompat.getDrawable(resources, android.R.drawable.screen_background_dark_transparent, context.theme)!!.mutate()
        darkView.setBounds(0, 0, width, height)
        // The drawable is kept in a view tag so that lighten can remove this exact instance from
        // the overlay.
        setTag(R.id.dark_overlay, darkView)
        overlay.add(darkView)
    }

    fun View.lighten() {
        // Does nothing if darken was never called or the overlay was already removed.
        val darkView = getTag(R.id.dark_overlay) as? Drawable
        if (darkView != null) {
            overlay.remove(darkView)
            setTag(R.id.dark_overlay, null)
        }
    }

    fun gridColumnsHelper(): Int {
        // Maps the screenSize resource string to a column count; for example "large-land" gives 7,
        // while "normal" and any unknown value fall through to 4.
        when (resources.getString(R.string.screenSize)) {
            "large" -> {
                return 5
            }
            "small" -> {
                return 3
            }
            "small-land" -> {
                return 5
            }
            "normal-land" -> {
                return 6
            }
            "large-land" -> {
                return 7
            }
            "xlarge" -> {
                return 6
            }
            "normal" -> {
            }
        }
        return 4
    }

    /**
     * Uses the same API 33 split as getSerializable, and returns null when the key is absent.
     */
    fun <T : Parcelable> Bundle.parcelableArray(key: String, clazz: Class<T>): ArrayList<T>? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableArrayList(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            getParcelableArrayList(key)
        }
    }

    /**
     * sendStopPlayerEvent reads the token, device id and profile from PreferencesManager, and it
     * is called before PreferencesManager.logout. Afterwards SignInActivity starts, and
     * finishAffinity finishes this activity along with those below it in the task that share its
     * affinity.
     */
    fun logout(reason: String) {
        SegmentEvents.logout(reason)

        LivePlayerSignalReceiver.resetALl()
        sendStopPlayerEvent()
        // Tells the player activity, through the event bus, to finish.
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)
        PreferencesManager.logout()

        startActivity(Intent(applicationContext, SignInActivity::class.java))
        finishAffinity()
    }

    private fun sendStopPlayerEvent() {
        // A stop is reported only when a player instance exists and an access token is stored;
        // otherwise nothing is sent.
        val instance = ExoPlayerSingleton.getInstance(applicationContext)

        val viewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        val token = PreferencesManager.getToken()?.access_token
        if (instance.player != null && token != null) {
            // currentPosition is in milliseconds, and the request takes the seconds value from
            // DateTimeUtil.
            val millisecondsToSeconds = DateTimeUtil.millisecondsToSeconds(instance.player!!.currentPosition)
            viewModel.stopActivePlayer(
                resources.getString(R.string.access_token_string, token),
                DeviceUtil.getDeviceKind(applicationContext),
                millisecondsToSeconds,
                PreferencesManager.getDeviceId(),
                PreferencesManager.getLastLoggedInAccountProfile()?.id
            )
        }
    }

    /**
     * Its register button logs out with the reason "Create Account", which takes the user to
     * SignInActivity.
     */
    private fun showRegisterDialog(title: String?) {
        val negativeButton: String? = AppController.stringsMap["cancel"]
        val positiveButton: String? = AppController.stringsMap["register"]

        showCustomDialog(title, firstButtonText = negativeButton, secondButtonText =  positiveButton, button_two_click = { logout("Create Account") })
    }

    fun requireRegisteredUser(title: String?, action: () -> Unit) {
        // Users who skipped login or were logged in automatically get the register prompt instead
        // of the action, and everyone else runs it at once.
        if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
            showRegisterDialog(title)
        } else {
            action()
        }
    }

    /**
     * The check runs on each click rather than when the listener is set, so a later change in
     * login state takes effect.
     */
    fun View.setRestrictedClickListener(title: String?, action: () -> Unit) {
        setOnClickListener {
            if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
                showRegisterDialog(title)
            } else {
                action()
            }
        }
    }

    /**
     * Color priority is the in-memory main reseller color when it is set and nonzero, then the
     * color stored in preferences, then the main_background_color resource.
     */
    fun setBackground(view: View, context: Context) {
        val mainResellerColor: Int? = AppController.mainResellerColor?.getAsColor()
        if (mainResellerColor != null && mainResellerColor != 0) {
            // Set the color using a color int
            view.setBackgroundColor(mainResellerColor)
        } else {
            val storedResellerColor = PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()
            if (storedResellerColor != null) {
                view.setBackgroundColor(PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()!!)
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background_color))
            }
        }
    }
}
