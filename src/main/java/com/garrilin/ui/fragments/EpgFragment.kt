/*
 * Shows a TV program guide and turns a tap on a channel or program into a playback request for the
 * hosting activity. Once the view exists it asks EpgViewModel for channel data, then passes that
 * data with the guide type to generateEPGData. The generated result fills the guide view's
 * channel, program, timeline and day adapters and hides the progress bar. Taps from those adapters
 * go through checkAccess. The answer arrives on contentResponse and is either opened through
 * openSimplifiedChannel or shown as a no-access dialog. handleResult turns a resolved stream URL
 * into PlayerParams and hands them to the interactor taken from the host in onAttach.
 */
package com.garrilin.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.garrilin.adapter.epg.EpgChannelAdapter
import com.garrilin.adapter.epg.EpgMainAdapter
import com.garrilin.adapter.epg.EpgTimelineAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentEpgBinding
import com.garrilin.interfaces.epg.ChannelsListener
import com.garrilin.interfaces.epg.EpgFragmentInteractor
import com.garrilin.interfaces.epg.ProgramsListener
import com.garrilin.models.content.Content
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.epg.EpgChannel
import com.garrilin.models.epg.EpgProgram
import com.garrilin.models.player.PlayerParams
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.EpgViewModel
import ralletec.duna.project.adapter.EpgDaysAdapter
import ralletec.duna.project.model.EpgDay
import ralletec.duna.project.model.EpgTimeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EpgFragment : BaseFragment(), ProgramsListener, ChannelsListener {

    private var _binding: FragmentEpgBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * the !! throws.
     */
    private val binding get() = _binding!!

    /**
     * Set in onAttach by casting the host context. A host that does not implement
     * EpgFragmentInteractor makes that cast throw ClassCastException.
     */
    private lateinit var interactor: EpgFragmentInteractor


    private lateinit var epgViewModel: EpgViewModel
    /**
     * fromLayout and fromCategory are only passed to simplifySingleContent for each access
     * response. type is passed to generateEPGData and the days adapter.
     */
    private var fromLayout: String? = null
    private var fromCategory: String? = null
    private var type: String? = null

    private lateinit var daysAdapter: EpgDaysAdapter

    companion object {
        @JvmStatic
        fun newInstance(type: String, fromLayout: String?,fromCategory: String) =
            EpgFragment().apply {
                arguments = Bundle().apply {
                    putString("epg_type", type)
                    putString("layout_name", fromLayout)
                    putString("category_name", fromCategory)
                }
            }
    }

    override fun populateTexts() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once into fields and then emptied, so later code must use these
        // fields, not the bundle; a recreated fragment reads them from its saved state.
        (savedInstanceState ?: arguments)?.let {
            type = it.getString("epg_type")
            fromLayout = it.getString("layout_name")
            fromCategory = it.getString("category_name")
        }
        arguments?.clear()
    }

    /**
     * Writes the same three keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("epg_type", type)
        outState.putString("layout_name", fromLayout)
        outState.putString("category_name", fromCategory)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEpgBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tints the spinner with the cached reseller's color before any data loads.
        binding.epgProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

        // Scoped to this fragment, so the same ViewModel is returned after the view is recreated.
        epgViewModel = ViewModelProvider(this).get(EpgViewModel::class.java)
        binding.epgProgressBar.visibility = View.VISIBLE

        // Observers are attached before getEpgData starts. Because they are tied to
        // viewLifecycleOwner, they stop delivering once the view is destroyed.
        setupViewModels()

        epgViewModel.getEpgData()
    }

    private fun setupViewModels() {

        // A null channel list means the load failed and shows the server error dialog. If type is
        // null, generateEPGData is not called and epgData never emits.
        epgViewModel.channelsData.observe(viewLifecycleOwner) {
            if (it != null) {
                type?.let { it1 -> epgViewModel.generateEPGData(it, it1) }
            } else {
                showServerErrorDialog()
            }
        }

        // Each part of the result is applied only if present. The program grid needs both programs
        // and range, because it is positioned at range.currentTime. Days are set only when the
        // list is non-empty. The progress bar is hidden after every emission, whatever was
        // present.
        epgViewModel.epgData.observe(viewLifecycleOwner) { it ->
            it.range?.let { binding.epgCustomView.setBeginning(it.currentTime) }
            it.channels?.let {
                setChannelsAdapter(it)
            }
            if (it.programs != null && it.range != null)
                setProgramsAdapter(
                    it.programs!!,
                    it.range!!.currentTime
                )
            it.timelines?.let { setTimelineAdapter(it) }

            if (it.range != null) {
                val days = it.range!!.days
                if (!days.isNullOrEmpty()) {
                    setDaysAdapter(it.range!!.days!!)
                }
            }

            binding.epgProgressBar.visibility = View.GONE
        }
        epgViewModel.contentResponse.observe(viewLifecycleOwner) {
            if (it != null) {
                // The response content is cast to JsonElement and parsed into Content with the
                // shared Gson instance; a non-JSON value makes the cast throw.
                var content = DefaultGson.instance.fromJson(it.content as JsonElement, Content::class.java)
                val simplifiedChannel = TransformModelUtil.simplifySingleContent(content, it.hasAccess, fromLayout, fromCategory, it.analytics)
                // Comparing with true treats a null hasAccess the same as no access.
                if (simplifiedChannel.hasAccess == true) {

                    // Opening the channel runs on the IO dispatcher in the fragment's
                    // lifecycleScope, not the view's.
                    lifecycleScope.launch(context = Dispatchers.IO) {
                        simplifiedChannel?.let {
                            openSimplifiedChannel(it, this@EpgFragment)
                        }
                    }

                } else {
                    // The message comes from the global strings map and is null if the key is
                    // missing.
                    showCustomDialog(
                        AppController.stringsMap["no_access_channel"]
                    )
                }
            } else showServerErrorDialog()
        }
    }

    /**
     * A null or empty URL does nothing. Otherwise the channel's details are packed into
     * PlayerParams with the content type "channel".
     */
    fun handleResult(url: String?, simplifiedChannel: ContentSimplified) {
        if (!url.isNullOrEmpty()) {
            val analyticsParams: AnalyticsParams = AnalyticsUtil.getAnalyticsParams(simplifiedChannel)
            val params = PlayerParams(
                url,
                simplifiedChannel.findChannelTitle(),
                "channel",
                null,
                null,
                simplifiedChannel.id,
                analyticsParams,    /* Analytics */
                false,
                simplifiedChannel.showEpg,
                previewImage = simplifiedChannel.image,
                contentProvider = simplifiedChannel.contentProvider,
                categoriesMetadata = simplifiedChannel.categoriesMetadata,
                system73 = simplifiedChannel.system73,
                likedByUser = simplifiedChannel.likedByUser,
                hasInWishlist = simplifiedChannel.hasInWishlist
            )

            // Starting playback is left to the hosting activity.
            interactor.onProgramClicked(params)
        }
    }

    /**
     * A new adapter is built on every epgData emission and replaces the previous one in the guide
     * view.
     */
    private fun setChannelsAdapter(channels: ArrayList<EpgChannel>) {
        val adapter = EpgChannelAdapter(
            channels, Glide.with(this),
            requireContext(), this
        )

        binding.epgCustomView.setChannelsAdapter(adapter)
    }

    private fun setProgramsAdapter(
        programs: ArrayList<ArrayList<EpgProgram>>,
        currentTime: Long
    ) {
        // Receives the current time so it can place programs relative to now. It reports program
        // taps back to this fragment through ProgramsListener.
        val adapter = EpgMainAdapter(
            programs,
            null,
            requireContext(),
            currentTime,
            this
        )
        binding.epgCustomView.setEpgAdapter(adapter)
    }

    private fun setTimelineAdapter(timelines: ArrayList<EpgTimeline>) {
        val adapter = EpgTimelineAdapter(
            timelines
        )
        binding.epgCustomView.setTimelineAdapter(adapter)
    }

    private fun setDaysAdapter(days: List<EpgDay>) {
        // Kept in a field, unlike the other adapters, and given the guide type.
        daysAdapter = EpgDaysAdapter(
            days, type, null
        )

        binding.epgCustomView.setDaysAdapter(daysAdapter)
    }

    /**
     * Only the tapped program's id is used, and allPrograms is ignored. The id is checked as type
     * "channel", the same as a channel tap.
     */
    override fun onEpgProgramClick(program: EpgProgram, allPrograms: List<EpgProgram>) {
        checkAccess(program.id)
    }

    override fun onChannelClick(channel: EpgChannel) {
        checkAccess(channel.id)
    }

    private fun checkAccess(id: String?) {
        // Blank ids are dropped so no request is sent for them.
        if (id.isNullOrEmpty()) {
            return
        }

        val lastLoggedInAccountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        // The profile id may be null when no profile is stored. The result comes back through
        // contentResponse.
        epgViewModel.checkAccess(id, "channel", lastLoggedInAccountProfile?.id, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interactor = context as EpgFragmentInteractor
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the fragment holds no views after they are destroyed.
        _binding = null
    }
}
