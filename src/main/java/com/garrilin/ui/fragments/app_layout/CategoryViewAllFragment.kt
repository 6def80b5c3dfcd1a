/*
 * Shows a titled grid of one category's content items and passes taps to the host activity.
 * newInstance puts the title, list and image type into the arguments. onCreate reads them from the
 * saved state when there is one and otherwise from the arguments, and onSaveInstanceState writes
 * them back under the same keys so they survive recreation. onViewCreated then fits the top bar to
 * the system bars, pads above the bottom navigation, wires the back button and title, and builds
 * the grid.
 */
package com.garrilin.ui.fragments.app_layout

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.app_layout.CategoryViewAllAdapter
import com.garrilin.databinding.FragmentCategoryViewAllBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.MainViewModel

class CategoryViewAllFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no old view
     * hierarchy once its view is destroyed.
     */
    private var _binding: FragmentCategoryViewAllBinding? = null

    private var categoryTitle: String? = null
    private var contentList: ArrayList<ContentSimplified>? = null
    private var imageType: String? = null
    /**
     * Set only when the host context implements MainActivityInterface; otherwise it stays null and
     * item taps do nothing, since handleItemClick uses a safe call.
     */
    private var mainActivityInterface: MainActivityInterface? = null
    private lateinit var mainViewModel: MainViewModel
    private val TAG = "CategoryViewAllFragment"

    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!
    private var adapter: CategoryViewAllAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mainActivityInterface = context as MainActivityInterface
        } catch (e: ClassCastException) {
            // The failed cast is logged, not rethrown, so the fragment still attaches.
            Logger.log(TAG, "onAttach: ClassCastException: $e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (savedInstanceState ?: arguments)?.let { bundle ->
            categoryTitle = bundle.getString("category_title")
            // The as? cast leaves contentList null when the stored value is not an ArrayList;
            // element types are not checked at runtime, hence the suppressed warning.
            @Suppress("UNCHECKED_CAST")
            contentList = bundle.serializable("content_list", ArrayList::class.java) as? ArrayList<ContentSimplified>
            imageType = bundle.getString("image_type")
        }
        // Arguments are cleared once read; a recreated fragment reads the values from its saved
        // state instead.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones in newInstance and onCreate, or a recreated fragment
        // loses its data.
        outState.putString("category_title", categoryTitle)
        outState.putSerializable("content_list", contentList)
        outState.putString("image_type", imageType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCategoryViewAllBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the top bar's top padding changes, to the system bar height, keeping its other
        // padding; the insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.categoryViewAllWrapper) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.categoryViewAllTopBar.setPadding(
                binding.categoryViewAllTopBar.paddingLeft,
                systemBars.top,
                binding.categoryViewAllTopBar.paddingRight,
                binding.categoryViewAllTopBar.paddingBottom
            )
            insets
        }

        // Scoped to the activity, so this is the same MainViewModel instance the activity and its
        // other fragments get.
        mainViewModel = requireActivity().run {
            ViewModelProvider(this).get(
                MainViewModel::class.java
            )
        }
        val bottomHeight: Int = mainViewModel.getBottomNavHeight()
        // Bottom padding equal to the bottom navigation height keeps the last grid row from
        // sitting under it.
        binding.categoryViewAllWrapper.setPadding(0, 0, 0, bottomHeight)

        setBackground(binding.categoryViewAllWrapper, requireContext())
        setupBackButton()
        setupTitle()
        setupRecyclerView()
    }

    private fun setupBackButton() {
        binding.categoryViewAllBack.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupTitle() {
        binding.categoryViewAllTitle.text = categoryTitle ?: ""
    }

    private fun setupRecyclerView() {
        val content = contentList
        // With a null or empty list no adapter or layout manager is set, and the grid stays blank.
        if (content.isNullOrEmpty()) return

        val spanCount = gridColumnsHelper(imageType)
        val horizontalSpacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        // Both spacings read the same dimension. The adapter gets both, but the item decoration
        // below gets only the horizontal one.
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)

        adapter = CategoryViewAllAdapter(
            context = requireContext(),
            items = content,
            glide = Glide.with(this),
            imageType = imageType,
            numberOfColumns = spanCount,
            gridSpacing = horizontalSpacing,
            recyclerViewPadding = verticalSpacing,
            onItemClick = { contentItem -> handleItemClick(contentItem) }
        )

        binding.categoryViewAllRecycler.apply {
            layoutManager = GridLayoutManager(requireContext(), spanCount)
            addItemDecoration(GridSpacingItemDecoration(spanCount, horizontalSpacing))
            // The qualifier is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@CategoryViewAllFragment.adapter
        }
    }

    private fun handleItemClick(contentItem: ContentSimplified) {
        mainActivityInterface?.onItemClickListener(
            content = contentItem,
            isFromTabLayout = true,
            fromLayout = "View All",
            fromCategory = categoryTitle ?: ""
        )
    }

    override fun populateTexts() {}

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment keeps no reference to the activity after detaching.
        mainActivityInterface = null
    }

    companion object {
        @JvmStatic
        fun newInstance(
            categoryTitle: String,
            contentList: ArrayList<ContentSimplified>,
            imageType: String?
        ): CategoryViewAllFragment = CategoryViewAllFragment().apply {
            // Arguments are used because the framework restores them on recreation, which
            // constructor parameters would not survive.
            arguments = Bundle().apply {
                putString("category_title", categoryTitle)
                putSerializable("content_list", contentList)
                putString("image_type", imageType)
            }
        }
    }
}
