package com.garrilin.ui.views.polls

import androidx.recyclerview.widget.RecyclerView
import com.garrilin.databinding.ItemPollBinding

/**
 * Row of a mixed layout that holds one PollView; the adapter fills it through
 * binding.itemPollview.setPollForView.
 */
class PollViewHolder(val binding: ItemPollBinding) : RecyclerView.ViewHolder(binding.root)
