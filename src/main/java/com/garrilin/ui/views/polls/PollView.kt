/*
 * Renders one poll as a card. setPollForView stores the poll, then fills the title, question,
 * background tint, voter line, sponsor image and answer list from it, and finally keeps the vote
 * callback. Colors and the question size come from the poll when they are usable, and otherwise
 * from resource defaults read once at construction. The answer list is a RecyclerView fed by
 * PollAnswerAdapter. Its vote callback refreshes the rows and the voter line, then forwards the
 * poll to the stored pollVoteInteractor, and its error callback shows a snackbar.
 */
package com.garrilin.ui.views.polls

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ViewPollBinding
import com.garrilin.models.polls.Poll
import com.garrilin.utils.StringUtil

class PollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setPollForView; reading it before that call throws
     * UninitializedPropertyAccessException, as any lateinit property does.
     */
    lateinit var poll: Poll
    /**
     * The adapter's vote callback reads this property only when a vote happens, not when the
     * adapter is built, so storing it after setAnswers still works.
     */
    lateinit var pollVoteInteractor: (poll: Poll) -> Unit

    /**
     * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child as soon as
     * the view is constructed.
     */
    val binding = ViewPollBinding.inflate(LayoutInflater.from(context), this, true)
    private val defaultBackgroundColor: Int = context.getColor(R.color.default_poll_bg_color)
    private val defaultQuestionColor: Int = context.getColor(R.color.default_poll_question_color)
    private val defaultQuestionSize: Float =
        context.resources.getDimension(R.dimen.poll_question_size)

    /**
     * Calling this again rebinds every view and replaces the answer adapter with a new one built
     * from the new poll.
     */
    fun setPollForView(poll: Poll, pollVoteInteractor: (poll: Poll) -> Unit) {
        this.poll = poll
        setPollTitle(poll)
        setPollQuestion(poll)
        setBackground(poll.pollBackgroundColor)
        setVoters(poll)
        setImage(poll)
        setAnswers(poll)
        setInteractor(pollVoteInteractor)
    }

    /**
     * The background drawable is tinted rather than replaced; when parseColor returns null the
     * tint falls back to defaultBackgroundColor.
     */
    private fun setBackground(color: String?) {
        val parsedColor = with(StringUtil) { color.parseColor() }
        if (parsedColor != null) {
            binding.itemPollBackground.backgroundTintList =
                ColorStateList.valueOf(parsedColor)
        } else {
            binding.itemPollBackground.backgroundTintList =
                ColorStateList.valueOf(defaultBackgroundColor)
        }
    }

    private fun setPollQuestion(poll: Poll) = with(binding) {
        // The text color falls back to the default question color whenever questionFontColor
        // does not parse.
        itemPollQuestion.setTextColor(with(StringUtil) { poll.questionFontColor.parseColor() }
            ?: defaultQuestionColor)

        // A size of 0 means no size was given, and the default dimension is used. It is already in
        // pixels, so it is applied as PX. Any other value is taken as scaled pixels, so 18 gives
        // 18sp.
        when (poll.questionFontSize) {
            0 -> itemPollQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultQuestionSize)
            else -> itemPollQuestion.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                poll.questionFontSize.toFloat()
            )
        }
        itemPollQuestion.text = poll.question
    }

    /**
     * The title view is always hidden, and the poll argument is not read.
     */
    private fun setPollTitle(poll: Poll) = with(binding) {
        itemPollTitle.visibility = GONE
    }

    private fun setVoters(poll: Poll) = with(binding) {
        if (poll.showVoters) {
            itemPollVoters.visibility = VISIBLE
            // Count and label are joined with no separator, so any spacing must come from the
            // "votes" string; 12 and " votes" give "12 votes".
            itemPollVoters.text =
                "${poll.totalVoters}${AppController.stringsMap["votes"]}"
        } else {
            itemPollVoters.visibility = GONE
        }
    }

    private fun setImage(poll: Poll) = with(binding) {
        if (!poll.sponsorImage.isNullOrEmpty()) {
            itemPollImage.visibility = VISIBLE
            // Glide is bound to this view, so the request follows the lifecycle of whatever hosts
            // the view.
            Glide.with(this@PollView).load(poll.sponsorImage).into(itemPollImage)
        } else {
            // The image is hidden when the poll has no sponsor image.
            itemPollImage.visibility = GONE
        }
    }

    /**
     * The qualified this is needed because the parameter has the same name as the property it
     * assigns.
     */
    private fun setInteractor(pollVoteInteractor: (poll: Poll) -> Unit) = with(binding) {
        this@PollView.pollVoteInteractor = pollVoteInteractor
    }

    private fun setAnswers(poll: Poll) = with(binding) {
        val linearLayoutManager =
            LinearLayoutManager(itemPollAnswersRv.context, LinearLayoutManager.VERTICAL, false)

        // Styling for the answer rows, built from this poll and the view's context.
        val configs = PollAnswersConfig.createFromPoll(poll, context)
        val view = this@PollView
        val adapter =
            PollAnswerAdapter(poll, {
                // Refreshes every answer row and the voter count before the vote is passed on, so
                // the card shows the server's new state at once.
                itemPollAnswersRv.adapter?.notifyDataSetChanged()
                // Uses the poll the adapter hands back, so the count shown comes from that object
                // rather than from the stored poll field.
                setVoters(it)
                pollVoteInteractor.invoke(it)
            }, {
                // Displays a snackbar notifying the user of an error.
                AppController.stringsMap["server_error"]?.let { message ->
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
                }
            }, configs)

        // Views of type 1 are never kept in the recycled pool
        itemPollAnswersRv.recycledViewPool.setMaxRecycledViews(
            1,
            0
        )

        // Vertical and not reversed, so answers appear top to bottom in adapter order.
        itemPollAnswersRv.layoutManager = linearLayoutManager
        itemPollAnswersRv.adapter = adapter
    }
}
