/*
 * Reads Segment.txt from the app files directory on the IO dispatcher and shows it in a scrolling
 * text view. Clear deletes the file and empties the view, and the scroll button jumps to the end.
 * Both coroutines run in the view's lifecycle scope, so they are cancelled when the view is
 * destroyed, before the binding is released.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSegmentFileReaderBinding
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Developer screen (settings "segment") showing the analytics events SegmentDebugger appended to
 * Segment.txt, so what the app sends can be checked on the device.
 */
class SegmentFileReaderFragment : BaseFragment() {
    private val TAG = SegmentFileReaderFragment::class.java.simpleName

    private var _binding: FragmentSegmentFileReaderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and the !! throws outside that window.
     */
    private val binding get() = _binding!!

    /** The file SegmentDebugger.writeEventToFile appends to. */
    private val logFile: File
        get() = File(requireContext().filesDir, "Segment.txt")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSegmentFileReaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBackground(binding.segmentRoot, requireContext())
        loadLog()

        binding.segmentBtnClear.setOnClickListener {
            // Taken before the launch, so the IO block never calls requireContext.
            val file = logFile
            viewLifecycleOwner.lifecycleScope.launch {
                // The result of delete is not checked, and the view is emptied either way.
                withContext(Dispatchers.IO) { file.delete() }
                binding.segmentText.text = ""
            }
        }
        // The newest events are at the end of the file.
        binding.segmentBtnScroll.setOnClickListener {
            binding.segmentScroll.fullScroll(View.FOCUS_DOWN)
        }
    }

    /** Read off the main thread: the file grows with every event and is never trimmed. */
    private fun loadLog() {
        val file = logFile
        viewLifecycleOwner.lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) {
                try {
                    // A missing file reads as empty text, and a read error is logged and also
                    // shows as empty.
                    if (file.exists()) file.readText() else ""
                } catch (e: Exception) {
                    Logger.logError(TAG, "reading ${file.name} failed", e)
                    ""
                }
            }
            binding.segmentText.text = text
        }
    }

    override fun populateTexts() {
        binding.segmentBtnClear.text = AppController.stringsMap["clear_all"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, so later access through binding throws instead of touching a
        // dead view.
        _binding = null
    }
}
