/*
 * Hosts the stories-by-category screen: its frame layout holds a child container that gets a
 * CategoriesStoriesPickerFragment, and the base background is applied to the layout. The view
 * binding is created in onCreateView and dropped in onDestroyView, so the binding accessor is only
 * usable between those calls. MainViewModel is fetched from the activity, so it is the same
 * instance other fragments of that activity see.
 */
package com.garrilin.ui.fragments.stories.categories_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentStoriesCategoriesBaseBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.MainViewModel

class CategoriesStoriesBaseFragment : BaseFragment() {

    private var _binding: FragmentStoriesCategoriesBaseBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    private lateinit var mainViewModel : MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStoriesCategoriesBaseBinding.inflate(inflater, container, false)
        val root: FrameLayout = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so the value outlives this fragment's
        // view and is shared.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // The picker is added to the child manager, which restores it with this fragment, so it is
        // added only when the container holds none.
        if (childFragmentManager.findFragmentById(R.id.categories_base_fragment_container) == null) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.categories_base_fragment_container, CategoriesStoriesPickerFragment())
                .commit()
        }
        setBackground(binding.catBaseContainer, requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so the binding is released here to avoid
        // holding the destroyed view tree.
        _binding = null
    }

    override fun populateTexts() {

    }
}
