/*
 * Lets a user ask for a password reset by typing an email address. onCreate builds the view,
 * obtains the view model, styles the system bars, background, button and logo from reseller
 * settings, then attaches listeners. Each edit to the input is checked against
 * Patterns.EMAIL_ADDRESS, and only a valid address enables Next. Next asks for confirmation, and
 * on yes the trimmed, lowercased email goes to the view model. The observer set up in
 * setupViewModels chooses a result dialog from the response fields, and its OK handler dismisses
 * the dialog and navigates back.
 */
package com.garrilin.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivityForgotPasswordBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.getAsColor
import com.garrilin.utils.loadImageSource
import com.garrilin.viewmodels.ForgotPassViewModel

class ForgotPasswordActivity : BaseActivity() {

    private val TAG = ForgotPasswordActivity::class.java.simpleName


    private lateinit var binding: ActivityForgotPasswordBinding
    private lateinit var forgotPassViewModel: ForgotPassViewModel

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // The binding is assigned before super.onCreate, so it is already set if the base class
        // calls populateTexts during that call.
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )
            insets
        }
        // The view model has to exist here because setupViewModels and resetPassword both use it.
        forgotPassViewModel = ViewModelProvider(this)[ForgotPassViewModel::class.java]
        SegmentEvents.screenVisited("Forgot Password")
        setupSystemBarColors()
        setupViewModels()
        setupBackground()
        setupButtonColor()
        setupAppLogo()
        setTextListener()
        setBackButtonClick()

    }


    private fun setupSystemBarColors() {
        // The colour is taken from the in-memory reseller colour first, then from the stored
        // reseller colours, then from the app's default background resource.
        val colorInt = AppController.mainResellerColor?.getAsColor()
            ?: PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()
            ?: ContextCompat.getColor(this, R.color.main_background_color)

        val insetsController = WindowCompat.getInsetsController(window, window.decorView)

        val isLightBackground = isColorLight(colorInt)

        // A light background gets dark bar icons and a dark background gets light ones.
        insetsController.isAppearanceLightStatusBars = isLightBackground
        insetsController.isAppearanceLightNavigationBars = isLightBackground
    }

    private fun isColorLight(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Weighted luma scaled to the range 0 to 1. Grey 128 gives about 0.502, so 1 - 0.502 =
        // 0.498 is below 0.5 and counts as light. Grey 127 gives about 0.498, which yields 0.502
        // and counts as dark.
        val brightness = (0.299 * red + 0.587 * green + 0.114 * blue) / 255
        return 1 - brightness < 0.5
    }


    override fun populateTexts() {
        binding.forgotPassMessage2.setText(AppController.getStringsMap()["forgot_password_instruction"])
        binding.forgotPassInput.setHint(AppController.getStringsMap()["example_mail"])
        binding.forgotPassMessage3.setText(AppController.getStringsMap()["enter_email"])
        binding.forgotPassButtonNext.setText(AppController.getStringsMap()["next"])
        binding.forgotPassTitleTv.text = AppController.getStringsMap()["forgot_password_title"]
    }

    private fun setupBackground() {

        val basicReseller = ResellerRepository.getCachedBasicReseller()
        val useAdminBackground = ResellerProvider.useAdminWelcomeBackground()
        // The admin image is used only when the flag is on and the cached reseller has a non-empty
        // background image. The root always gets the base background as well.
        if (useAdminBackground && basicReseller != null && !basicReseller.backgroundImage.isNullOrEmpty()) {
            Glide.with(this).load(basicReseller.backgroundImage).into(binding.forgotPassBackground)
        } else {
            setBackground(binding.forgotPassBackground, applicationContext)
        }
        setBackground(binding.root, applicationContext)

    }


    private fun setupAppLogo() {
        val reseller = ResellerRepository.getCachedBasicReseller()
        val logo = ResellerProvider.getAppLogo(reseller)

        val shouldShowLogo =  reseller?.showLogoInStartSessionScreen

        Logger.log(TAG, "setupAppLogo: shouldShow: $shouldShowLogo")

        // Because && binds tighter than ||, the logo is hidden when there is no logo at all, or
        // when the admin background is in use and showLogoInStartSessionScreen is not explicitly
        // true. A null flag counts as not true.
        if (logo == null || shouldShowLogo != true && ResellerProvider.useAdminWelcomeBackground()) {
            binding.forgotPassLogo.visibility = View.GONE

        } else {
            Glide.with(this)
                .loadImageSource(logo)
                .into(binding.forgotPassLogo)
            binding.forgotPassLogo.visibility = View.VISIBLE
        }
    }

    private fun setTextListener() {

        binding.forgotPassInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {

                // Trimming means surrounding spaces do not fail the match, and empty input fails
                // it and shows the error. Each valid edit calls setupButtonClick again, which
                // replaces the previous click listener rather than adding another.
                if (Patterns.EMAIL_ADDRESS.matcher(binding.forgotPassInput.text.toString().trim()).matches()) {
                    binding.forgotPassButtonNext.isEnabled = true
                    setupButtonClick()
                    binding.forgotPassHint.isErrorEnabled = false
                    binding.forgotPassHint.error = null
                } else {
                    binding.forgotPassButtonNext.isEnabled = false
                    binding.forgotPassHint.isErrorEnabled = true
                    binding.forgotPassHint.setErrorIconDrawable(0) // Remove the icon
                    binding.forgotPassHint.error = (AppController.getStringsMap()["invalid_email"])

                }
            }

        })
    }
    private fun setupButtonColor(){


        // When the flag is off, the button keeps the colour set in its layout.
        val useAdminButtonColor=  ResellerProvider.useAdminButtonColorOnLogin()

        if(useAdminButtonColor){
            val reseller = ResellerRepository.getCachedBasicReseller()
            binding.forgotPassButtonNext.applyDefaultResellerColor(reseller)

        }

    }

    private fun setupButtonClick() {
        binding.forgotPassButtonNext.setOnClickListener {
            // Only the yes button gets a handler here, so choosing no just closes the dialog.
            showCustomDialog(
                AppController.getStringsMap()["are_you_sure_forgot_pass_text"],
                firstButtonText = AppController.getStringsMap()["yes"],
                secondButtonText = AppController.getStringsMap()["no"],
                button_one_click = { onYesDialog() })
        }
    }

    private fun onYesDialog() {

        resetPassword()
        // The open dialog is found by its tag and dismissed. The nullable cast makes a missing
        // fragment a no-op.
        val customDlg = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDlg?.dismiss()

    }

    private fun resetPassword() {

       // The same trimming as the validator is applied, and lowercasing makes the address
       // case-insensitive before sending.
       val email =  binding.forgotPassInput.text.toString().trim().lowercase()
       forgotPassViewModel.resetPassword(email=email,"")

    }

    private fun setupViewModels() {

       val passResponseMLD = forgotPassViewModel.getResetPassword()
        // The observer is tied to this activity's lifecycle. The branches are tested in order, so
        // a non-empty userWithoutSocial shows success even when the social fields are also set.
        // Any combination not matched here, such as a null userWithSocial with an empty
        // userWithoutSocial, shows no dialog.
        passResponseMLD.observe(this) {
            if(it == null){
                // A null response shows the generic error with an icon and leaves the user on the
                // screen.
                showCustomDialog(AppController.getStringsMap()["something_went_wrong"],icon = R.drawable.error_dialog_icon)
            }else if((!(it.userWithoutSocial.isNullOrEmpty())) ){
                showCustomDialog(AppController.getStringsMap()["password_reset_success"],
                    firstButtonText = AppController.getStringsMap()["ok"],
                    button_one_click = { onOkDialogClick() })
            }else if(!(it.userWithSocial.isNullOrEmpty()) && !(it.loggedType.isNullOrEmpty())){
                showCustomDialog(AppController.getStringsMap()["email_associated_with_social"],
                    firstButtonText = AppController.getStringsMap()["ok"],
                    button_one_click = { onOkDialogClick() })
            }else if(it.userWithSocial?.isEmpty() == true && it.userWithoutSocial.isNullOrEmpty()){
                // This branch needs userWithSocial to be an empty, non-null value. Its dialog has
                // no click handler, so the user stays on the screen to correct the address.
                showCustomDialog(AppController.getStringsMap()["error_email_does_not_exist"],
                    firstButtonText = AppController.getStringsMap()["ok"]
                )
            }
        }
    }

    private fun onOkDialogClick() {
        val customDlg = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDlg?.dismiss()
        // Going back through the dispatcher runs any registered back callbacks before the activity
        // finishes.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun setBackButtonClick() {
        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()  // This will trigger the normal back flow
        }
    }
}
