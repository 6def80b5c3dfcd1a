/*
 * Shows the signed-in user's wishlist as a vertical list, with an empty-state screen when the list
 * has no items, and lets the user remove items after confirming in a dialog. The wishlist comes
 * from a MyLibraryViewModel shared with the host activity, while removal requests go through a
 * VodViewModel scoped to this fragment. Its removeFromList result is observed to show a toast on
 * success or an error dialog on failure. Item taps are forwarded to the host activity through
 * MainActivityInterface, which is captured in onAttach and cleared in onDetach.
 */
package com.garrilin.ui.fragments.my_library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.ContentListAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentMyListBinding
import com.garrilin.enums.ContentListScreens
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.Content
import com.garrilin.models.content.ContentSimplified
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.MyLibraryViewModel
import com.garrilin.viewmodels.VodViewModel

class MyListFragment : BaseFragment() {

    private var _binding: FragmentMyListBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!


    private var contentListAdapter: ContentListAdapter? = null
    private var userId: String? = null
    private var mainActivityInterface: MainActivityInterface? = null

    private lateinit var vodViewModel: VodViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var myLibraryViewModel: MyLibraryViewModel
    private val TAG = "MyListFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity does not implement MainActivityInterface, the error is logged and
        // the field stays null, so item taps are then ignored.
        mainActivityInterface = try {
            context as MainActivityInterface
        } catch (e: ClassCastException) {
            Logger.log(TAG, "onAttach: ClassCastException: $e")
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyListBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment sees the same wishlist LiveData as other
        // fragments of that activity.
        myLibraryViewModel = ViewModelProvider(requireActivity())[MyLibraryViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // Scoped to this fragment, so its removeFromList result is observed only here.
        vodViewModel = ViewModelProvider(this).get<VodViewModel>(VodViewModel::class.java)
        userId = UserUtil.getUserProfileId()
        setupViewModelObservers()
    }

    private fun setupViewModelObservers() {
        // Every non-null emission builds a new adapter. An empty list shows the empty-state
        // screen, a non-empty one hides it, and null clears the current adapter without showing
        // the empty-state screen.
        myLibraryViewModel.wishlist.observe(viewLifecycleOwner, Observer { items ->
            if (items != null) {
                if (items!!.isEmpty()) {
                    setContentAdapter(ArrayList<Content>())
                    setupEmptyScreen()
                } else {
                    hideEmptyListMsg()
                    setContentAdapter(items)
                }
            } else {
                if (contentListAdapter != null) {
                    contentListAdapter!!.clear()
                }
                hideEmptyListMsg()
            }
        })
        // A null result is ignored, true shows a toast and false shows an error dialog. The list
        // itself is refreshed only by a new wishlist emission.
        vodViewModel!!.removeFromList.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                if (response) {
                    val removed = AppController.stringsMap["video_removed_from_your_list"]
                            .toString()
                    Toast.makeText(requireContext(), removed, Toast.LENGTH_SHORT).show()
                } else {
                    showCustomDialog(AppController.stringsMap["failed_removed_from_list"],
                            AppController.stringsMap["something_went_wrong"])
                }
            }
        }
    }

    private fun hideEmptyListMsg() {
        binding.myListNoItems.visibility = View.GONE
        binding.myListNoItemsIv1.visibility = View.GONE
        binding.myListNoItemsIv2.visibility = View.GONE
        binding.myListNoItemsTv1.visibility = View.GONE
        binding.myListNoItemsTv2.visibility = View.GONE
    }

    /**
     * Replaces the adapter and layout manager on each call. It wires the adapter's remove callback
     * to the confirmation dialog and its click callback to the host activity.
     */
    private fun setContentAdapter(content: List<Content>) {
        val simplifiedContentList = TransformModelUtil.simplifyContent(content)
        contentListAdapter = ContentListAdapter(simplifiedContentList, requireContext(), null, true,
                ContentListScreens.MY_LIST, Glide.with(this),
                { item -> removeFromWishlist(item) },
                { item, isFromTabLayout -> handleClickOnMyListItem(item, isFromTabLayout) },
                null)
        binding.myListRv.adapter = contentListAdapter
        binding.myListRv.layoutManager = LinearLayoutManager(getContext())
    }

    /**
     * Only asks for confirmation. The lambda passed to showCustomDialog is what calls
     * removeFromList.
     */
    private fun removeFromWishlist(item: ContentSimplified) {
        val title = AppController.stringsMap["my_list_remove"]
        val acceptText = AppController.stringsMap["accept"]
        val cancelText = AppController.stringsMap["cancel"]
        showCustomDialog(title, null,
                null, cancelText, acceptText, null,
                null, { removeFromList(item) }, null, null)
    }

    private fun removeFromList(fc: ContentSimplified) {
        // Closes the confirmation dialog, looked up by its fragment tag, before sending the
        // request. If no dialog with that tag exists, nothing is dismissed.
        val customDialog: CustomDialog? = parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialog?.dismiss()
        // Set before fc is passed to AnalyticsUtil below.
        fc.fromLayout = "My List"
        // A local copy lets the compiler smart-cast it. Without a profile id, neither the request
        // nor the analytics event is sent.
        val userId = this.userId
        if (userId != null) {
            vodViewModel!!.removeFromWishlist(fc.id, userId)
            SegmentEvents.contentEvent("Content Removed from Wishlist",
                    AnalyticsUtil.getAnalyticsParams(fc))
        }
    }

    /**
     * Clears any old rows and then shows the empty-state texts. The background images appear only
     * when ResellerProvider allows them, with the Spanish image for language "es" and the English
     * one for any other language.
     */
    private fun setupEmptyScreen() {
        if (contentListAdapter != null) {
            contentListAdapter!!.clear()
        }
        binding.myListNoItemsTv1.text = AppController.stringsMap["my_list_empty_0"]
        binding.myListNoItemsTv2.text = AppController.stringsMap["my_list_empty_1"]
        if (ResellerProvider.showBgImageForEmptyList()) {
            if (PreferencesManager.getSelectedLanguage() == "es") {
                binding.myListNoItemsIv2.setImageResource(R.drawable.no_items_list_spanish)
            } else {
                binding.myListNoItemsIv2.setImageResource(R.drawable.no_items_list_english)
            }
            binding.myListNoItemsIv1.visibility = View.VISIBLE
            binding.myListNoItemsIv2.visibility = View.VISIBLE
        } else {
            binding.myListNoItemsIv1.visibility = View.GONE
            binding.myListNoItemsIv2.visibility = View.GONE
        }
        binding.myListNoItemsTv1.visibility = View.VISIBLE
        binding.myListNoItemsTv2.visibility = View.VISIBLE
        binding.myListNoItems.visibility = View.VISIBLE
    }

    /**
     * Tagged with the source "My List". The tap is dropped when no activity interface was
     * captured.
     */
    private fun handleClickOnMyListItem(item: ContentSimplified, isFromTabLayout: Boolean) {
        if (mainActivityInterface != null) {
            mainActivityInterface!!.onItemClickListener(item, isFromTabLayout, "My List", "")
        }
    }

    override fun populateTexts() {}
    override fun onDetach() {
        super.onDetach()
        mainActivityInterface = null
    }
}
