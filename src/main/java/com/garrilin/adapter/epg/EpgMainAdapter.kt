/*
 * Supplies the channel rows of the EPG grid to RalleTecAdapter. Each row gets its own
 * EpgProgramsAdapter, and findRowItem with getRowItemStart turn a time into a cell and that cell
 * back into its start time.
 */
package com.garrilin.adapter.epg

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.interfaces.epg.ProgramsListener
import com.garrilin.models.epg.EpgProgram
import ralletec.duna.project.adapter.RalleTecAdapter

/**
 * Rows of the EPG grid, one per channel. currentTime is the reference time every row uses to mark
 * the running program.
 */
class EpgMainAdapter(
    private val programs: ArrayList<ArrayList<EpgProgram>>,
    viewPool: RecyclerView.RecycledViewPool?,
    private val context: Context,
    private val currentTime: Long,
    private val listener: ProgramsListener
) : RalleTecAdapter(viewPool) {

    /**
     * The row adapter gets the row's index along with its programs, the shared listener and the
     * fixed currentTime, which stays the same for the adapter's whole life.
     */
    override fun createRowAdapter(position: Int): RecyclerView.Adapter<*> =
        EpgProgramsAdapter(programs[position], listener, context, currentTime, position)

    /** Rows are sorted and without holes, so the first cell ending after time holds it. */
    override fun findRowItem(position: Int, time: Long): Int {
        val row = programs[position]
        // The test is a strict >. With ends at 1800 and 3600, time 1800 gives index 1, the program
        // that starts then. A time past every end gives the last index, and an empty row gives -1.
        val index = row.indexOfFirst { it.endTime > time }
        return if (index >= 0) index else row.lastIndex
    }

    override fun getRowItemStart(position: Int, item: Int): Long = programs[position][item].startTime

    override fun getItemCount(): Int = programs.size
}
