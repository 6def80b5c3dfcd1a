/*
 * Shows a list of topics, each with a nested list of sub-topics that can be collapsed or expanded
 * by tapping the topic header. Expansion state lives in expandedPositions, indexed by adapter
 * position. onBindViewHolder passes that state to bind, which sets the nested list's visibility
 * and the arrow icon. A tap on a sub-topic row is turned into a CommentsInfo that carries both
 * topic and sub-topic fields and is passed to onSubTopicClicked. getInfoForTopicAndSubTopic builds
 * the same object from ids instead of from a tap.
 */
package com.garrilin.adapter.community

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.databinding.ItemTopicBinding
import com.garrilin.models.community.CommentsInfo
import com.garrilin.models.community.Topic

class TopicsAdapter(
    private val topics: List<Topic>,
    private val context: Context,
    private val onSubTopicClicked: (CommentsInfo) -> Unit
) : RecyclerView.Adapter<TopicsAdapter.TopicViewHolder>() {

    /**
     * Holds one flag per topic, sized once from the list, and every topic starts expanded.
     */
    private val expandedPositions = MutableList(topics.size) { _ -> true }

    inner class TopicViewHolder(val binding: ItemTopicBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(topic: Topic, isExpanded: Boolean) {
            binding.topicTv.text = topic.name
                // A new nested adapter and layout manager are created on every bind, so the nested
                // list always matches the topic that the recycled holder now shows.
                val adapter = SubTopicsAdapter(topic.subTopics, context) { subTopic ->
                    onSubTopicClicked(
                        CommentsInfo(
                            topic.id,
                            topic.name,
                            topic.nameForAnalytics,
                            subTopic.id,
                            subTopic.name,
                            subTopic.nameForAnalytics,
                            subTopic.adminOnly
                        )
                    )
                }
                binding.subTopicsRv.adapter = adapter
                binding.subTopicsRv.layoutManager = LinearLayoutManager(this.itemView.context)
            if (isExpanded) {
                binding.subTopicsRv.visibility = View.VISIBLE
                binding.topicIv.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
            } else {
                binding.subTopicsRv.visibility = View.GONE
                binding.topicIv.setImageResource(R.drawable.baseline_keyboard_arrow_right_24)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val binding = ItemTopicBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TopicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(topics[position], expandedPositions[position])
        // A tap flips the stored flag, animates the change within this row and calls
        // notifyItemChanged, which runs bind again with the new flag.
        holder.binding.topicLl.setOnClickListener {
            expandedPositions[position] = !expandedPositions[position]
            TransitionManager.beginDelayedTransition(holder.itemView as ViewGroup)
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    fun getInfoForTopicAndSubTopic(topicId: String, subTopicId: String, info: (CommentsInfo) -> Unit) {
        // Takes the first topic, then the first sub-topic, whose id matches. If either is not
        // found, the callback is never called.
        val topic = topics.firstOrNull { it.id == topicId }
        if (topic != null) {
            val subTopic = topic.subTopics.firstOrNull { it.id == subTopicId }
            if (subTopic != null) {
                info(
                    CommentsInfo(
                        topic.id,
                        topic.name,
                        topic.nameForAnalytics,
                        subTopic.id,
                        subTopic.name,
                        subTopic.nameForAnalytics,
                        subTopic.adminOnly
                    )
                )
            }
        }
    }
}
