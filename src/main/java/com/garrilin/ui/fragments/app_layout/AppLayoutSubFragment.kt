/*
 * Shows one app layout as a sub screen: a back button, a logo, an optional full-width banner and a
 * child fragment that renders the layout content. The companion factories put either an
 * AppLayoutSimplified or a layout id into the arguments. onCreate copies these into fields, taking
 * savedInstanceState first and the arguments otherwise. onSaveInstanceState writes the fields back
 * under the same keys. onViewCreated builds the views and adds the child and banner only when a
 * layout object is present.
 */
package com.garrilin.ui.fragments.app_layout

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentAppLayoutSubBinding
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.loadImageSource
import com.garrilin.viewmodels.MainViewModel

class AppLayoutSubFragment : BaseFragment() {

    private var _binding: FragmentAppLayoutSubBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Outside that window the null assertion
     * throws.
     */
    private val binding get() = _binding!!
    private var mainViewModel: MainViewModel? = null

    private var appLayout: AppLayoutSimplified? = null
    private var layoutId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            appLayout = it.serializable(
                "app_layout",
                AppLayoutSimplified::class.java
            )
            layoutId = it.getString("app_layout_id")
        }
        // The arguments are cleared after being copied into fields. A fragment rebuilt from saved
        // state reads the fields back from its saved instance state.
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppLayoutSubBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        setBackButton()
        setupAppLogo()
        // When the fragment was created from a layout id alone, appLayout is null, so neither the
        // child fragment nor the banner is added.
        appLayout?.let {
            setFragment()
            setBannerImage()
        }
        appLayout?.mainBackgroundColor?.let {
            if (it.isNotEmpty()) {
                // Color.parseColor needs a colour string it accepts, such as "#RRGGBB". An empty
                // value is skipped by the check above.
                binding.appSubLayoutWrapper.setBackgroundColor(Color.parseColor(appLayout?.mainBackgroundColor))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreate reads, so a recreated fragment gets back both the
        // layout and the id.
        outState.putSerializable("app_layout", appLayout)
        outState.putString("app_layout_id", layoutId)
    }

    override fun populateTexts() {}

    companion object {
        @JvmStatic
        fun newInstance(appLayout: AppLayoutSimplified): AppLayoutSubFragment {
            val fragment = AppLayoutSubFragment()
            val args = Bundle().apply {
                putSerializable("app_layout", appLayout)
            }
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(layoutId: String?): AppLayoutSubFragment {
            val fragment = AppLayoutSubFragment()
            val args = Bundle().apply {
                putSerializable("app_layout_id", layoutId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupAppLogo() {
        val logoUrl = ResellerProvider.getTopLogo(PreferencesManager.getBasicReseller())
        // The logo is hidden entirely when the reseller has no top logo, instead of leaving an
        // empty image slot.
        if (logoUrl != null) {
            binding.appSubLayoutLogo.visibility = View.VISIBLE
            Glide
                .with(this)
                .loadImageSource(logoUrl)
                .into(binding.appSubLayoutLogo)
        } else {
            binding.appSubLayoutLogo.visibility = View.GONE
        }
    }

    private fun setBackButton() {
        binding.appSubLayoutBack.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setFragment() {
        // After recreation the child fragment manager restores the earlier child into this
        // container. Returning here stops a second copy being added on top.
        if (childFragmentManager.findFragmentById(R.id.app_layout_sub_container) != null) return
        // A layout typed "scroll" gets a scroll fragment built from its id and analytics name.
        // Every other type gets the mixed fragment, which receives the whole layout and a source
        // tag.
        val fragmentToAttach = if (appLayout!!.type == "scroll") {
            AppLayoutScrollFragment.newInstance(
                appLayout?.id ?: "",
                appLayout?.layoutNameForAnalytics ?: ""
            )
        } else {
            AppLayoutMixedFragment.newInstance(
                appLayout!!,
                "from_screen_app_lay_sub_frag"
            )
        }
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.app_layout_sub_container, fragmentToAttach)
            .commit()
    }

    private fun setBannerImage() {
        appLayout?.let {
            if (!it.image.isNullOrEmpty()) {
                binding.appSubLayoutBanner.visibility = View.VISIBLE
                val displayMetrics = requireContext().resources.displayMetrics
                val width = displayMetrics.widthPixels
                // The banner is fixed to the full screen width in pixels. The height wraps, and
                // with adjustViewBounds it follows the image aspect ratio. For example, a
                // 1080-pixel-wide screen showing a 2:1 image gives a banner about 540 pixels tall.
                binding.appSubLayoutBanner.layoutParams = ConstraintLayout.LayoutParams(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                binding.appSubLayoutBanner.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.appSubLayoutBanner.adjustViewBounds = true
                // The screen width and the raw image value go to ImageUtil, and the URL it returns
                // is what Glide loads.
                val standardImage = ImageUtil.getStandardWidthImageUrl(width, it.image!!)
                Glide
                    .with(requireContext())
                    .load(standardImage)
                    .into(binding.appSubLayoutBanner)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
