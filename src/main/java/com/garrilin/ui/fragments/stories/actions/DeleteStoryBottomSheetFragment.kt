/*
 * Bottom sheet that confirms and performs the deletion of one story. The id arrives through
 * newInstance arguments and is carried across recreation by onSaveInstanceState. Tapping the
 * delete row opens a confirmation dialog; confirming calls deleteStory on a fragment-scoped
 * StoriesViewModel, and its storyDeleted result tells the activity-scoped StoriesViewModel to drop
 * the story from its adapter before the sheet closes. Cancelling closes both the dialog and the
 * sheet.
 */
package com.garrilin.ui.fragments.stories.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentDeleteStoryBottomSheetBinding
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.viewmodels.StoriesViewModel

class DeleteStoryBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var _binding: FragmentDeleteStoryBottomSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * Fragment-scoped instance that runs the delete and reports storyDeleted.
     */
    private lateinit var storiesViewModel: StoriesViewModel
    /**
     * Same class, activity scope, so removeStoryFromAdapter reaches observers outside this sheet.
     */
    private lateinit var globalStoriesViewModel: StoriesViewModel

    /**
     * Null or empty means no delete request is sent and no removal is posted.
     */
    private var storyId : String? = null

    /**
     * The id is read once and the arguments are then cleared; a recreated fragment takes the
     * storyId back from its saved instance state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            storyId = it.getString("object_id")
        }

        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key as the arguments, so onCreate reads either bundle with one
        // lookup.
        outState.putString("object_id", storyId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteStoryBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storiesViewModel = ViewModelProvider(this).get(StoriesViewModel::class.java)
        globalStoriesViewModel = ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)

        setupViewModel()
        setDrawableBackground(binding.deleteRoot.background, requireContext())
        binding.deleteLl.setOnClickListener {
            showCustomDialog(AppController.stringsMap["are_you_sure_delete_short"], null, null, AppController.stringsMap["cancel"], AppController.stringsMap["delete"], null, ::onCancelClick, ::onDeleteClick)
        }
    }

    override fun populateTexts() {
        with(binding) {
            deleteTv.text = AppController.stringsMap["delete_short"]
        }
    }

    private fun onDeleteClick() {
        // Looked up in the activity's manager by tag; if no such fragment exists the cast yields
        // null and dismiss is skipped.
        val customDialog = requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialog?.dismiss()
        // The sheet stays open here; it closes only when the storyDeleted observer fires.
        if (!storyId.isNullOrEmpty()) {
            storiesViewModel.deleteStory(storyId!!)
        }
    }

    private fun onCancelClick() {
        val customDialog = requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialog?.dismiss()
        // Unlike onDeleteClick, this closes the sheet immediately since no result is awaited.
        dismiss()
    }

    private fun setupViewModel() {
        // The sheet dismisses either way; only a true result removes the story and says so.
        storiesViewModel.storyDeleted.observe(viewLifecycleOwner) {
            // A false or null result skips the removal and toast but still reaches dismiss below.
            if (it == true) {
                if(!storyId.isNullOrEmpty())
                    globalStoriesViewModel.removeStoryFromAdapter.postValue(storyId)
                Toast.makeText(requireContext(), AppController.stringsMap["short_delete_success"].toString(), Toast.LENGTH_SHORT).show()
            }

            dismiss()
        }
    }

    companion object {
        const val TAG = "DeleteBottomSheetFragmentTAG"

        @JvmStatic
        fun newInstance(storyId: String): DeleteStoryBottomSheetFragment {
            val fragment = DeleteStoryBottomSheetFragment()

            var bundle = Bundle()
            // Uses the "object_id" key that onCreate reads back.
            bundle.putString("object_id", storyId)
            fragment.arguments = bundle

            return fragment
        }
    }
}
