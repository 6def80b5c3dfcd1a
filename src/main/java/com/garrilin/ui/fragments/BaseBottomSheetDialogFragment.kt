/*
 * Provides the base for bottom sheets: it gives each sheet a rounded background and then lets
 * subclasses fill in their text through populateTexts once the view exists. It also holds shared
 * helpers for showing a custom dialog or a loading dialog, for a logout sequence, for gating
 * actions behind a registered-user check, for reading a Bundle across Android versions, and for
 * coloring views or drawables from reseller colors with fallbacks. The logout sequence stops
 * playback on the server before it clears stored preferences and restarts at sign-in. The helpers
 * keep no state in the fragment; they read global state from AppController and PreferencesManager.
 */
package com.garrilin.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.player.PlayerViewModel
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.dialogs.LoadingDialog
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.getAsColor
import com.garrilin.utils.PreferencesManager

import java.io.Serializable

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Called from onViewCreated after the background is applied, so implementations run against a
     * view that already exists.
     */
    abstract fun populateTexts()

    /**
     * Returns an empty View, so a subclass that does not override this shows only the rounded
     * background.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The background is set before populateTexts so subclass text setup runs on an already
        // styled sheet.
        setupDialogBackground(view)
        populateTexts()
    }

    /**
     * The parent is made transparent so its square background does not show behind the rounded
     * corners of the drawable.
     */
    private fun setupDialogBackground(view: View) {
        // Setting the background of the root view
        view.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_sheet_rounded)

        // Parent container gets a transparent background
        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The container lookup waits until the dialog is shown, when the sheet layout exists; if
        // the container is not found, ?.let leaves the dialog unchanged.
        dialog.setOnShowListener { di ->
            val d = di as BottomSheetDialog
            d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                // Applying the rounded background drawable
                bottomSheet.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_sheet_rounded)
            }
        }
        return dialog
    }

    fun showCustomDialog(
        title: String?,
        message: String? = null,
        icon: Int? = null,
        firstButtonText: String? = null,
        secondButtonText: String? = null,
        cancelable: Boolean? = true,
        button_one_click: (() -> Unit)? = null,
        button_two_click: (() -> Unit)? = null
    ): CustomDialog {
        val customDialog = CustomDialog.newInstance(
            title,
            message,
            icon,
            firstButtonText,
            secondButtonText,
            cancelable,
            button_one_click,
            button_two_click
        )
        // The dialog uses parentFragmentManager with a fixed tag, and the instance is returned so
        // the caller can dismiss it later.
        customDialog.show(parentFragmentManager, "custom_dialog_tag")
        return  customDialog
    }

    /**
     * The order matters: the stop-player report reads the access token, so it must run before
     * PreferencesManager.logout clears stored data. finishAffinity then closes the task's
     * activities so that sign-in is left on top.
     */
    fun logout(reason: String){
        SegmentEvents.logout(reason)
        LivePlayerSignalReceiver.resetALl()
        sendStopPlayerEvent()
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)

        PreferencesManager.logout()
        startActivity(Intent(requireContext(), SignInActivity::class.java))
        activity?.finishAffinity()
    }

    /**
     * The stop is reported only when both a player instance and an access token exist; otherwise
     * nothing is sent.
     */
    private fun sendStopPlayerEvent(){
        val exoPlayer = ExoPlayerSingleton.getInstance(requireContext())
        // ViewModelProvider(this) scopes the view model to this fragment, not to the activity.
        val playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        val token = PreferencesManager.getToken()?.access_token
        if(exoPlayer.player != null && token != null){
            // The player position is in milliseconds and is converted to seconds before it is
            // sent.
            val elapsedTime = DateTimeUtil.millisecondsToSeconds(exoPlayer.player!!.currentPosition)
            val accessToken = resources.getString(R.string.access_token_string, token)
            val deviceType = DeviceUtil.getDeviceKind(requireContext())
            val deviceId = PreferencesManager.getDeviceId()
            val accountProfileId = PreferencesManager.getLastLoggedInAccountProfile()?.id
            playerViewModel.stopActivePlayer(
                accessToken,
                deviceType,
                elapsedTime,
                deviceId,
                accountProfileId
            )
        }
    }

    /**
     * From API 33 the typed overload is used; older versions fall back to the untyped call, whose
     * result is taken as T.
     */
    fun <T : Parcelable?> Bundle.parcelable(key: String, clazz: Class<T>): T? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, clazz)
        else -> getParcelable(key) //This method is deprecated for SDK 33 but still available on lower SDKs
    }

    fun <T : Parcelable> Bundle.parcelableList(name: String, clazz: Class<T>): ArrayList<T>? =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableArrayList(
                name,
                clazz
            )
            else -> getParcelableArrayList(name) //This method is deprecated for SDK 33 but still available on lower SDKs
        }

    /**
     * On older versions the class argument is not used, and the result is cast unchecked to T.
     */
    fun <T : Serializable> Bundle.serializable(name: String, clazz: Class<T>): T? =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializable(name, clazz)
            else -> @Suppress("DEPRECATION", "UNCHECKED_CAST") (getSerializable(name) as T?)
        }

    /**
     * The tag "LoadingDialog" and childFragmentManager must match what hideLoadingDialog looks up.
     */
    fun showLoadingDialog() {
        val dialog = LoadingDialog.newInstance() // Use the newInstance method to create a new instance of LoadingDialog
        dialog.show(childFragmentManager, "LoadingDialog")
    }

    fun hideLoadingDialog() {
        // If no loading dialog is attached, the lookup returns null and nothing happens.
        val fragment = childFragmentManager.findFragmentByTag("LoadingDialog")
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Only the second button has an action, and it logs out with reason "Create Account" so the
     * user ends up on sign-in to register.
     */
    fun showRegisterDialog(title: String?){
        showCustomDialog(
            title = title,
            firstButtonText = AppController.stringsMap["cancel"],
            secondButtonText = AppController.stringsMap["register"],
            cancelable = true,
            button_two_click = {
                logout("Create Account")
            }
        )
    }

    fun requireRegisteredUser(title: String?, action: () -> Unit){
        // The action runs only for a user who neither skipped login nor was auto-logged in;
        // everyone else sees the register prompt.
        if(!PreferencesManager.getLoggedWithSkip() && !PreferencesManager.isAutoLoginUser()){ // Registered user performs action
            action()
        } else {
            showRegisterDialog(title)
        }
    }

    /**
     * The check happens on each click, not when the listener is attached, so later changes in
     * login state are picked up.
     */
    fun View.setRestrictedClickListener(title: String?, action: () -> Unit) {
        setOnClickListener {
            requireRegisteredUser(title, action)
        }
    }

    /**
     * The color comes from AppController first, if it is non-null and nonzero, then from the
     * stored reseller colors, then from the resource default. For example, a value that parses to
     * 0 skips the first source.
     */
    fun setBackground(view: View, context: Context){
        val backgroundColor = AppController.mainResellerColor?.getAsColor()
        if (backgroundColor != null && backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor)
        } else {
            if (PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor() != null) {
                view.setBackgroundColor(PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()!!)
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background_color))
            }
        }
    }

    /**
     * This uses the same precedence as setBackground but tints a drawable in place instead of
     * setting a view color.
     */
    fun setDrawableBackground(backgroundDrawable: Drawable, context: Context){
        val backgroundColor = AppController.mainResellerColor?.getAsColor()
        if (backgroundColor != null && backgroundColor != 0) {
            setDrawableColor(backgroundDrawable, backgroundColor)
        } else {
            if (PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor() != null) {
                val backgroundColor = PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()!!
                setDrawableColor(backgroundDrawable, backgroundColor)
            } else {
                setDrawableColor(backgroundDrawable, ContextCompat.getColor(context, R.color.main_background_color))
            }
        }
    }

    /**
     * Only shape, gradient and color drawables are tinted; any other drawable type is left
     * unchanged.
     */
    fun setDrawableColor(backgroundDrawable: Drawable, color: Int) {
        when (backgroundDrawable) {
            is ShapeDrawable -> backgroundDrawable.paint.color = color
            is GradientDrawable -> backgroundDrawable.setColor(color)
            is ColorDrawable -> backgroundDrawable.color = color
        }
    }
}
