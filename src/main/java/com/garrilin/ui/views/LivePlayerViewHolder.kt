/*
 * Binds one live-program row: it shows the program's translated title and description, hiding each
 * one when it is missing, and attaches the shared LiveExoPlayer to the row's player view. The
 * audio button follows the player in both directions: clicks call toggleVolume, and the volume
 * listener re-checks the button. Fullscreen clicks go to the optional Interactor.
 */
package com.garrilin.ui.views

import android.view.View
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView

import com.garrilin.databinding.ItemLivePlayerBinding
import com.garrilin.models.LivePlayer
import com.garrilin.models.Program
import com.garrilin.player.PlayerListener
import com.garrilin.player.liveplayer.LiveExoPlayer

class LivePlayerViewHolder(
    val binding: ItemLivePlayerBinding,
    val interactor: Interactor?
) : RecyclerView.ViewHolder(binding.root) {

    private val TAG = "LivePlayerViewHolder"

    /**
     * Keeps the audio button in step with the player, where checked means audible: a volume of 0f
     * unchecks it, and any other value, such as 0.5f, checks it.
     */
    val listener = PlayerListener( TAG,
        object : Player.Listener {
            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)
                binding.itemLivePlayerAudioBtn.apply {
                     isChecked = volume != 0f
                }
            }
        })

    /**
     * The order matters: the player is initialized before setupMuteButton reads isMuted, and
     * before setPlayer attaches the view and adds the listener.
     */
    fun bind(livePlayer: LivePlayer) {
        val program = livePlayer.program
        setTitle(program)
        setDescription(program)
        initializePlayer()
        setupMuteButton()
        setFullScreenClick(livePlayer)
        setPlayer()
    }

    private fun setTitle(program: Program) {
        val title = program.findTranslatedTitle()
        // Visibility is set in both branches because view holders are reused, so a row that showed
        // a title before must hide it when the new program has none.
        if(!title.isNullOrEmpty()) {
            binding.itemLivePlayerProgramTitle.text = title
            binding.itemLivePlayerProgramTitle.visibility = View.VISIBLE
        } else {
            binding.itemLivePlayerProgramTitle.visibility = View.GONE
        }
    }

    private fun setDescription(program: Program) {
        val description = program.findTranslatedDescription()
        if(!description.isNullOrEmpty()) {
            binding.itemLivePlayerProgramSubtitle.text = description
            binding.itemLivePlayerProgramSubtitle.visibility = View.VISIBLE
        } else {
            binding.itemLivePlayerProgramSubtitle.visibility = View.GONE
        }
    }

    private fun initializePlayer() {
        LiveExoPlayer.initializePlayer()
    }

    private fun setupMuteButton() {
        // The starting state is read from the player here, because the listener only reacts to
        // later volume changes.
        binding.itemLivePlayerAudioBtn.isChecked = !LiveExoPlayer.isMuted()
        binding.itemLivePlayerAudioBtn.setOnClickListener {
            LiveExoPlayer.toggleVolume()
        }
    }

    private fun setFullScreenClick(livePlayer: LivePlayer) {
        binding.itemLivePlayerFullscreenBtn.setOnClickListener {
            // With a null interactor the click does nothing.
            interactor?.onFullscreenClick(livePlayer)
        }
    }

    private fun setPlayer() {
        LiveExoPlayer.setPlayerView(binding.itemLivePlayer)
        // Playback controls are hidden because the row supplies its own audio and fullscreen
        // buttons.
        binding.itemLivePlayer.useController = false
        LiveExoPlayer.addListener(listener)
    }

    interface Interactor {
        fun onFullscreenClick(livePlayer: LivePlayer)
    }
}
