/*
 * Shows each answer of a Poll as a clickable row that casts a vote and, once the poll counts as
 * voted, animates a progress bar and percentage label. onBindViewHolder first recomputes every
 * answer's percentage on the shared Poll. It then picks the look from isVotedInSessionX,
 * hasUserVoted, oneTimeVote and showResultsAfterVote. A click checks login state and feature flags
 * from PreferencesManager before voting, and voteInPoll marks the poll as voted for the session
 * before sending the request on Dispatchers.IO. Colors and text sizes all come from
 * PollAnswersConfig.
 */
package com.garrilin.ui.views.polls

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemPollAnswerBinding
import com.garrilin.models.polls.Poll
import com.garrilin.models.polls.PollAnswer
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PollAnswerAdapter(
    var poll: Poll,
    val onVotePollSuccess: (Poll) -> Unit,
    val onVotePollError: () -> Unit,
    val config: PollAnswersConfig
) :
    RecyclerView.Adapter<PollAnswerAdapter.ViewHolder>() {

    /**
     * Read once at construction, and throws if pollAnswer is null; assigning a new poll later does
     * not replace this list.
     */
    var answers: MutableList<PollAnswer> = poll.pollAnswer!!


    companion object {
        const val VIEW_TYPE = 1
    }

    inner class ViewHolder(val binding: ItemPollAnswerBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemPollAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Keeps this holder out of the recycled pool while the flag is set.
        holder.setIsRecyclable(false)
        val item = answers[position]

        setBackgroundColors(holder)
        setAnswer(holder, item)

        val userAnswers = poll.hasUserVoted()
        // Shadows the property with the same object, now with refreshed percentageX values;
        // userAnswers was read before this recalculation.
        val poll = calculatePercentage(poll)

        holder.itemView.setOnClickListener {
            val insidePollOption = PreferencesManager.getAvailableFeatures()?.insidePollsOption

            // Voting needs a full login and insidePollsOption exactly true. A false value shows
            // the purchase message. Anything else, such as a null feature set, or a skip or auto
            // login with the option true, shows the register message.
            if (!PreferencesManager.getLoggedWithSkip() && !PreferencesManager.isAutoLoginUser() && insidePollOption == true) {
                // Every row's listener sees the same Poll, and voteInPoll sets isVotedInSessionX
                // first, so a second click on any row casts nothing.
                if (!poll.isVotedInSessionX) {
                    voteInPoll(item)
                }
            } else if (insidePollOption == false) {
                val message = AppController.stringsMap["purchase_plan_to_vote"]
                Toast.makeText(
                    AppController.mInstance.applicationContext,
                    message.toString(),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val message = AppController.stringsMap["register_to_vote"]
                Toast.makeText(
                    AppController.mInstance.applicationContext,
                    message.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        if (!poll.isVotedInSessionX) {
            holder.binding.itemPollAnswerProgress.visibility = View.GONE
        } else {
            val pollAnswer = poll.pollAnswer!!
            animateShowPercentage(holder, pollAnswer[position])
            hideBorder(holder)
            slideAnswersToStart(holder)
        }

        // For one-time polls that show results after voting, this repeats the results look and
        // makes the wrapper unclickable. It covers both a vote from this session and earlier votes
        // reported by hasUserVoted.
        if ((poll.isVotedInSessionX || userAnswers) && poll.oneTimeVote && poll.showResultsAfterVote) {
            val pollAnswer = poll.pollAnswer!!
            animateShowPercentage(holder, pollAnswer[position])
            hideBorder(holder)
            slideAnswersToStart(holder)
            holder.binding.itemPollAnswerWrapper.isClickable = false
        }
    }

    private fun setAnswer(holder: ViewHolder, pollAnswer: PollAnswer) {
        holder.binding.itemPollAnswerText.text = pollAnswer.answer
        holder.binding.itemPollAnswerText.setTextSize(
            config.answerFontUnit,
            config.answerFontSize
        )
        holder.binding.itemPollAnswerPercent.setTextColor(config.answerFontColor)
        holder.binding.itemPollAnswerText.setTextColor(config.answerFontColor)
    }

    private fun setBackgroundColors(holder: ViewHolder) {
        holder.binding.itemPollAnswerProgress.progressBackgroundTintList =
            ColorStateList.valueOf(config.baseColor)
        holder.binding.itemPollAnswerProgress.progressTintList =
            ColorStateList.valueOf(config.accentColor)
        holder.binding.itemPollAnswerPercentWrapper.backgroundTintList =
            ColorStateList.valueOf(config.accentColor)
        holder.binding.itemPollAnswerPercentBackground.backgroundTintList =
            ColorStateList.valueOf(
                config.baseColor
            )
    }

    private fun slideAnswersToStart(holder: ViewHolder) {
        // Posting to the main looper makes the gravity change run after this bind returns.
        // beginDelayedTransition on the wrapper's parent animates the resulting move to the start
        // edge.
        Handler(Looper.getMainLooper()).postDelayed({
            TransitionManager.beginDelayedTransition(holder.binding.itemPollAnswerPercentWrapper.parent as ViewGroup)
            holder.binding.itemPollAnswerPercentWrapper.gravity = Gravity.START
        }, 1)
    }

    private fun animateShowPercentage(holder: ViewHolder, item: PollAnswer) {
        holder.binding.itemPollAnswerProgress.visibility = View.VISIBLE
        holder.binding.itemPollAnswerPercentBackground.background = null

        // With a single target value, the bar animates from its current progress to percentageX.
        // For 40 starting from 0, the label counts from 0% up to 40% over 500 ms.
        val percent =
            ObjectAnimator.ofInt(
                holder.binding.itemPollAnswerProgress,
                "progress",
                item.percentageX
            )

        percent.addUpdateListener { animation ->
            holder.binding.itemPollAnswerPercent.text = "${animation.animatedValue as Int}%"
        }

        holder.binding.itemPollAnswerPercent.visibility = View.VISIBLE
        percent.setDuration(500).start()
    }

    private fun hideBorder(holder: ViewHolder) {
        // Fades the wrapper's tint from accentColor to fully transparent over 450 ms.
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            config.accentColor,
            Color.parseColor("#00000000")
        ).apply {
            duration = 450
            addUpdateListener {
                holder.binding.itemPollAnswerPercentWrapper.backgroundTintList =
                    ColorStateList.valueOf(it.animatedValue as Int)
            }
        }.run { start() }
    }

    private fun voteInPoll(item: PollAnswer) {
        poll.isVotedInSessionX = true

        CoroutineScope(Dispatchers.IO).launch {
            voteInPollCoroutine(item, this@PollAnswerAdapter)
        }
    }

    @VisibleForTesting
    internal fun calculatePercentage(poll: Poll): Poll {
        val totalVoters = poll.totalVoters
        val pollAnswer = poll.pollAnswer

        if (pollAnswer != null) {
            var currentTotalPercent = 0

            // Each answer except the last gets its truncated share, and the last gets the
            // remainder, so the values add up to 100. With 3 voters split 1, 1, 1 the results are
            // 33, 33 and 34. When totalVoters is 0 or less, the running total never grows, so
            // every answer gets 100.
            pollAnswer.forEachIndexed { index, answer ->
                //last item or no voters: take what is left up to 100%
                if (index == poll.pollAnswer!!.size - 1 || totalVoters <= 0) {
                    // reduce the current total percent from 100%
                    answer.percentageX = 100 - currentTotalPercent
                } else {
                    answer.percentageX = ((answer.voters * 100) / totalVoters).toInt()
                    currentTotalPercent += answer.percentageX
                }
            }
        }

        return poll
    }

    override fun getItemCount(): Int = answers.size

    /**
     * Every row uses the same view type, so all holders come from one inflate path.
     */
    override fun getItemViewType(position: Int): Int = VIEW_TYPE
}
