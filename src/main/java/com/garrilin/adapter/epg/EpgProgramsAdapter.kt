/*
 * Lays out the programs of one EPG channel row as cells whose width is proportional to each
 * program's duration. Each cell is styled as a gap, a running program or neither. The constructor
 * fixes colors and backgrounds once: text colors come from the reseller settings in
 * PreferencesManager, and the background is chosen by the parity of the row number. onBindData
 * then compares each program's times with start to decide whether it is running. That state drives
 * the colors, the live background and whether a tap reaches listener.onEpgProgramClick along with
 * the whole program list.
 */
package com.garrilin.adapter.epg

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.databinding.EpgCustomItemBinding
import com.garrilin.interfaces.epg.ProgramsListener
import com.garrilin.models.epg.EpgProgram
import com.garrilin.utils.PreferencesManager
import ralletec.duna.project.adapter.GenericProgramsAdapter
import ralletec.duna.project.utils.Utils

class EpgProgramsAdapter : GenericProgramsAdapter<EpgProgram> {

    private val programs: ArrayList<EpgProgram>
    lateinit var listener: ProgramsListener
    var start: Long = 0
    private var activeProgramTextColor = 0
    private var inactiveProgramTextColor = 0
    private var activeProgramBg = 0
    private var inactiveProgramBg = 0
    lateinit var context: Context

    constructor(
        programList: ArrayList<EpgProgram>,
        listener: ProgramsListener,
        context: Context,
        start: Long,
        row: Int
    ) : super(
        programList
    ) {
        programs = programList
        this.listener = listener
        this.context = context
        this.start = start

        // Without a reseller, both text colors keep their initial 0. With one, a null or empty
        // value falls back to white, and Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        PreferencesManager.getFullReseller()?.let { reseller ->
            activeProgramTextColor =
                if (reseller.epgActiveFontColor.isNullOrEmpty().not())
                    Color.parseColor(reseller.epgActiveFontColor)
                else
                    ContextCompat.getColor(this.context, R.color.white)

            inactiveProgramTextColor =
                if (reseller.epgInactiveFontColor.isNullOrEmpty().not())
                    Color.parseColor(reseller.epgInactiveFontColor)
                else
                    ContextCompat.getColor(this.context, R.color.white)
        }

        // Even rows use the plain active background and odd rows the alternate one, so row 3 gets
        // epg_active_program_alternate_bg.
        activeProgramBg =
            if (row % 2 == 0) {
                R.drawable.epg_active_program_bg
            } else {
                R.drawable.epg_active_program_alternate_bg
            }

        inactiveProgramBg =
            R.drawable.epg_gap_program_bg
    }

    override fun setViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = EpgCustomItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = programs[position]

        val binding = (holder as ViewHolder).binding
        // This local context comes from the cell's own view and is used below for drawables and
        // the width conversion, in place of the constructor's context.
        val context = holder.binding.programWrapper.context
        val programCurrentlyRunning = isProgramCurrentlyRunning(currentItem)

        // Holders are recycled, so each branch sets text, visibility and background again rather
        // than relying on what the previous bind left.
        if (currentItem.isGap) {
            binding.programGapImage.visibility = View.VISIBLE
            binding.programWrapper.background = ContextCompat.getDrawable(context, inactiveProgramBg)
            binding.programWrapper.isClickable = false
            binding.programTitle.text = ""
            binding.programDescription.text = ""
            binding.programTitle.visibility = View.GONE
            binding.programDescription.visibility = View.GONE
            binding.programLive.visibility = View.GONE
            binding.programDuplicatedLayout.visibility = View.GONE
        } else  {
            binding.programGapImage.visibility = View.GONE
            binding.programWrapper.background = ContextCompat.getDrawable(context, activeProgramBg)
            binding.programTitle.text = currentItem.title
            binding.progrmTitleDuplicated.text = currentItem.title
            binding.programDescription.text = currentItem.description
            binding.programDescDuplicated.text = currentItem.description

            binding.programTitle.visibility = View.VISIBLE
            binding.programDescription.visibility = View.VISIBLE

            if (programCurrentlyRunning) {
                binding.programTitle.setTextColor(activeProgramTextColor)
                binding.programDescription.setTextColor(activeProgramTextColor)
                binding.progrmTitleDuplicated.setTextColor(activeProgramTextColor)
                binding.programDescDuplicated.setTextColor(activeProgramTextColor)
                binding.programWrapper.isClickable = true
                // A running program replaces the active background set a few lines above with the
                // live one.
                binding.programWrapper.background =
                    ContextCompat.getDrawable(context, R.drawable.epg_live_program_bg)
            } else {
                binding.programTitle.setTextColor(inactiveProgramTextColor)
                binding.programDescription.setTextColor(inactiveProgramTextColor)
                binding.programWrapper.isClickable = false
            }

            if (currentItem.isLive) {
                binding.programLive.isVisible = true
                binding.programLiveDuplicated.isVisible = true
            } else {
                binding.programLive.isVisible = false
                binding.programLiveDuplicated.isVisible = false
            }

            if (currentItem.showDescription) {
                binding.programDescDuplicated.isVisible = true
                binding.programDescription.isVisible = true
            } else {
                binding.programDescDuplicated.isVisible = false
                binding.programDescription.isVisible = false
            }
        }

        // Only running programs and programs that ended before start react to clicks
        binding.programWrapper.setOnClickListener {
            // The running state is computed at bind time, but start is read when the tap happens.
            // With start 1000, a non-running program ending at 900 reaches the listener, while one
            // ending at 1000 is ignored.
            if (currentItem.isGap || (!programCurrentlyRunning && currentItem.endTime >= start)) {
                return@setOnClickListener
            }
            listener.onEpgProgramClick(currentItem, programs)
        }

        // Width follows the program's duration in milliseconds. A 30-minute program passes
        // 1,800,000 to the conversion, so longer programs get wider cells.
        holder.binding.programWrapper.layoutParams.width = Utils
            .convertMillisecondsToPx(
                currentItem.endTime - currentItem.startTime,
                context
            )
            .toInt()
    }

    /**
     * A program counts as running when the half-open range from actualStartTime to actualEndTime
     * contains start; duplicates and gaps never count. With actual times 100 to 200, the program
     * is running for start 100 and 199 but not for 200.
     */
    private fun isProgramCurrentlyRunning(currentItem: EpgProgram): Boolean {
        return !currentItem.isDupl
                && !currentItem.isGap
                && currentItem.actualStartTime <= start
                && currentItem.actualEndTime > start
    }

    override fun getItem(position: Int): EpgProgram {
        return programs[position]
    }

    inner class ViewHolder(val binding: EpgCustomItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
