/*
 * Shows the available subtitle language codes as language names in the app's selected language,
 * followed by a "none" entry. newInstance puts the codes in the arguments, onCreate moves them
 * into a field, and onSaveInstanceState keeps that field across recreation. A tap reports the
 * choice to the host activity through SubtitlesDialogInterface and then dismisses the dialog.
 */
package com.garrilin.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.SubtitlesDialogBinding
import com.garrilin.interfaces.SubtitlesDialogInterface
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.toFirstLetterUppercase
import java.util.Locale

class SubtitlesDialog : BaseDialogFragment() {

    private lateinit var binding: SubtitlesDialogBinding

    companion object {
        const val SUBTITLES_DIALOG_TAG = "subtitles_dialog_tag"

        private const val SUBTITLES_LIST = "subtitles_list_key"

        fun newInstance(
            subtitles: Array<String>
        ): SubtitlesDialog {
            val args = Bundle()

            args.putStringArray(SUBTITLES_LIST, subtitles)

            val fragment = SubtitlesDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var subtitlesDialogInterface: SubtitlesDialogInterface

    private var subtitlesList: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is read first because the arguments are cleared right after this read.
        subtitlesList = savedInstanceState?.getStringArray(SUBTITLES_LIST)
            ?: arguments?.getStringArray(SUBTITLES_LIST)

        // The arguments are cleared after reading; the list is kept in the saved instance state.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray(SUBTITLES_LIST, subtitlesList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.subtitles_dialog, null, false)
        binding = SubtitlesDialogBinding.bind(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val background = binding.subtitlesDialogRoot.background
        setBackground(background)

        // A null or empty list sets no adapter, so the list shows no entries.
        subtitlesList?.let { subtitlesArray ->
            if (subtitlesArray.isEmpty()) return@let
            val currentLanguage = PreferencesManager.getSelectedLanguage()
            val subtitlesDisplayNamesList = getLanguageDisplayNames(subtitlesArray.toList(), currentLanguage)
            val adapter = ArrayAdapter<String>(
                requireContext(),
                android.R.layout.simple_list_item_1,
                subtitlesDisplayNamesList
            )
            binding.subtitlesList.adapter = adapter
            binding.subtitlesList.setOnItemClickListener { _, _, i, _ ->
                val str = if (i == subtitlesDisplayNamesList.size - 1) {
                    subtitlesDisplayNamesList[i]
                } else {
                    subtitlesArray[i]
                }
                subtitlesDialogInterface.selectedSubtitle(str)
                dialog?.dismiss()
            }
        }
    }

    /**
     * Each code becomes a Locale whose language name is rendered in the current app language and
     * then passed through toFirstLetterUppercase. When the "none" string is missing, the elvis
     * return leaves the list without a trailing entry.
     */
    private fun getLanguageDisplayNames(languageCodes: List<String>, currentLang: String): List<String> {
        val locale = Locale(currentLang)
        return languageCodes
            .map { code -> Locale(code).getDisplayLanguage(locale).toFirstLetterUppercase() }
            .toMutableList()
            .apply {
                add(AppController.stringsMap["none"] ?: return@apply)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the host activity is used here, unlike InputDialog, and the cast throws if that
        // activity does not implement the interface.
        subtitlesDialogInterface = activity as SubtitlesDialogInterface
    }

    override fun populateTexts() {
        binding.subtitlesDialogTitle.text = AppController.stringsMap["select_subtitles"]
    }
}
