/*
 * Lets the user pick a Bible, then one of its books, then a chapter, through three dropdowns that
 * depend on one another, and shows that chapter's text. Each pick clears everything below it and
 * asks BibleViewModel for the next level. The matching LiveData observer then stores the list,
 * fills and enables the next dropdown and opens it. The current lists and the picked Bible's type
 * are kept as fragment state, so later clicks can map the shown text back to model objects and
 * send the type with their ids. The host activity must implement BibleInteractor, which the player
 * close button calls.
 */
package com.garrilin.ui.fragments.bible

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider

import com.garrilin.R
import com.garrilin.adapter.CustomArrayAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentBibleBinding
import com.garrilin.interfaces.BibleInteractor
import com.garrilin.models.bible.Bible
import com.garrilin.models.bible.BibleBook
import com.garrilin.models.bible.BibleBookChapter
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.getAsColor
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.BibleViewModel
import com.garrilin.viewmodels.MainViewModel

class BibleFragment : BaseFragment() {

    private val TAG = BibleFragment::class.java.simpleName
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that span
     * throws.
     */
    private var _binding: FragmentBibleBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onAttach by casting the host context; a host that does not implement BibleInteractor
     * fails there with a ClassCastException.
     */
    private lateinit var interactor: BibleInteractor
    private lateinit var mainViewModel: MainViewModel
    private lateinit var bibleViewModel: BibleViewModel
    /**
     * "from_screen_player" shows the player top bar with a close button, and
     * "from_screen_settings" also opens the keyboard once Bibles load. Any other value, null
     * included, shows the base nav view.
     */
    private var fromScreen: String? = null
    /**
     * Type of the last picked Bible; book and chapter requests reuse it because they carry no type
     * of their own.
     */
    private var type: String? = null
    /**
     * Each list mirrors what its dropdown shows, and it is emptied when an upstream pick changes
     * so lookups cannot match stale entries.
     */
    private var bibles: List<Bible> = arrayListOf()
    private var bibleBooks: List<BibleBook> = arrayListOf()
    private var bibleBookChapters: List<BibleBookChapter> = arrayListOf()
    /**
     * Each adapter stays null until the first non-empty list for its level arrives, which is why
     * the reset helpers use safe calls.
     */
    private var biblesAdapter: ArrayAdapter<String>? = null
    private var booksAdapter: ArrayAdapter<String>? = null
    private var chaptersAdapter: ArrayAdapter<String>? = null

    companion object {
        @JvmStatic
        fun newInstance(fromScreen: String) =
            BibleFragment().apply {
                arguments = Bundle().apply {
                    putString("from_screen", fromScreen)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            fromScreen = it.getString("from_screen")
        }
        // The arguments are cleared once read, so a recreated fragment reads fromScreen back from
        // its saved instance state.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("from_screen", fromScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBibleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the nav view's top padding absorbs the system bar inset, and the insets are
        // returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bibleRoot) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.bibleBaseNavView.updatePadding(top = systemBars.top)
            insets
        }

        // Scoped to this fragment, while mainViewModel is scoped to the activity.
        bibleViewModel = ViewModelProvider(this)[BibleViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        setViewModelObservers()

        // Starts the chain; the result comes back through the bibles observer, which is already
        // registered above.
        bibleViewModel.getAllBibles()

        setFieldsItemClickListeners()

        setScreen()

        setFieldsSelectivity()

        binding.bibleRoot.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
        }
    }

    private fun setScreen() {
        setBackground(binding.bibleRoot, requireContext())

        if (fromScreen == "from_screen_player") {
            binding.biblePlayerTopBar.visibility = View.VISIBLE

            binding.bibleTitle.text = AppController.stringsMap["bibles"]

            binding.bibleCloseBtn.setOnClickListener {
                interactor.onBibleCloseButtonClick()
            }

        } else {
            binding.bibleBaseNavView.visibility = View.VISIBLE
            binding.bibleBaseNavView.setText(AppController.stringsMap["bibles"])
        }

    }

