/*
 * Shows the user-profile picker screen. onCreate lays out the screen edge to edge, reads the
 * new-user flag from the launching intent, restores the last profile's language and string table,
 * and then either shows a network error or adds the picker fragment. The flag must be read before
 * addFragment, which passes it on to the fragment.
 */
package com.garrilin.ui.activity

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityChooseUserProfileBinding
import com.garrilin.ui.fragments.user_profile.ChooseUserProfileFragment
import com.garrilin.utils.PreferencesManager

class ChooseUserProfileActivity : BaseActivity() {
    private lateinit var binding: ActivityChooseUserProfileBinding
    private var fromNewUserRegister:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        binding = ActivityChooseUserProfileBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Pads the root by the system-bar insets so content stays clear of the status and
        // navigation bars, and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        intent.extras?.apply {
            // getBoolean gives false when the key is absent.
            fromNewUserRegister = getBoolean("is_new_user")
            clear()
        }

        setupLastUsedLanguage()

        setBackground(binding.chooseUserProfileWrapper, this.applicationContext)
        // With no stored user, the early return skips addFragment, so only the error dialog is
        // shown.
        if (PreferencesManager.getUser() == null) {
            showNetworkErrorDialog()
            return
        }

        addFragment(savedInstanceState)
    }

    private fun setupLastUsedLanguage() {
        val loggedInProfile = PreferencesManager.getLastLoggedInAccountProfile()

        loggedInProfile?.let {
            // Only a non-empty code replaces the selected language; the string table is loaded
            // either way.
            if (loggedInProfile.languageCode != null && !loggedInProfile.languageCode.isEmpty()) {
                PreferencesManager.putSelectedLanguage(loggedInProfile.languageCode)
            }
        }

        AppController.setStringsMap(PreferencesManager.getActiveStringsTable())
    }

    override fun populateTexts() {
    }

    private fun addFragment(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would duplicate it.
        if (savedInstanceState == null) {
            val fragment = ChooseUserProfileFragment()
            // Arguments are set only for new users, so otherwise the fragment finds no
            // "is_new_user" key.
            if (fromNewUserRegister) {
                val bundle = Bundle()
                bundle.putBoolean("is_new_user", fromNewUserRegister)
                fragment.arguments = bundle
            }
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.user_profile_fragment_container_view, fragment)
                .commit()
        }
    }

    private val TAG: String = ChooseUserProfileActivity::class.java.simpleName
}
