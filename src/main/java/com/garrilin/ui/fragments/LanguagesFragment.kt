/*
 * Lists the languages of the stored basic reseller, marks the user's current one, and changes the
 * app language on a tap. The list is the default language followed by the additional ones, with
 * duplicate codes removed, and it is handed to LanguagesAdapter with a Glide manager. A tap keeps
 * the code in selectedLanguage. With a logged-in profile the change goes through UserViewModel,
 * and the observer set up in setViewModels finishes it; with no profile it is saved at once. Both
 * success paths save the language, reload AppController.stringsMap and show a dialog whose OK
 * restarts MainActivity.
 */
package com.garrilin.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.LanguagesAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentLanguagesBinding
import com.garrilin.models.Language
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.UserViewModel

class LanguagesFragment : BaseFragment() {
    private var _binding: FragmentLanguagesBinding? = null
    private val binding get() = _binding!!

    private lateinit var mainViewModel: MainViewModel
    private lateinit var userViewModel: UserViewModel

    private var selectedLanguage = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLanguagesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.languagesRoot) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.languagesNavView.setPadding(
                binding.languagesNavView.paddingLeft,
                systemBars.top,
                binding.languagesNavView.paddingRight,
                binding.languagesNavView.paddingBottom
            )
            insets
        }

        // MainViewModel is scoped to the activity, so the progress bar and shouldResetStories
        // reach the host. UserViewModel is scoped to this fragment alone.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]

        SegmentEvents.screenVisited("Languages")
        setBackground(binding.languagesRoot, requireContext())
        // The observer is registered before any language can be tapped, so a profile result is
        // never missed.
        setViewModels()

        val languagesList = createLanguagesList()
        // The list is changed in place and comes back in the same order; nothing is sorted.
        val sortedList = setSelectedLanguage(languagesList)
        setAdapter(sortedList)
    }

    private fun createLanguagesList(): MutableList<Language>  {
        PreferencesManager.getBasicReseller()?.let {
            val languages = mutableListOf<Language>()
            val defaultLanguage = it.defaultLanguage
            val additionalLanguages = it.additionalLanguages

            // The default language is added first, so it wins the dedup below. For example,
            // default EN with additional EN and FR gives EN (the default), then FR. Languages with
            // a null code collapse to the first one.
            defaultLanguage?.let {defLang -> languages.add(defLang)}
            additionalLanguages?.let { addLang -> languages.addAll(addLang) }

            // Keep only the first language for each language code
            val seen = mutableSetOf<String?>()
            val uniqueLanguages = mutableListOf<Language>()
            for (language in languages) {
                if (seen.add(language.languageCode)) {
                    uniqueLanguages.add(language)
                }
            }

            return uniqueLanguages.toMutableList()
        }
        // With no basic reseller stored, the adapter gets an empty list.
        return mutableListOf()
    }

    private fun setSelectedLanguage(initialLanguages: MutableList<Language>): MutableList<Language> {
        val userLanguage = PreferencesManager.getSelectedLanguage()
        for(language in initialLanguages) {
            // The match is exact and case-sensitive. isSelected is only ever set to true here,
            // never cleared.
            if(language.languageCode == userLanguage) {
                language.isSelected = true
            }
        }

        return initialLanguages
    }

    private fun setAdapter(languagesList: MutableList<Language>) {
        val requestManager = Glide.with(this)
        val languagesAdapter = LanguagesAdapter(languagesList, requestManager) { language ->
            onLanguageClick(language)
        }
        binding.languagesListView.adapter = languagesAdapter
    }

    private fun onLanguageClick(language: Language) {
        // The progress bar is shown before the check, and every branch later hides it: here, in
        // updateUserProfile, or in the observer.
        mainViewModel.showProgressBar(true)
        if(language.languageCode.isNullOrEmpty()) {
            mainViewModel.showProgressBar(false)
            showCustomDialog(
                AppController.stringsMap["something_went_wrong"],
                AppController.stringsMap["please_try_again"],
                R.drawable.error_dialog_icon
            )
        } else {
            // The code is kept in a field because the observer only receives a Boolean and must
            // still know which language to save.
            selectedLanguage = language.languageCode
            updateUserProfile(language.languageCode)
        }
    }

    private fun updateUserProfile(language: String) {
        // With a profile, the language is not saved until the observer reports success.
        val profile = PreferencesManager.getLastLoggedInAccountProfile()
        if(profile != null) {
            val accountProfile = TransformModelUtil.updateAccountProfile(profile, language)
            userViewModel.createUpdateUserProfile(accountProfile)
        } else {
            // With no profile, the language is saved locally right away. The strings are reloaded
            // first, so the dialog text already uses the new language.
            PreferencesManager.putSelectedLanguage(language)
            AppController.stringsMap = PreferencesManager.getActiveStringsTable()
            mainViewModel.showProgressBar(false)

            showCustomDialog(
                AppController.stringsMap["updated_language"],
                null,
                null,
                null,
                null,
                null,
                {
                    onOkClick()
                }
            )
        }
    }

    override fun populateTexts() {
        binding.languagesNavView.setText(AppController.stringsMap["language"])
    }

    private fun setViewModels() {
        userViewModel.userProfile.observe(viewLifecycleOwner) {isUpdated ->
            if(isUpdated == true) {
                PreferencesManager.putSelectedLanguage(selectedLanguage)
                AppController.stringsMap = PreferencesManager.getActiveStringsTable()
                mainViewModel.showProgressBar(false)

                showCustomDialog(
                    AppController.stringsMap["updated_language"],
                    null,
                    null,
                    null,
                    null,
                    null,
                    {
                        onOkClick()
                    }
                )

            } else {
                mainViewModel.showProgressBar(false)
                showCustomDialog(
                    AppController.stringsMap["something_went_wrong"],
                    AppController.stringsMap["please_try_again"],
                    R.drawable.error_dialog_icon
                )
            }
        }
    }

    private fun onOkClick() {
        // The dialog is found by its tag and dismissed only if it is still attached.
        val customDialog = parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        if (customDialog != null) {
            customDialog.dismiss()
        }
        mainViewModel.shouldResetStories = false
        // The activity is finished and a fresh MainActivity is started, so its screens are built
        // again with the reloaded strings map.
        requireActivity().finish()
        val landingIntent = Intent(requireActivity(), MainActivity::class.java)
        startActivity(landingIntent)
    }
}