    private fun setViewModelObservers() {
        bibleViewModel.bibles.observe(viewLifecycleOwner) {
            // Null or empty results are ignored, so a dropdown disabled by a reset stays disabled
            // until real data arrives.
            if (it != null && it.isNotEmpty()) {
                Logger.log(TAG, "bibles: ${it.size}")
                this.bibles = it
                binding.bibleAllBiblesDropdown.isEnabled = true
                addBiblesToDropdown(it)
            }
        }
        bibleViewModel.bibleBooks.observe(viewLifecycleOwner) {
            if (it != null && it.isNotEmpty()) {
                Logger.log(TAG, "bibleBooks: ${it.size}")
                this.bibleBooks = it
                binding.bibleBooksDropdown.isEnabled = true
                addBibleBooksToDropdown(it)
            }
        }
        bibleViewModel.bibleBookChapters.observe(viewLifecycleOwner) {
            if (it != null && it.isNotEmpty()) {
                Logger.log(TAG, "bibleBookChapters: ${it.size}")
                this.bibleBookChapters = it
                binding.bibleChaptersDropdown.isEnabled = true
                addBibleBookChaptersToDropdown(it)
            }
        }
        bibleViewModel.bibleBookChapterContent.observe(viewLifecycleOwner) {
            // Content is HTML; when it is empty the text view keeps the blank text set by
            // resetChaptersContent.
            if (it != null && !it.content.isNullOrEmpty()) {
                Logger.log(TAG, "bibleBookChapterContent: $it")
                addChapterContent(it.content!!)
            }
        }
    }

    private fun addBiblesToDropdown(list: List<Bible>) {
        // Bibles without a name are left out, so three Bibles with an unnamed middle one give a
        // two-item dropdown.
        val data = ArrayList<String>()
        list.forEach {
            if (!it.name.isNullOrEmpty()) {
                data.add(it.name!!)
            }
        }
        biblesAdapter =
            CustomArrayAdapter(
                requireContext(),
                R.layout.dropdown_item,
                data,
                getDropdownItemColor()
            )
        binding.bibleAllBiblesDropdown.setAdapter(biblesAdapter)
        binding.bibleAllBiblesDropdown.isEnabled = true

        // Posted so focus and showDropDown run after the adapter change has been processed; an
        // empty adapter has nothing to show, so it is skipped.
        binding.bibleAllBiblesDropdown.post {
            if (biblesAdapter != null && biblesAdapter!!.count > 0) {
                binding.bibleAllBiblesDropdown.requestFocus()
                binding.bibleAllBiblesDropdown.showDropDown()

                // Only the settings entry point pops the keyboard automatically.
                if (fromScreen == "from_screen_settings")
                    KeyboardUtil.showKeyboard(requireActivity())
            }
        }

    }

    private fun addBibleBooksToDropdown(list: List<BibleBook>) {
        val data = ArrayList<String>()
        list.forEach {
            if (!it.name.isNullOrEmpty()) {
                data.add(it.name!!)
            }
        }
        Logger.log(TAG, "adding books to dropdown 2")

        booksAdapter =
            CustomArrayAdapter(requireContext(), R.layout.dropdown_item, data, getDropdownItemColor())
        binding.bibleBooksDropdown.setAdapter(booksAdapter)
        binding.bibleBooksDropdown.isEnabled = true

        binding.bibleBooksDropdown.post {
            if (booksAdapter != null && booksAdapter!!.count > 0) {
                binding.bibleBooksDropdown.requestFocus()
                binding.bibleBooksDropdown.showDropDown()
            }
        }

        Logger.log(TAG, "adding books to dropdown 4")
    }

    private fun addBibleBookChaptersToDropdown(list: List<BibleBookChapter>) {
        val data = ArrayList<String>()
        list.forEach {
            // Chapters are listed by reference text rather than by name.
            if (!it.reference.isNullOrEmpty()) {
                data.add(it.reference!!)
            }
        }
        chaptersAdapter =
            CustomArrayAdapter(requireContext(), R.layout.dropdown_item, data, getDropdownItemColor())
        binding.bibleChaptersDropdown.setAdapter(chaptersAdapter)
        binding.bibleChaptersDropdown.isEnabled = true

        binding.bibleChaptersDropdown.post {
            if (chaptersAdapter != null && chaptersAdapter!!.count > 0) {
                binding.bibleChaptersDropdown.requestFocus()
                binding.bibleChaptersDropdown.showDropDown()
            }
        }
    }

    /**
     * Converting to a plain string drops the styling spans: tags are stripped and entities
     * decoded, but bold or italics are lost.
     */
    private fun addChapterContent(content: String) {
        val chapterContent = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.bibleChapterContentTv.text = chapterContent.toString()
    }

