/*
 * Shows the user's purchased content as a vertical list, with a "nothing found" message when the
 * list is empty. The purchases LiveData comes from a MyLibraryViewModel scoped to the host
 * activity. Each emission rebuilds the list adapter, and taps are forwarded to the host activity
 * through MainActivityInterface, captured in onAttach and cleared in onDetach.
 */
package com.garrilin.ui.fragments.my_library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.adapter.ContentListAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentMyPurchasesBinding
import com.garrilin.enums.ContentListScreens
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.Content
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.TransformModelUtil
import com.garrilin.viewmodels.MyLibraryViewModel

class MyPurchasesFragment : BaseFragment() {

    private var _binding: FragmentMyPurchasesBinding? = null
    private val binding get() = _binding!!

    private var mainActivityInterface: MainActivityInterface? = null


    private lateinit var myLibraryViewModel: MyLibraryViewModel

    private val TAG = "MyListFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On a failed cast the error is logged and the interface stays null, so taps then do
        // nothing.
        mainActivityInterface = try {
            context as MainActivityInterface
        } catch (e: ClassCastException) {
            Logger.log(TAG, "onAttach: ClassCastException: $e")
            return
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentMyPurchasesBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the purchases list is shared with other fragments of that
        // activity.
        myLibraryViewModel = ViewModelProvider(requireActivity())[MyLibraryViewModel::class.java]
        setViewModelObservers()
    }

    private fun setViewModelObservers() {
        // Null and empty emissions are handled the same way: an empty adapter is set and the
        // no-items text is shown.
        myLibraryViewModel!!.myPurchasesList.observe(viewLifecycleOwner, Observer { items ->
            if (items != null && !items!!.isEmpty()) {
                setContentAdapter(items)
                binding.myPurchasesNoItemsTv.visibility = View.GONE
            } else {
                setContentAdapter(ArrayList<Content>())
                binding.myPurchasesNoItemsTv.visibility = View.VISIBLE
            }
        })
    }

    private fun setContentAdapter(content: List<Content>) {
        val simplifiedContentList = TransformModelUtil.simplifyContent(content)
        // Passes an empty lambda as the remove callback, so this screen does nothing on remove.
        // The click callback tags taps with "My Purchases" and skips them when the interface is
        // null.
        val contentListAdapter = ContentListAdapter(simplifiedContentList, requireContext(),
                null, true,
                ContentListScreens.MY_PURCHASES, Glide.with(this),
                { },
                { item, isFromTabLayout ->
                    mainActivityInterface?.onItemClickListener(item, isFromTabLayout,
                            "My Purchases", "")
                },
                null)
        binding.myPurchasesRv.adapter = contentListAdapter
        binding.myPurchasesRv.layoutManager = LinearLayoutManager(getContext())
    }

    /**
     * Reads binding, so it works only while the view exists.
     */
    override fun populateTexts() {
        binding.myPurchasesNoItemsTv.text = AppController.stringsMap["nothing_found"]
    }

    override fun onDetach() {
        super.onDetach()
        mainActivityInterface = null
    }
}
