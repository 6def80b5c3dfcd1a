/*
 * Loads scheduled events through EventsViewModel and shows them as a vertical list. After the view
 * is created, it observes the events LiveData, then requests events, then sets the background.
 * Each non-null result goes through two EventsUtil steps before being placed in a fresh
 * EventsScheduleAdapter, whose item clicks are routed to eventOnClick.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.adapter.EventsScheduleAdapter
import com.garrilin.databinding.FragmentEventsBinding
import com.garrilin.models.events.ScheduledEvent
import com.garrilin.utils.EventsUtil
import com.garrilin.viewmodels.EventsViewModel

class EventsFragment : BaseFragment() {

    private var _binding: FragmentEventsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    private lateinit var eventsViewModel: EventsViewModel
    private var param1: String? = null

    companion object {
        @JvmStatic
        fun newInstance(param1: String) =
            EventsFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                }
            }
    }

    override fun populateTexts() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read only from the arguments, which are then cleared.
        arguments?.let {
            param1 = it.getString("param1")
        }
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEventsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same ViewModel is returned across view recreation.
        eventsViewModel = ViewModelProvider(this).get(EventsViewModel::class.java)

        // The observer is registered before getEvents so the result is received.
        setupViewModel()

        eventsViewModel.getEvents()

        setBackground(binding.eventsWrapper, this.requireContext())
    }

    private fun setupViewModel() {
        eventsViewModel.events.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer {
                // A null result is ignored and leaves the current list as it is.
                if (it != null) {
                    // The DTOs are first converted to ScheduledEvent objects, then passed through
                    // EventsUtil.transform before display.
                    var transformedEvents = EventsUtil.convertFromDTOToEvent(it)
                    transformedEvents = EventsUtil.transform(transformedEvents)
                    setupEventsList(transformedEvents)
                }
            }
        )
    }

    private fun setupEventsList(transformedEvents: List<ScheduledEvent>) {
        val adapter = EventsScheduleAdapter(transformedEvents) { eventOnClick(it) }
        // The layout manager and adapter are replaced on each emission.
        binding.eventsRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.eventsRv.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so destroyed views are not retained.
        _binding = null
    }

    private fun eventOnClick(event: ScheduledEvent) {

    }

}