    private fun setFieldsItemClickListeners() {
        binding.bibleAllBiblesDropdown.setOnItemClickListener { parent, view, position, id ->
            resetBooksDropdown()
            resetChaptersDropdown()
            resetChaptersContent()
            // The dropdown may be filtered and skips blank names or references, so each item is
            // looked up in its list by the text shown at the picked position.
            val name = parent.getItemAtPosition(position) as? String
            val bible = bibles.firstOrNull { it.name == name } ?: return@setOnItemClickListener
            type = bible.type
            // With a missing type or id no request is sent, and the books dropdown stays disabled
            // from the reset.
            if (!bible.type.isNullOrEmpty() && !bible.id.isNullOrEmpty()) {
                bibleViewModel.getBibleBooks(bible.type!!, bible.id!!)
            }
        }
        binding.bibleBooksDropdown.setOnItemClickListener { parent, view, position, id ->
            resetChaptersDropdown()
            resetChaptersContent()
            val name = parent.getItemAtPosition(position) as? String
            val book = bibleBooks.firstOrNull { it.name == name } ?: return@setOnItemClickListener
            // The type comes from the earlier Bible pick, not from the book.
            if (!type.isNullOrEmpty() && !book.bibleId.isNullOrEmpty() && !book.id.isNullOrEmpty()) {
                bibleViewModel.getBibleBookChapters(type!!, book.bibleId!!, book.id!!)
            }
        }
        binding.bibleChaptersDropdown.setOnItemClickListener { parent, view, position, id ->
            KeyboardUtil.hideKeyboard(requireActivity())
            resetChaptersContent()
            val reference = parent.getItemAtPosition(position) as? String
            val chapter = bibleBookChapters.firstOrNull { it.reference == reference }
                ?: return@setOnItemClickListener
            if (!type.isNullOrEmpty() && !chapter.bibleId.isNullOrEmpty() && !chapter.id.isNullOrEmpty()) {
                bibleViewModel.getBibleBookChapterContent(
                    type!!,
                    chapter.bibleId!!,
                    chapter.id!!
                )
            }
        }
    }

    private fun resetBooksDropdown() {
        // Emptying the adapter and the backing list, clearing the text and disabling the field
        // return the books level to its state before any Bible was picked.
        booksAdapter?.clear()
        booksAdapter?.notifyDataSetChanged()
        bibleBooks = arrayListOf()
        binding.bibleBooksDropdown.clearListSelection()
        binding.bibleBooksDropdown.setText("")
        binding.bibleBooksDropdown.isEnabled = false
        Logger.log(TAG, "resetting books dropdown")
    }

    private fun resetChaptersDropdown() {
        // Same reset as for books, applied to the chapters level.
        chaptersAdapter?.clear()
        bibleBookChapters = arrayListOf()
        binding.bibleChaptersDropdown.clearListSelection()
        binding.bibleChaptersDropdown.setText("")
        binding.bibleChaptersDropdown.isEnabled = false
    }

    private fun resetChaptersContent() {
        binding.bibleChapterContentTv.text = ""
    }

    private fun setFieldsSelectivity() {
        // Allowing the soft keyboard on focus lets the user type into each dropdown to filter it.
        binding.bibleAllBiblesDropdown.showSoftInputOnFocus = true
        binding.bibleBooksDropdown.showSoftInputOnFocus = true
        binding.bibleChaptersDropdown.showSoftInputOnFocus = true
    }

    override fun populateTexts() {
        // Hints come from the app's shared string map under these keys.
        binding.bibleAllBiblesDropdown.hint = AppController.stringsMap["bibles"]
        binding.bibleBooksDropdown.hint = AppController.stringsMap["books"]
        binding.bibleChaptersDropdown.hint = AppController.stringsMap["chapters"]
    }

    // Prefers the app's reseller color, then the stored one, then the default background color
    @ColorInt
    private fun getDropdownItemColor(): Int {
        // Example: if the reseller color resolves to transparent, the stored color is tried next;
        // if that is null too, the default background resource is used. A stored transparent color
        // is still accepted, because only the first branch checks for transparency.
        return if (AppController.mainResellerColor?.getAsColor() != null
            && AppController.mainResellerColor?.getAsColor() != Color.TRANSPARENT
        ) {
            AppController.mainResellerColor!!.getAsColor()!!
        } else if (PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor() != null) {
            PreferencesManager.getResellerColors()!!.mainResellerColor!!.getAsColor()!!
        } else {
            return ContextCompat.getColor(requireContext(), R.color.main_background_color)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast happens here so the interactor is ready before any view listener can call it.
        interactor = context as BibleInteractor
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; the observers are tied to
        // viewLifecycleOwner, so they stop along with it.
        _binding = null
    }
}
