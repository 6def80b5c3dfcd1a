package com.garrilin.ui.fragments.purchase_links

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilin.adapter.PurchaseLinksAdapter
import com.garrilin.databinding.FragmentBottomSheetPurchaseLinksBinding
import com.garrilin.models.PurchaseLink
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.PurchaseLinkViewModel

class PurchaseLinksBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var purchaseLinkViewModel: PurchaseLinkViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Backing field for binding, non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentBottomSheetPurchaseLinksBinding? = null

    /**
     * The non-null assertion throws if this is read outside the view's lifetime.
     */
    private val binding: FragmentBottomSheetPurchaseLinksBinding
        get() =
            _binding!!

    /**
     * Both fields stay null unless the arguments hold both keys.
     */
    private var vodId: String? = null
    private var purchaseLinks: List<PurchaseLink>? = null
    private lateinit var purchaseLinksAdapter: PurchaseLinksAdapter

    companion object {
        const val TAG = "PurchaseLinksBottomSheetFragment"

        @JvmStatic
        fun newInstance(
            vodId: String,
            purchaseLinks: List<PurchaseLink>
        ): PurchaseLinksBottomSheetFragment {
            val fragment = PurchaseLinksBottomSheetFragment()
            // These keys must match the ones read in onCreate.
            val args = Bundle().apply {
                putString("vod_id", vodId)
                purchaseLinks.let {
                    putParcelableArrayList("purchase_links", ArrayList(purchaseLinks))
                }
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are required; if either is missing, neither field is set, so no list is shown
        // and taps are ignored.
        arguments?.let { arguments ->
            if (arguments.containsKey("vod_id") && arguments.containsKey(
                    "purchase_links"
                )
            ) {
                vodId = arguments.getString("vod_id")
                purchaseLinks =
                    arguments.parcelableList(
                        "purchase_links",
                        PurchaseLink::class.java
                    )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBottomSheetPurchaseLinksBinding.inflate(inflater, container, false)
        // Inflate the layout for this fragment
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This view model is scoped to this fragment, so each sheet gets its own, while
        // MainViewModel is shared with the host activity.
        purchaseLinkViewModel = ViewModelProvider(this).get(PurchaseLinkViewModel::class.java)
        mainViewModel =
            ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        setupScreen()
        setupViewModels()
    }


    override fun populateTexts() {
    }

    private fun setupScreen() {
        setBackground(binding.backgroundLayout, requireContext())

        // With no links, no adapter is created and purchaseLinksAdapter stays uninitialised.
        if (purchaseLinks != null) {
            purchaseLinksAdapter = PurchaseLinksAdapter(requireContext(), purchaseLinks!!) {
                onLinkClicked(it)
            }
            binding.rvPurchaseLinks.layoutManager = LinearLayoutManager(requireContext())
            binding.rvPurchaseLinks.adapter = purchaseLinksAdapter
        }
    }

    private fun onLinkClicked(linkName: String) {
        // With a null or empty vodId, a tap makes no request.
        if (!vodId.isNullOrEmpty()) {
            purchaseLinkViewModel.getExternalLink(vodId!!, linkName)
        }
    }

    private fun setupViewModels() {
        // Only web links are opened in the browser
        purchaseLinkViewModel.externalLinkLiveData.observe(viewLifecycleOwner, Observer {
            if (!it?.url.isNullOrEmpty() && (it!!.url!!.startsWith("http://") || it.url!!.startsWith(
                    "https://"
                ))
            ) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
                startActivity(browserIntent)
            }
        })

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed.
        purchaseLinkViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view be released while the fragment instance lives on.
        _binding = null
    }
}
