/*
 * Shows a vertical list of story categories from the activity-wide StoriesViewModel and opens a
 * display fragment for the chosen one. After the view is created it registers observers and
 * requests the categories, so the list, the top padding and tab-open events all arrive through
 * LiveData. Tapping a category resets the stored page and adds CategoriesStoriesDisplayFragment
 * under a fixed tag. When the CATEGORIES tab opens, it looks up the tagged fragments and either
 * removes the topmost one or reopens the display for the first id in categoryIdList.
 */
package com.garrilin.ui.fragments.stories.categories_tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesCategoriesListAdapter
import com.garrilin.databinding.FragmentStoriesCategoriesBinding
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.StoriesViewModel

class CategoriesStoriesPickerFragment : BaseFragment() {

    private var _binding: FragmentStoriesCategoriesBinding? = null
    private val binding get() = _binding!!
    private var storiesManager: StoriesManager? = null
    private lateinit var storiesViewModel: StoriesViewModel
    private val TAG = "CategoriesStoriesPickerFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentStoriesCategoriesBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so fragments that ask the same activity share
        // this instance and its LiveData.
        storiesViewModel = ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        storiesManager = StoriesManager.getInstance()

        setupViewModelObservers()
        storiesViewModel.getCategories()

        setBackground(binding.categoriesPickerContainer, requireContext())
    }

    private fun setupViewModelObservers() {
        // A null or empty list is ignored, so any adapter already set stays in place.
        storiesViewModel.categories.observe(viewLifecycleOwner, Observer { categories ->
            if (categories != null && categories.isNotEmpty()) {
                setupAdapter(categories)
            }
        })

        storiesViewModel.openStoriesTab.observe(viewLifecycleOwner, Observer { storiesLayoutType ->
            if (storiesLayoutType == StoriesLayoutType.CATEGORIES) {
                checkWhichFragmentsAreAdded()
            }
        })

        storiesViewModel.paddingHeight.observe(viewLifecycleOwner, Observer { paddingLiveData ->
            if (paddingLiveData.first != null && paddingLiveData.second != null) {
                // Top padding is the sum of both values, e.g. 40 and 24 give 64 pixels, and it is
                // applied only when both are non-null.
                binding.categoriesRv.setPadding(0, paddingLiveData.first!! + paddingLiveData.second!!, 0, 0)
            }
        })
    }

    private fun setupAdapter(categories: List<CategoriesResponse>) {
        val storiesCategoriesAdapter = StoriesCategoriesListAdapter(categories, Glide.with(this)) { category ->
            categoryOnClick(category)
        }
        binding.categoriesRv.adapter = storiesCategoriesAdapter
        binding.categoriesRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun categoryOnClick(category: CategoriesResponse) {
        // The page counter goes back to 0 each time a category is chosen, before the display
        // fragment is opened.
        PreferencesManager.putStoriesCategoriesPage(0)

        moveToNextScreen(category.id,category.name)
    }

    private fun moveToNextScreen(activeCategoryId: String, categoryName: String?) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        // Uses add rather than replace, so this picker stays in the container beneath;
        // checkWhichFragmentsAreAdded later looks the new fragment up by this tag.
        transaction.add(
            R.id.categories_base_fragment_container,
            CategoriesStoriesDisplayFragment.newInstance(activeCategoryId,categoryName),
            "stories_categories_display_fragment_tag"
        )
        transaction.addToBackStack("")
        transaction.commit()
    }

    private fun removeFragment(usersStoriesFragment: Fragment) {
        val fragmentManager = requireActivity().supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(usersStoriesFragment)
        transaction.commit()
        // The removal is committed first, then the top back-stack entry is popped as well; both
        // run asynchronously on the activity's fragment manager.
        fragmentManager.popBackStack()
    }

    private fun checkWhichFragmentsAreAdded() {
        val fragmentFromStoriesDisplayFragmentTag = requireActivity().supportFragmentManager.findFragmentByTag("stories_categories_display_fragment_tag")
        val fragmentFromStoriesScrollFragmentTag = requireActivity().supportFragmentManager.findFragmentByTag("stories_categories_scroll_fragment_tag")
        val fragmentFromUserStoriesTag = requireActivity().supportFragmentManager.findFragmentByTag("users_stories_fragment_tag_categories")
        // Takes the first entry of categoryIdList as the category to reopen; the cast requires
        // that entry to be a String.
        val categoryId = storiesViewModel.categoryIdList.get(0) as String
        val categoryTitle = storiesViewModel.getCategoryById(categoryId)?.name


        // Checked in the order user stories, scroll, display, and only the first match is removed;
        // a fresh display for categoryId opens only in the display case or when none is found.
        if (fragmentFromUserStoriesTag != null) {
            removeFragment(fragmentFromUserStoriesTag)
        } else if (fragmentFromStoriesScrollFragmentTag != null){
            removeFragment(fragmentFromStoriesScrollFragmentTag)
        } else if (fragmentFromStoriesDisplayFragmentTag != null) {
            removeFragment(fragmentFromStoriesDisplayFragmentTag)
            moveToNextScreen(categoryId,categoryTitle)
        } else {
            moveToNextScreen(categoryId,categoryTitle)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be released while the fragment instance
        // lives on.
        _binding = null
    }

    override fun populateTexts() {
    }
}
