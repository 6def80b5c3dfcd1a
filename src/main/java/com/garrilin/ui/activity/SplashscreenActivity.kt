/*
 * Runs the startup screen. It waits for the view model's API calls, then shows a forced-update or
 * terms dialog if one is needed. Otherwise it shows a reseller splash video or image, may request
 * an inside ad, and finally opens main, the profile chooser, extra registration or sign-in.
 * Notification extras and deep-link paths are gathered into intentExtrasMap and handed to
 * MainActivity. Navigation is triggered by the videoFinished and adFinished events, which are
 * observed only after checkVideo runs, or by the skip button. Once the first coroutine on
 * nextScreenHandlerScope runs, the field becomes null, so later navigation calls start no second
 * screen.
 */
package com.garrilin.ui.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.bumptech.glide.Glide
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.SingleLiveEvent
import com.garrilin.databinding.ActivitySplashBinding
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.insidead.callbacks.InsideAdCallback
import com.garrilin.insidead.models.InsideAd
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.NewTermsResponse
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.dialogs.TermsUpdateDialog
import com.garrilin.utils.AppUtil
import com.garrilin.utils.ConnectivityHelper
import com.garrilin.utils.LanguageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SplashscreenActivity : BaseActivity() {
    internal val TAG = "SplashscreenActivity"

    /**
     * Posted false while a splash video is pending. Posted true when playback ends or fails, when
     * there is no usable video URL, when the image timer expires, or when no reseller exists.
     */
    internal val videoFinished = SingleLiveEvent<Boolean>()
    /**
     * Posted true only from the inside ad's stop callback. Unlike videoFinished, it navigates even
     * when insideAdReceived is set.
     */
    internal val adFinished = SingleLiveEvent<Boolean>()

    private lateinit var splashViewModel: SplashViewModel

    /**
     * Filled by the termsInfo observer and read by updateTerms. It must arrive before
     * allFinishedLiveData, or no terms dialog is shown.
     */
    private var termsInfo: NewTermsResponse? = null
    private var registerInfo: List<AdditionalRegisterScreen>? = null
    /**
     * Null until the allFinished observer loads it, and read by forceUpdate, setupScreen,
     * setupInsideAd and every navigation decision.
     */
    private var basicReseller: BasicReseller? = null

    /**
     * Main-thread scope used only to start the next activity. openMain and openWelcomeActivity set
     * it to null inside their coroutine, so after that their safe calls launch nothing.
     */
    private var nextScreenHandlerScope: CoroutineScope? = CoroutineScope(Dispatchers.Main)

    /**
     * Extras for MainActivity, filled by handleNotificationContent and handleDeepLink before
     * checkVideo receives this same map.
     */
    private val intentExtrasMap = mutableMapOf<String, String>()

    /**
     * Becomes true when the ad SDK delivers an ad and false again on ad error. While it is true,
     * videoFinished no longer navigates, and the flow waits for adFinished or the skip button.
     */
    private var insideAdReceived = false
    /**
     * Guards checkVideo so its observers and skip listener are attached once, even though
     * checkIntentExtra can be reached from both the allFinished and termsUpdated observers.
     */
    private var isCheckVideoCalled = false

    internal lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // With edge-to-edge drawing, the root is padded by the bottom system-bar inset so content
        // stays above the navigation bar. The insets are returned unchanged so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root
        ) { v: View, insets: WindowInsetsCompat ->
            val bottomInset =
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            insets
        }

        splashViewModel = ViewModelProvider(this)[SplashViewModel::class.java]

        // With no cached strings and no network, it stops here after showing the error dialog. No
        // observers are registered and no API calls start.
        if (AppController.stringsMap.isEmpty() && !ConnectivityHelper.isConnectedToNetwork(this)) {
            showNetworkErrorDialog()
            return
        }

        setupViewModelObservers()
        Logger.log(TAG, "Starting API calls")
        splashViewModel.getAllApiCalls()
    }

    override fun populateTexts() {

    }

    override fun onDestroy() {
        // Releases the player built by createExoPlayer. When an image or nothing was shown, player
        // is null and the safe call does nothing.
        binding.splashVideo.player?.release()
        binding.splashVideo.player = null
        super.onDestroy()
    }

    private fun setupViewModelObservers() {
        // The terms dialog reports acceptance as a fragment result under
        // TermsUpdateDialog.ACCEPTED. The listener is bound to this activity's lifecycle.
        supportFragmentManager.setFragmentResultListener(TermsUpdateDialog.ACCEPTED, this) { _, _ -> termsAcceptClick() }

        // A false value does nothing at all, so the splash simply stays on screen.
        splashViewModel.allFinishedLiveData.observe(this) { shouldContinue ->
            if (shouldContinue) {
                setupAppLanguage()

                // Reloaded after the language is settled, so later lookups such as skip and the
                // update-dialog texts come from the active table.
                AppController.stringsMap = PreferencesManager.getActiveStringsTable()
                SegmentEvents.screenVisited("Splash")

                setBackground(binding.splashRoot, this.applicationContext)

                if (PreferencesManager.getActiveStringsTable().isEmpty()) {
                    Logger.log(TAG, "Strings table is empty, showing error dialog")
                    showErrorDialog()
                } else {
                    // Must be set before forceUpdate, setupScreen and setupInsideAd run below,
                    // since all of them read basicReseller.
                    basicReseller = PreferencesManager.getBasicReseller()
                    binding.splashProgressBar.applyDefaultResellerColor(basicReseller)
                    binding.splashProgressBar.visibility = View.VISIBLE
                    binding.splashSkipButton.applyDefaultResellerColor(basicReseller)

                    // Both checks run so each may show its dialog
                    val needsForceUpdate = forceUpdate()
                    val needsTermsUpdate = updateTerms()
                    // The flow continues here only when neither dialog was shown. After terms are
                    // accepted, the termsUpdated observer continues it instead. The forced-update
                    // dialog has no path back into the flow.
                    if (!needsForceUpdate && !needsTermsUpdate) {
                        setupScreen()
                        checkIntentExtra()
                    }
                }
            }
        }

        splashViewModel.termsInfo.observe(this) { termsResponse ->
            this.termsInfo = termsResponse
        }

        // Reached after termsAcceptClick calls updateTermsDate. Only true continues, exactly as if
        // no dialog had been needed. False or null shows a server error.
        splashViewModel.termsUpdated.observe(this) { isUpdated ->
            if (isUpdated == true) {
                setupScreen()
                checkIntentExtra()
            } else {
                Logger.log(TAG, "Terms not updated")
                showServerErrorDialog()
            }
        }

        splashViewModel.registerInfo.observe(this) { registerInfo ->
            this.registerInfo = registerInfo
        }

        // Receives the outcome of the autoLogin call made in moveToNextScreen. On Success,
        // isAutoLoginUser becomes true, which makes openMain and moveToNext skip the profile and
        // extra-registration screens.
        splashViewModel.autoLoginResult.observe(this) { result ->
            when (result) {
                is LoginResult.Success -> {
                    PreferencesManager.putAutoLoginUser(true)
                    openMain(intentExtrasMap)
                }
                else -> {
                    Logger.log(TAG, "Auto login failed: $result")
                    showServerErrorDialog()
                }
            }
        }
    }

    /**
     * The full reseller is preferred and the basic reseller is the fallback. With neither,
     * videoFinished is posted true at once so navigation is not blocked. setupInsideAd is reached
     * in all three cases.
     */
    private fun setupScreen() {
        val reseller = PreferencesManager.getFullReseller()

        if (reseller != null) {
            if (reseller.useSplashScreenVideo) {
                setSplashVideo(reseller.splashScreenVideo, reseller.splashScreenPortraitVideo)
            } else {
                setSplashImage(reseller.splashScreenImage, reseller.splashScreenPortraitImage)
            }
        } else {
            basicReseller?.let { basic ->
                if (basic.useSplashScreenVideo) {
                    setSplashVideo(basic.splashScreenVideo, basic.splashScreenPortraitVideo)
                } else {
                    setSplashImage(basic.splashScreenImage, basic.splashScreenPortraitImage)
                }
            } ?: videoFinished.postValue(true)
        }

        setupInsideAd()
    }

    private fun setSplashVideo(splashScreenLandVideo: String?, splashScreenPortraitVideo: String?) {
        // Marks the video as pending. True is posted later by the player listeners on end or
        // error, or right below if no URL is usable.
        videoFinished.postValue(false)
        binding.splashVideo.visibility = View.VISIBLE

        val videoUrl = selectVideoUrl(splashScreenLandVideo, splashScreenPortraitVideo)

        // With no usable URL there is nothing to wait for.
        if (!videoUrl.isNullOrEmpty()) {
            val player = createExoPlayer(videoUrl)
            setupSplashPlayerView(player)
            addPlayerListeners(player)
        } else videoFinished.postValue(true)
    }

    private fun selectVideoUrl(landscapeUrl: String?, portraitUrl: String?): String? {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        return if (isLandscape) {
            landscapeUrl?.takeIf { it.contains("http") }
        } else {
            portraitUrl?.takeIf { it.contains("http") }
        }
    }

    private fun createExoPlayer(url: String): ExoPlayer {
        // Leaves out the MediaTek AVC decoder
        val mediaCodecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
                .filterNot { decoderInfo ->
                    decoderInfo.name.equals("c2.mtk.avc.decoder", ignoreCase = true)
                }
        }

        // Extension renderers are preferred over platform ones. With decoder fallback on, the next
        // listed decoder is tried if one fails to initialize.
        val renderersFactory = DefaultRenderersFactory(applicationContext)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
            .setMediaCodecSelector(mediaCodecSelector)

        // Playback starts as soon as enough media is buffered, because playWhenReady is set after
        // prepare. No separate play call is made.
        return ExoPlayer.Builder(applicationContext, renderersFactory).build().apply {
            val mediaSource = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(url))

            setMediaSource(mediaSource)
            prepare()
            playWhenReady = true
        }
    }

    private fun setupSplashPlayerView(player: ExoPlayer) {
        binding.splashVideo.player = player
        // Hides the playback controls so the splash cannot be paused or seeked.
        binding.splashVideo.useController = false
    }

    private fun addPlayerListeners(player: ExoPlayer) {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Runs on every transition to READY, including after rebuffering, so the
                    // volume is set to half each time.
                    Player.STATE_READY -> {
                        player.volume = 0.5f
                    }
                    Player.STATE_ENDED -> {
                        videoFinished.postValue(true)
                    }
                }
            }

            // An error counts as a finished video, so a bad URL or network failure still lets
            // navigation proceed.
            override fun onPlayerError(error: PlaybackException) {
                Logger.logError(TAG, "Player error", error)
                videoFinished.postValue(true)
            }
        })
    }

    /**
     * Unlike the video path, nothing posts false here. The 2-second timer posts true whether or
     * not an image URL was usable or the load succeeded.
     */
    private fun setSplashImage(splashScreenLandImage: String?, splashScreenPortraitImage: String?) {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (isLandscape) {
            splashScreenLandImage?.let { imageUrl ->
                if (imageUrl.contains("http")) {
                    binding.splashImage.visibility = View.VISIBLE
                    Glide.with(this).load(imageUrl).into(binding.splashImage)
                }
            }
        } else {
            splashScreenPortraitImage?.let { imageUrl ->
                if (imageUrl.contains("http")) {
                    binding.splashImage.visibility = View.VISIBLE
                    Glide.with(this).load(imageUrl).into(binding.splashImage)
                }
            }
        }

        // Tied to lifecycleScope, so the timer is cancelled with the activity and posts nothing
        // after destruction.
        lifecycleScope.launch {
            delay(2000)
            if (isActive) {
                videoFinished.postValue(true)
            }
        }
    }

    /**
     * Writes the reseller default only when no language is stored, so an existing choice is kept.
     */
    private fun setupAppLanguage() {
        if (PreferencesManager.getSelectedLanguageOrNull().isNullOrEmpty()) {
            PreferencesManager.putSelectedLanguage(LanguageUtil.getDefaultLanguageForReseller())
        }

        Logger.log(TAG, "Selected language: ${PreferencesManager.getSelectedLanguageOrNull()}")
    }

    /**
     * Returns true only when it shows the dialog. A null termsInfo, or a showPopup of false or
     * null, returns false. termsAcceptClick finds the dialog again by the tag terms_dialog_tag.
     */
    private fun updateTerms(): Boolean {
        termsInfo?.let { terms ->
            if (terms.showPopup == true) {
                val dialog = TermsUpdateDialog.newInstance(terms)
                dialog.show(supportFragmentManager, "terms_dialog_tag")
                return true
            }
        }
        return false
    }

    /**
     * The new terms date is recorded through the view model, and its outcome returns through the
     * termsUpdated observer.
     */
    private fun termsAcceptClick() {
        val dialog = supportFragmentManager.findFragmentByTag("terms_dialog_tag") as? TermsUpdateDialog
        dialog?.dismiss()
        splashViewModel.updateTermsDate()
    }

    /**
     * Compares the reseller's ottAppVersion with this build's version code. For example, 42
     * against an installed 41 shows the dialog and returns true. An equal or lower value, a null
     * reseller or a null version returns false.
     */
    private fun forceUpdate(): Boolean {
        Logger.log(TAG, "${AppUtil.getVersionCode(applicationContext)}")

        basicReseller?.ottAppVersion?.let { version ->
            if (version > AppUtil.getVersionCode(applicationContext)) {
                showCustomDialog(
                    title = AppController.stringsMap["new_version_available_title"],
                    message = AppController.stringsMap["new_version_available_text"],
                    button_one_click = { openPlayStore() }
                )
                return true
            }
        }
        return false
    }

    /**
     * Dismisses any CustomDialog found under custom_dialog_tag, then opens the store listing
     * through the market scheme. If no app handles that scheme, it falls back to the https store
     * page.
     */
    private fun openPlayStore() {
        val dialog = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as? CustomDialog
        dialog?.dismiss()

        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * The extras must be gathered before callCheckVideoOnce, because checkVideo hands
     * intentExtrasMap to every later navigation.
     */
    private fun checkIntentExtra() {
        val intentData = intent.data

        handleNotificationClick()
        handleNotificationContent()
        handleDeepLink(intentData)

        callCheckVideoOnce()
    }

    /**
     * Only logs and reports analytics. A non-empty title is required, while message may be null.
     */
    private fun handleNotificationClick() {
        val title = intent.getStringExtra("notification_intent_title")
        val message = intent.getStringExtra("notification_intent_message")

        if (!title.isNullOrEmpty()) {
            Logger.log(TAG, "from notification click $title, $message")
            SegmentEvents.sendSegmentOpenNotification(title, message)
        }
    }

    /**
     * Maps the content type to MainActivity extras. Vod, radio and channel need a content id,
     * community sets only a flag, and comment sets a flag plus whichever topic, subtopic, comment
     * and reply ids are present. Unknown types add nothing.
     */
    private fun handleNotificationContent() {
        val contentType = intent.getStringExtra("notification_intent_content_type")

        if (!contentType.isNullOrEmpty()) {
            Logger.log(TAG, "from notification with content clicked $contentType")

            when (contentType) {
                "vod" -> {
                    intent.getStringExtra("notification_intent_content_id")?.let { contentId ->
                        intentExtrasMap["notification_open_vod"] = contentId
                    }
                }
                "radio" -> {
                    intent.getStringExtra("notification_intent_content_id")?.let { contentId ->
                        intentExtrasMap["notification_open_radio"] = contentId
                    }
                }
                "channel" -> {
                    intent.getStringExtra("notification_intent_content_id")?.let { contentId ->
                        intentExtrasMap["notification_open_channel"] = contentId
                    }
                }
                "community" -> {
                    intentExtrasMap["notification_open_community"] = "true"
                }
                "comment" -> {
                    intentExtrasMap["notification_open_comment"] = "true"

                    intent.getStringExtra("notification_intent_topic_id")?.let { topicId ->
                        intentExtrasMap["notification_intent_topic_id"] = topicId
                    }
                    intent.getStringExtra("notification_intent_subtopic_id")?.let { subtopicId ->
                        intentExtrasMap["notification_intent_subtopic_id"] = subtopicId
                    }
                    intent.getStringExtra("notification_intent_comment_id")?.let { commentId ->
                        intentExtrasMap["notification_intent_comment_id"] = commentId
                    }
                    intent.getStringExtra("notification_intent_reply_id")?.let { replyId ->
                        intentExtrasMap["notification_intent_reply_id"] = replyId
                    }
                }
            }
        }
    }

    /**
     * Only the URI path is used. For /title/x/123, vodId is 123 and deeplink_vod_details is set. A
     * vodId wins over a storyId, and any exception while parsing is logged and ignored.
     */
    private fun handleDeepLink(intentData: Uri?) {
        if (intentData == null) {
            Logger.log(TAG, "intent data is null")
            return
        }

        val path = intentData.path
        Logger.log(TAG, "path $path")

        if (path.isNullOrEmpty()) {
            Logger.log(TAG, "path is null or empty")
            return
        }

        try {
            val (vodId, storyId) = parseDeepLinkPath(path)

            when {
                vodId.isNotEmpty() -> {
                    Logger.log(TAG, "intent data id is not null or empty: vodId = $vodId")
                    intentExtrasMap["deeplink_vod_details"] = vodId
                }
                storyId.isNotEmpty() -> {
                    Logger.log(TAG, "intent data story id is not null or empty: storyId = $storyId")
                    intentExtrasMap["deeplink_story"] = storyId
                }
                else -> {
                    Logger.log(TAG, "vodId and storyId are both null or empty")
                }
            }
        } catch (e: Exception) {
            Logger.log(TAG, "Exception while parsing deep link")
        }
    }

    private fun callCheckVideoOnce() {
        if (!isCheckVideoCalled) {
            isCheckVideoCalled = true
            checkVideo(intentExtrasMap)
        }
    }

    /**
     * Splitting a leading slash gives an empty segment 0, so the route name is segment 1 and the
     * id is segment 3, with segment 2 ignored. A missing id becomes an empty string. The plans
     * route returns no ids but sets AppController.showPlansFromDeepLink.
     */
    private fun parseDeepLinkPath(path: String): Pair<String, String> {
        val segments = path.split("/")
        val url = segments.getOrNull(1) ?: return Pair("", "")

        return when (url) {
            "plans" -> {
                AppController.showPlansFromDeepLink = true
                Pair("", "")
            }
            "share" -> {
                val storyId = segments.getOrNull(3) ?: ""
                Pair("", storyId)
            }
            "title" -> {
                val vodId = segments.getOrNull(3) ?: ""
                Pair(vodId, "")
            }
            else -> Pair("", "")
        }
    }

    /**
     * Attaches observers for both events. A finished video is ignored while an ad has been
     * received, so the ad's stop decides instead. Either event, or the skip button, can call
     * moveToNextScreen.
     */
    private fun checkVideo(intentExtras: Map<String, String>? = null) {
        Logger.log(TAG, "checkVideo")
        setupSkipButton(intentExtras)

        videoFinished.observe(this) { finished ->
            if (finished && !insideAdReceived) {
                Logger.log(TAG, "videoFinished received")
                moveToNextScreen(intentExtras)
            }
        }

        adFinished.observe(this) { finished ->
            if (finished) {
                Logger.log(TAG, "adFinished received")
                moveToNextScreen(intentExtras)
            }
        }
    }

    /**
     * The button appears as soon as checkVideo runs, so the user can leave before the video or ad
     * ends. Its label comes from the strings table under skip.
     */
    private fun setupSkipButton(intentExtras: Map<String, String>?) {
        binding.splashSkipButton.apply {
            text = AppController.stringsMap["skip"]
            visibility = View.VISIBLE
            setOnClickListener {
                moveToNextScreen(intentExtras)
            }
        }
    }

    /**
     * Checked in order. A stored user goes to main. Otherwise, auto sign-in with both credentials
     * set calls autoLogin, whose result arrives through autoLoginResult. Every other case logs out
     * and opens sign-in.
     */
    private fun moveToNextScreen(intentExtras: Map<String, String>?) {
        when {
            PreferencesManager.getUser() != null -> {
                openMain(intentExtras)
            }
            basicReseller?.autoSignIn == true -> {
                basicReseller?.let { reseller ->
                    if (!reseller.autoSignInUsername.isNullOrEmpty() &&
                        !reseller.autoSignInPassword.isNullOrEmpty()) {
                        splashViewModel.autoLogin(
                            LoginRequest(reseller.autoSignInUsername!!, reseller.autoSignInPassword!!, false, "Auto Login")
                        )
                    } else {
                        fallbackToWelcome()
                    }
                } ?: fallbackToWelcome()
            }
            else -> {
                fallbackToWelcome()
            }
        }
    }

    private fun fallbackToWelcome() {
        PreferencesManager.logout()
        openWelcomeActivity()
    }

    /**
     * Extras win: any non-empty map goes straight to MainActivity, skipping the profile and
     * registration screens. Otherwise, resellers with account profiles show the profile chooser
     * unless the login used skip or auto login, and moveToNext handles the rest. finish runs after
     * whichever activity was started.
     */
    private fun openMain(intentExtras: Map<String, String>?) {
        intentExtras?.forEach { (key, value) ->
            Logger.log(TAG, "openMain $key, $value")
        }

        Logger.log(TAG, "openMain $intentExtras")

        nextScreenHandlerScope?.launch {
            nextScreenHandlerScope = null

            when {
                !intentExtras.isNullOrEmpty() -> {
                    val intent = Intent(this@SplashscreenActivity, MainActivity::class.java)
                    intentExtras.forEach { (key, value) ->
                        intent.putExtra(key, value)
                    }
                    startActivity(intent)
                }
                basicReseller?.hasAccountProfiles == true && !PreferencesManager.getLoggedWithSkip() && !PreferencesManager.isAutoLoginUser() -> {
                    openChooseProfileScreen(this@SplashscreenActivity)
                }
                else -> {
                    moveToNext(this@SplashscreenActivity)
                }
            }

            finish()
        }
    }

    private fun openChooseProfileScreen(context: Context) {
        startActivity(Intent(context, ChooseUserProfileActivity::class.java))
    }

    /**
     * Extra registration is shown only when register screens exist, hasAccountProfiles is exactly
     * false (null does not count), and the login was neither skip nor auto login.
     */
    private fun moveToNext(context: Context) {
        if (!registerInfo.isNullOrEmpty() &&
            basicReseller?.hasAccountProfiles == false &&
            !PreferencesManager.getLoggedWithSkip() &&
            !PreferencesManager.isAutoLoginUser()) {
            openAdditionalRegisterActivity(registerInfo!!, context)
        } else {
            openMainActivity(context)
        }
    }

    private fun openMainActivity(context: Context) {
        startActivity(Intent(context, MainActivity::class.java))
    }

    private fun openAdditionalRegisterActivity(list: List<AdditionalRegisterScreen>, context: Context) {
        // finishAffinity closes this task's activities below as well. openMain then also calls
        // finish on this one.
        startActivity(AdditionalRegisterInfoActivity.newInstance(context, list, false))
        finishAffinity()
    }

    private fun openWelcomeActivity() {
        nextScreenHandlerScope?.launch {
            nextScreenHandlerScope = null
            val intent = Intent(this@SplashscreenActivity, SignInActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * With a null reseller, or hasAdvertisement false or null, no ad is requested, and navigation
     * relies on videoFinished or the skip button.
     */
    private fun setupInsideAd() {
        if (basicReseller?.hasAdvertisement == true) {
            requestAd()
        }
    }

    private fun requestAd() {
        val adCallback = object : InsideAdCallback {
            // Stores the delivered ad so insideAdLoaded can report its name and type.
            var receivedInsideAd: InsideAd? = null

            override fun insideAdReceived(insideAd: InsideAd) {
                insideAdReceived = true
                receivedInsideAd = insideAd
                Logger.log(TAG, "insideAdReceived: $insideAd")
            }

            override fun insideAdSkipped() {
                Logger.log(TAG, "insideAdSkipped")
                binding.splashInsideAdView.stopAd()
            }

            override fun insideAdLoaded() {
                Logger.log(TAG, "insideAdLoaded")

                SegmentEvents.adDisplayedEvent(
                    "Video Player",
                    receivedInsideAd?.name,
                    receivedInsideAd?.adType
                )

                // The view change and the later adFinished post go through lifecycleScope, which
                // runs them on the main thread.
                lifecycleScope.launch {
                    binding.splashInsideAdView.visibility = View.VISIBLE
                }
            }

            override fun insideAdPlay() {
                Logger.log(TAG, "insideAdPlay")
            }

            // The only place adFinished is posted. It is what navigates after a received ad has
            // blocked videoFinished.
            override fun insideAdStop() {
                lifecycleScope.launch {
                    adFinished.postValue(true)
                }
            }

            override fun insideAdVolumeChanged(level: Int) {
                Logger.log(TAG, "insideAdVolumeChanged: $level")
            }

            override fun insideAdClicked() {
                Logger.log(TAG, "insideAdClicked")
            }

            // Clearing the flag lets a later videoFinished navigate again when the ad fails.
            override fun insideAdError(error: String) {
                Logger.log(TAG, "insideAdError: $error")
                SegmentEvents.adEvent("Ad Failed", "Splash", error)
                insideAdReceived = false
            }
        }

        // The callback is registered before requestAd, so it is in place for every event of this
        // request.
        InsideAdSdk.setInsideAdCallback(adCallback)
        SegmentEvents.adEvent("Ad Requested", "Splash", null)
        binding.splashInsideAdView.requestAd("Splash", false)
    }
}
