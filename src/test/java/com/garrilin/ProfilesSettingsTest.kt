/*
 * Robolectric tests that drive the real activities and fragments through AppDriver, which owns the
 * launched app, its server and the step-and-wait loop. Each test signs in, going through
 * ChooseUserProfileActivity when the reseller turns account profiles on, then opens the settings
 * container on MainActivity, enters one item and works its views through their view bindings.
 * Results are checked twice: on screen through app.texts() and in the JSON that server.data holds
 * after the requests. Every click is followed by app.step so queued work runs before the next
 * check. Waiting always goes through until, which also removes the home tab's server-error dialog.
 */
package com.garrilin

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.application.AppController
import com.garrilin.databinding.DialogChangePasswordLayoutBinding
import com.garrilin.databinding.FragmentAccountBinding
import com.garrilin.databinding.FragmentContactUsBinding
import com.garrilin.databinding.FragmentCreateUserProfileBinding
import com.garrilin.databinding.FragmentNotificationsBinding
import com.garrilin.databinding.FragmentRokuLoginBinding
import com.garrilin.databinding.FragmentSegmentFileReaderBinding
import com.garrilin.databinding.FragmentTvCodeLoginBinding
import com.garrilin.fcm.FirebaseMessageReceiver
import com.garrilin.standin.profileState
import com.garrilin.ui.activity.ChooseUserProfileActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.dialogs.ChangePasswordDialog
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.fragments.AccountFragment
import com.garrilin.ui.fragments.AvatarFragment
import com.garrilin.ui.fragments.ContactUsFragment
import com.garrilin.ui.fragments.HelpFragment
import com.garrilin.ui.fragments.LanguagesFragment
import com.garrilin.ui.fragments.NotificationsFragment
import com.garrilin.ui.fragments.RokuLoginFragment
import com.garrilin.ui.fragments.SegmentFileReaderFragment
import com.garrilin.ui.fragments.TvCodeLoginFragment
import com.garrilin.ui.fragments.settings.SettingsFragment
import com.garrilin.ui.fragments.user_profile.CreateEditUserProfileFragment
import com.garrilin.utils.PreferencesManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** Profiles, the settings menu and the screens it opens, each reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProfilesSettingsTest {
    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own
     * AppDriver.
     */
    @get:Rule
    val app = AppDriver()
    /**
     * Getters rather than stored values: each use reads app.server and AppController.stringsMap
     * again, so a lookup gets whatever they hold at that moment.
     */
    private val server get() = app.server
    private val strings get() = AppController.stringsMap

    /** The reseller turns account profiles on; the family account has two, Leo's behind the PIN 2468. */
    private fun chooseProfileScreen(): ChooseUserProfileActivity {
        // The flag is set before launch, so sign-in already sees profiles enabled and lands on the
        // chooser. mainAsAna skips this and reaches MainActivity directly.
        for (reseller in listOf(server.data.basicResellers, server.data.fullResellers)) {
            reseller.getAsJsonObject("YOUR_RESELLER_ID").addProperty("hasAccountProfiles", true)
        }
        app.launch().signIn("family@example.com", "family123")
        return app.waitFor(ChooseUserProfileActivity::class.java)
    }

    /** Taps the picture of the profile tile named [name] (the picture takes the tap, not the name). */
    private fun tapTile(name: String) {
        // Searches the whole decor view for a shown TextView whose text equals the name. The
        // failure message lists every visible text, so a miss shows what was on screen instead.
        val label = find(app.current!!.window.decorView) { it is TextView && it.isShown && it.text.toString() == name }
            ?: throw AssertionError("no tile \"$name\": ${app.texts()}")
        // The label's direct parent is taken as the tile, and its first child with a click
        // listener is clicked. If no child has one, first() throws NoSuchElementException.
        val tile = label.parent as ViewGroup
        (0 until tile.childCount).map { tile.getChildAt(it) }.first { it.hasOnClickListeners() }.performClick()
        app.step()
    }

    /** Types [text] into the input dialog on top and presses its first button. */
    private fun typeInDialog(text: String) {
        // Polls through this class's until, so a server-error dialog on top is removed rather than
        // mistaken for the input dialog.
        until("the input dialog") { app.dialog() is InputDialog }
        val root = app.dialog()!!.requireView()
        (find(root) { it is EditText } as EditText).setText(text)
        root.findViewById<View>(R.id.input_dialog_btn_one).performClick()
        app.step()
    }

    /** Signs the family in and picks Marta (no PIN): the main screen in her profile. */
    private fun mainAsMarta(): MainActivity {
        // The tile is tapped only once the profile name is visible, because the grid fills in
        // after the activity appears.
        chooseProfileScreen()
        until("the profile grid") { "Marta" in app.texts() }
        tapTile("Marta")
        return app.waitFor(MainActivity::class.java)
    }

    /**
     * Reseller flags are left untouched, so sign-in skips the chooser and opens MainActivity
     * directly.
     */
    private fun mainAsAna(): MainActivity {
        app.launch().signIn("ana@example.com", "secret123")
        return app.waitFor(MainActivity::class.java)
    }

    /** The screen on top of the settings container. */
    private fun settingsScreen(): Fragment? = (app.current as MainActivity).supportFragmentManager.fragments
        .lastOrNull { it.id == R.id.settings_fragment_container }

    /** The family's profiles as the stand-in now holds them. */
    private fun storedProfiles() = server.data.userById("user-family")!!.getAsJsonArray("accountProfiles").map { it.asJsonObject }

    /**
     * Clicks [text] once it shows. Until the home tab's own routes are served, its load fails and puts a
     * server-error dialog over whatever is on screen at some point; that dialog is put away first.
     */
    private fun tap(text: String) {
        // Waiting first keeps the click from firing before the text has been laid out.
        see(text)
        app.click(text)
        app.step()
    }

    /**
     * The joined texts name the wait in a timeout message. The condition holds only when every
     * text is visible at the same time.
     */
    private fun see(vararg texts: String?) = until(texts.joinToString()) { app.texts().containsAll(texts.toList()) }

    /** [AppDriver.until], putting away the home tab's server-error dialog (see [tap]) on each turn. */
    private fun until(what: String, condition: () -> Boolean) = app.until(what = what) {
        // Checked before the condition on every poll, so the error dialog can never hide the view
        // being waited for. dialog() may be null when some other screen holds the text.
        if (strings["server_error"] in app.texts()) app.dialog()?.dismiss()
        condition()
    }

    /** Drags the first row of [list] across, as a finger swiping it away to the right or the left. */
    private fun swipeFirstRow(list: RecyclerView, toRight: Boolean) {
        // Example: with a list 1080 px wide, the drag starts at x 540 and ends at 1620 to the
        // right or at -540 to the left. It stays at the vertical middle of the first row the whole
        // time.
        val row = list.getChildAt(0)
        val y = row.top + row.height / 2f
        val from = list.width / 2f
        val to = if (toRight) list.width * 1.5f else -list.width / 2f
        val start = SystemClock.uptimeMillis()
        // Every event shares the DOWN time start and has metaState 0. It is recycled right after
        // dispatch, since obtain draws from a shared pool.
        fun send(action: Int, x: Float, at: Long) = MotionEvent.obtain(start, at, action, x, y, 0).let {
            list.dispatchTouchEvent(it)
            it.recycle()
        }
        send(MotionEvent.ACTION_DOWN, from, start)
        // Ten moves, 16 ms apart, each covering a tenth of the distance. For the 1080 px right
        // swipe that is 108 px per move.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, start + i * 16L)
        // UP comes 16 ms after the last move (at 160 ms) and at the final x, so the gesture ends
        // past the list's edge.
        send(MotionEvent.ACTION_UP, to, start + 176L)
        app.step()
    }

    /**
     * Depth-first pre-order search that checks the root itself first. It returns the first match,
     * or null when nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun chooseProfileChecksThePinAndSwitches() {
        // Waits for both tiles, so the grid is complete before any tile is tapped.
        chooseProfileScreen()
        until("the profile grid") { "Leo" in app.texts() && "Marta" in app.texts() }
        // The plan has no profiles option, so "+" asks for an upgrade instead.
        tapTile(strings["create"]!!)
        see(strings["upgrade_plan_to_create_profile"])
        // The upgrade dialog is put away so the next tap reaches the grid.
        app.dialog()!!.dismiss()

        tapTile("Leo")
        // 1111 is not Leo's PIN (2468), so the dialog answers with invalid_pin.
        typeInDialog("1111")
        see(strings["invalid_pin"])
        // The wrong-PIN dialog offers a reset: the backend sets a new PIN, which then opens the profile.
        tap(strings["action_reset_pin"]!!)
        see(strings["profile_reset_pin_info_message"])
        app.dialog()!!.dismiss()
        // The PIN the server chose on reset is read back from storage. assertNotEquals proves the
        // reset changed it.
        val pin = storedProfiles().first { it.get("id").asString == "profile-leo" }.get("pin").asString
        assertNotEquals("2468", pin)
        tapTile("Leo")
        typeInDialog(pin)
        app.waitFor(MainActivity::class.java)
        // Entering the new PIN opens MainActivity and records profile-leo as the last logged-in
        // profile.
        assertEquals("profile-leo", PreferencesManager.getLastLoggedInAccountProfile()?.id)
    }

    @Test
    fun settingsMenuShowsTheProfilesAndOpensEachItem() {
        val main = mainAsMarta()
        app.openSettings(main)
        // Leo's name shows that the menu lists the account's other profiles next to its edit
        // button.
        until("the profile row") { "Leo" in app.texts() && strings["edit_profile"] in app.texts() }
        val screens = listOf(
            "Account" to AccountFragment::class.java, "Language" to LanguagesFragment::class.java,
            "Help" to HelpFragment::class.java, "Contact us" to ContactUsFragment::class.java,
            "Inbox" to NotificationsFragment::class.java, "Roku code" to RokuLoginFragment::class.java,
            "TV code" to TvCodeLoginFragment::class.java
        )
        // Each item's screen class is checked, with the item name as the assertion message. Back
        // then returns to SettingsFragment, so every item is opened from the menu.
        for ((item, screen) in screens) {
            app.openSettingsItem(item)
            assertEquals(item, screen, settingsScreen()?.javaClass)
            main.onBackPressedDispatcher.onBackPressed()
            until("the menu again") { settingsScreen() is SettingsFragment }
        }
        tap(strings["edit_profile"]!!)
        until("the profile editor") { settingsScreen() is CreateEditUserProfileFragment }
    }

    /** Turned, the device shows the settings menu once, not a second one over the first. */
    @Test
    fun settingsMenuIsOneWhenTurned() {
        app.openSettings(mainAsMarta())
        // recreate rebuilds the activity as a configuration change would. The count catches a
        // second SettingsFragment added while the state is restored.
        val turned = app.recreate() as MainActivity
        until("the menu after turning") { turned.supportFragmentManager.fragments.any { it is SettingsFragment && it.isVisible } }
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is SettingsFragment })
    }

    @Test
    fun editProfileSetsAPinAndDeleteRemovesTheProfile() {
        val main = mainAsMarta()
        app.openSettings(main)
        tap(strings["edit_profile"]!!)
        until("the profile editor") { settingsScreen() is CreateEditUserProfileFragment }
        val editor = FragmentCreateUserProfileBinding.bind(settingsScreen()!!.requireView())
        // The editor is driven only after the delete button shows, which happens once the existing
        // profile has been read in.
        until("the delete button") { editor.createProfileDeleteTv.isShown }
        editor.createProfileIsPinAccessSwitch.isChecked = true
        editor.createProfilePinInput.setText("1357")
        editor.createProfileSave.performClick()
        // Polled until the server stores 1357; the next line also requires pinAccess to be true.
        until("the saved PIN") { storedProfiles().first { it.get("id").asString == "profile-marta" }.get("pin")?.asString == "1357" }
        assertTrue(storedProfiles().first { it.get("id").asString == "profile-marta" }.get("pinAccess").asBoolean)

        // The main screen starts again; its editor deletes the profile in use, and the chooser follows.
        val again = app.waitFor(MainActivity::class.java) { it !== main }
        app.openSettings(again)
        tap(strings["edit_profile"]!!)
        see(strings["delete_profile"])
        tap(strings["delete_profile"]!!)
        tap(strings["yes"]!!)
        // The server must drop profile-marta before ok is pressed. After that the chooser opens
        // without her tile.
        until("the deletion") { storedProfiles().none { it.get("id").asString == "profile-marta" } }
        tap(strings["ok"]!!)
        app.waitFor(ChooseUserProfileActivity::class.java)
        assertFalse("Marta" in app.texts())
    }

    @Test
    fun changePasswordChecksTheNewOneTwiceAndTheOldOneAtTheServer() {
        val main = mainAsAna()
        app.openSettings(main)
        app.openSettingsItem("Account")
        val account = FragmentAccountBinding.bind(settingsScreen()!!.requireView())
        account.accountEditSaveButton.performClick()
        account.accountChangePassBtn.performClick()
        until("the password dialog") { app.dialog() is ChangePasswordDialog }
        val dialog = DialogChangePasswordLayoutBinding.bind(app.dialog()!!.requireView())
        fun send(old: String, new: String, again: String) {
            dialog.passwordDialogCurrentPassEt.setText(old)
            dialog.passwordDialogNewPassEt.setText(new)
            dialog.passwordDialogNewPassConfirmationEt.setText(again)
            dialog.passwordDialogSubmitButton.performClick()
            app.step()
        }
        // Snapshot of the request count: a confirmation that does not match must fail in the
        // dialog without any request.
        val served = server.requestCount
        send("secret123", "Newpass123", "Newpass124")
        assertEquals(strings["confirm_password_error"], dialog.passwordDialogNewPassConfirmationLayout.error)
        assertEquals(served, server.requestCount)

        // A wrong current password does reach the server, which answers wrong_password and leaves
        // the stored password unchanged.
        send("not-hers", "Newpass123", "Newpass123")
        see(strings["wrong_password"])
        assertEquals("secret123", server.data.userById("user-ana")!!.get("password").asString)
        app.dialog()!!.dismiss()

        account.accountChangePassBtn.performClick()
        until("the password dialog") { app.dialog() is ChangePasswordDialog }
        // The dialog is bound again because the earlier binding holds the dismissed dialog's
        // views.
        val again = DialogChangePasswordLayoutBinding.bind(app.dialog()!!.requireView())
        again.passwordDialogCurrentPassEt.setText("secret123")
        again.passwordDialogNewPassEt.setText("Newpass123")
        again.passwordDialogNewPassConfirmationEt.setText("Newpass123")
        again.passwordDialogSubmitButton.performClick()
        see(strings["successfully_updated_password"])
        assertEquals("Newpass123", server.data.userById("user-ana")!!.get("password").asString)
        // The account's fields (the register configuration's accountFields) save a new first name.
        app.dialog()!!.dismiss()
        (find(account.accountEditRv) { it is EditText && it.text.toString() == "Ana" } as EditText).setText("Anita")
        account.accountEditSaveButton.performClick()
        see(strings["success_update_user"])
        assertEquals("Anita", server.data.userById("user-ana")!!.get("firstname").asString)
    }

    @Test
    fun languageIsSavedToTheProfileAndTheMenuFollowsIt() {
        val main = mainAsMarta()
        app.openSettings(main)
        app.openSettingsItem("Language")
        // Picking Español saves the language to the profile, shows updated_language and, after ok,
        // restarts MainActivity.
        tap("Español")
        see(strings["updated_language"])
        tap(strings["ok"]!!)
        val again = app.waitFor(MainActivity::class.java) { it !== main }
        // The choice is checked both locally in PreferencesManager and on Marta's profile at the
        // server.
        assertEquals("es", PreferencesManager.getSelectedLanguage())
        assertEquals("es", storedProfiles().first { it.get("id").asString == "profile-marta" }.get("languageCode").asString)
        app.openSettings(again)
        // The menu's items, and the texts of the Spanish strings table.
        see("Idioma", "Cuenta", "Ajustes", "Editar perfil")
    }

    @Test
    fun contactUsRefusesAnEmptyMessageAndSendsAFullOne() {
        val main = mainAsAna()
        app.openSettings(main)
        app.openSettingsItem("Contact us")
        val form = FragmentContactUsBinding.bind(settingsScreen()!!.requireView())
        // The email field is filled in from the signed-in user.
        assertEquals("ana@example.com", form.contactUsEmailInput.text.toString())
        form.contactUsNameInput.setText("Ana")
        // With the message still empty, the form sets required on the message layout and nothing
        // reaches customerMessages.
        form.contactUsSubmitButton.performClick()
        app.step()
        assertEquals(strings["required"], form.contactUsMessageLayout.error)
        assertTrue(server.data.profileState.customerMessages.isEmpty())

        form.contactUsMessageInput.setText("The film stops at minute ten.")
        form.contactUsSubmitButton.performClick()
        see(strings["successfully_sent_message"])
        // single() also shows that the first, refused attempt stored nothing.
        val sent = server.data.profileState.customerMessages.single()
        assertEquals("The film stops at minute ten.", sent.get("text").asString)
        assertEquals("ana@example.com", sent.get("mail").asString)
        assertEquals("Ana", sent.get("name").asString)
    }

    @Test
    fun deleteAccountSignsOutUnlessASubscriptionRuns() {
        // The family's plan still runs: the server answers 667 and the account stays.
        var main = app.launch().signIn("family@example.com", "family123").let { app.waitFor(MainActivity::class.java) }
        app.openSettings(main)
        app.openSettingsItem("Delete my account")
        tap(strings["yes"]!!)
        see(strings["error_need_to_cancel_subscription"])
        // A running subscription keeps the account active, and the error asks for the subscription
        // to be cancelled first.
        assertTrue(server.data.userById("user-family")!!.get("active").asBoolean)
        app.dialog()!!.dismiss()
        // Signing out goes through the menu item and its confirmation, back to SignInActivity,
        // where the next signIn starts without a new launch.
        app.openSettingsItem("Sign out")
        tap(strings["sign_out"]!!)
        app.waitFor(SignInActivity::class.java)

        // Ana has none: her account goes and she is signed out.
        main = app.signIn("ana@example.com", "secret123").let { app.waitFor(MainActivity::class.java) }
        app.openSettings(main)
        app.openSettingsItem("Delete my account")
        tap(strings["yes"]!!)
        app.waitFor(SignInActivity::class.java)
        // A deletion without a subscription deactivates the account at the server and removes the
        // stored user.
        assertFalse(server.data.userById("user-ana")!!.get("active").asBoolean)
        assertEquals(null, PreferencesManager.getUser())
    }

    @Test
    fun helpListsTheEntriesOfTheChosenLanguage() {
        app.openSettings(mainAsAna())
        app.openSettingsItem("Help")
        // With no language picked, the English entries show and the Spanish one does not.
        see("How do I sign in?", "How do I change the language?")
        assertFalse("¿Cómo inicio sesión?" in app.texts())
    }

    @Test
    fun inboxMarksReadAndDeletes() {
        app.openSettings(mainAsAna())
        app.openSettingsItem("Inbox")
        val inbox = server.data.profileState.inbox("user-ana")
        // Reads the note's status from the server's inbox on every call, so polling follows each
        // update.
        fun status(id: String) = inbox.map { it.asJsonObject }.first { it.get("id").asString == id }.get("status").asString
        // Opening one notification marks only note-1 as read.
        tap("New episode")
        until("the read mark") { status("note-1") == "read" }
        assertEquals("unread", status("note-2"))
        val screen = FragmentNotificationsBinding.bind(settingsScreen()!!.requireView())
        screen.notificationsReadAllBtn.performClick()
        until("all read") { status("note-2") == "read" }
        // Delete-all asks for confirmation; after yes the empty-inbox title shows and the server's
        // inbox is empty.
        screen.notificationsDeleteAllBtn.performClick()
        tap(strings["yes"]!!)
        until("the empty inbox") { screen.noNotificationsTitle.isShown }
        assertEquals(0, inbox.size())
    }

    @Test
    @Config(qualifiers = "h1000dp") // A tall phone: the editor's list lays its fields out under the avatar.
    fun avatarPickerOffersTheProfilesAgeGroupAndHandsThePickBack() {
        app.openSettings(mainAsMarta())
        tap(strings["edit_profile"]!!)
        until("the profile editor") { settingsScreen() is CreateEditUserProfileFragment }
        val editor = FragmentCreateUserProfileBinding.bind(settingsScreen()!!.requireView())
        // The editor's fields (the register configuration's accountFields): a new name is saved with the avatar.
        fun name() = find(editor.createProfileRv) { it is EditText && it.text.toString() == "Marta" } as EditText?
        until("the profile read in") { name() != null }
        name()!!.setText("Martita")
        editor.createProfileIv.performClick()
        // Three avatars in the picker: only those of the profile's age group are listed.
        until("the avatars") { (app.dialog() as? AvatarFragment)?.view?.findViewById<RecyclerView>(R.id.pick_avatar_rv)?.childCount == 3 }
        val list = app.dialog()!!.requireView().findViewById<RecyclerView>(R.id.pick_avatar_rv)
        // ADULT avatars only, in the backend's order: the fox is for kids; the owl is second.
        list.getChildAt(1).findViewById<View>(R.id.item_avatar_iv).performClick()
        until("the picker to close") { app.dialog() !is AvatarFragment }
        // One save stores both the new avatar and the new name.
        editor.createProfileSave.performClick()
        until("the saved avatar") {
            storedProfiles().first { it.get("id").asString == "profile-marta" }.get("image").asString.endsWith("avatar_owl.png")
        }
        assertEquals("Martita", storedProfiles().first { it.get("id").asString == "profile-marta" }.get("name").asString)
    }

    @Test
    fun rokuCodeIsActivatedForTheSignedInUser() {
        app.openSettings(mainAsAna())
        app.openSettingsItem("Roku code")
        val screen = FragmentRokuLoginBinding.bind(settingsScreen()!!.requireView())
        // The screen asks the server for a code when it opens. That code must already belong to
        // user-ana.
        until("the code") { screen.rokuLoginCodeTv.isShown }
        val first = screen.rokuLoginCodeTv.text.toString()
        assertEquals("user-ana", server.data.profileState.rokuCodes[first])
        screen.rokuLoginGenerateCodeBtn.performClick()
        // The wait needs a different text that is also shown, so a regenerated code replaces the
        // first.
        until("a new code") { screen.rokuLoginCodeTv.text.toString() != first && screen.rokuLoginCodeTv.isShown }
        assertEquals("user-ana", server.data.profileState.rokuCodes[screen.rokuLoginCodeTv.text.toString()])
    }

    @Test
    fun tvCodeSignsInTheTvShowingIt() {
        app.openSettings(mainAsMarta())
        app.openSettingsItem("TV code")
        val screen = FragmentTvCodeLoginBinding.bind(settingsScreen()!!.requireView())
        val boxes = listOf(screen.tvCodeDigit1, screen.tvCodeDigit2, screen.tvCodeDigit3,
            screen.tvCodeDigit4, screen.tvCodeDigit5, screen.tvCodeDigit6)
        fun send(code: String) {
            // One digit per box; getOrNull leaves a box empty when the code is short, so 48291
            // would leave the sixth box blank.
            boxes.forEachIndexed { i, box -> box.setText(code.getOrNull(i)?.toString() ?: "") }
            screen.tvCodeSendBtn.performClick()
            app.step()
        }
        send("111111")
        // An unknown code is refused with invalid_code, and its dialog is put away before the next
        // try.
        see(strings["invalid_code"])
        app.dialog()!!.dismiss()
        send("482913")
        see(strings["successfully_logged_in_on_your_tv"])
        // The accepted code is tied to the profile in use, profile-marta, not only to the account.
        assertEquals("profile-marta", server.data.profileState.tvCodes["482913"])
    }

    @Test
    fun segmentViewerShowsTheLoggedEventsInDeveloperMode() {
        val main = mainAsAna()
        app.openSettings(main)
        val list = main.findViewById<RecyclerView>(R.id.settings_buttons_rv)
        // The list is scrolled to its last item so the row holding version_name_tv is created and
        // bound. RecyclerView creates views only near the visible range.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        app.step()
        val version = main.findViewById<View>(R.id.version_name_tv)
        // Eight taps on the version name turn developer mode on.
        repeat(8) { version.performClick() }
        assertTrue(PreferencesManager.getDeveloperMode())
        // The menu is closed and opened again so it is rebuilt with the segment item.
        main.findViewById<View>(R.id.settings_back_btn).performClick()
        app.step()
        app.openSettings(main)
        app.openSettingsItem(strings["segment"]!!)
        until("the viewer") { settingsScreen() is SegmentFileReaderFragment }
        val viewer = FragmentSegmentFileReaderBinding.bind(settingsScreen()!!.requireView())
        // The viewer shows the events logged since sign-in, including Login Success. Clearing
        // empties the text.
        until("the sign-in event") { viewer.segmentText.text.contains("Login Success") }
        viewer.segmentBtnClear.performClick()
        until("the cleared log") { viewer.segmentText.text.isEmpty() }
    }

    @Test
    fun theLastProfileHasNoDelete() {
        // Only the basic reseller object gets the flag, yet sign-in still opens the chooser.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("hasAccountProfiles", true)
        // Her plan allows more profiles: right after sign-in the chooser's "+" opens the profile editor.
        server.data.userById("user-ana")!!.add("services", JsonParser.parseString(
            """[{"packagePlanId": "plan-family", "activeFrom": 0, "activeTo": 4102444800000}]"""))
        app.launch().signIn("ana@example.com", "secret123")
        val chooser = app.waitFor(ChooseUserProfileActivity::class.java)
        until("her profile") { "Ana" in app.texts() }
        tapTile(strings["create"]!!)
        until("the profile editor") { chooser.supportFragmentManager.fragments.any { it is CreateEditUserProfileFragment } }
        // Back leaves the editor without saving, so Ana remains the only profile.
        chooser.onBackPressedDispatcher.onBackPressed()
        until("her profile") { "Ana" in app.texts() }
        tapTile("Ana")
        app.openSettings(app.waitFor(MainActivity::class.java))
        tap(strings["edit_profile"]!!)
        // The editor's title turns to "Edit profile" once the profile is read in (the menu's button shows it too).
        until("the profile read in") { app.texts().count { it == strings["edit_profile"] } == 2 }
        val editor = FragmentCreateUserProfileBinding.bind(settingsScreen()!!.requireView())
        // The delete button stays hidden because Ana is the account's only profile.
        assertFalse(editor.createProfileDeleteTv.isShown)
    }

    @Test
    fun pushMessagePostsANotificationAndRefreshesTheInbox() {
        app.openSettings(mainAsAna())
        app.openSettingsItem("Inbox")
        val list = FragmentNotificationsBinding.bind(settingsScreen()!!.requireView()).notificationsRv
        // The inbox starts with three notes, and the count is read from the list adapter.
        until("the inbox") { list.adapter?.itemCount == 3 }
        // The backend files the message in the inbox and sends the push.
        server.data.profileState.inbox("user-ana").add(JsonObject().apply {
            addProperty("id", "note-4"); addProperty("title", "Live tonight"); addProperty("message", "The final starts at nine.")
            addProperty("status", "unread"); addProperty("sentDate", System.currentTimeMillis()); addProperty("code", "0")
        })
        val push = Bundle().apply { putString("code", "0"); putString("title", "Live tonight"); putString("body", "The final starts at nine.") }
        // The service is built by Robolectric and receives a RemoteMessage made from the Bundle,
        // as a delivered push would be.
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onMessageReceived(RemoteMessage(push))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires exactly one posted notification, whose title comes from the push.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Live tonight", posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        until("the refreshed inbox") { list.adapter?.itemCount == 4 }
        assertTrue(PreferencesManager.hasUnreadNotifications())
    }

    @Test
    fun inboxSwipesMarkReadToTheRightAndDeleteToTheLeft() {
        app.openSettings(mainAsAna())
        app.openSettingsItem("Inbox")
        val list = FragmentNotificationsBinding.bind(settingsScreen()!!.requireView()).notificationsRv
        // The wait also needs a laid-out child, since the swipe drags row 0's view.
        until("the inbox") { list.adapter?.itemCount == 3 && list.childCount > 0 }
        val inbox = server.data.profileState.inbox("user-ana")
        swipeFirstRow(list, toRight = true)
        // A right swipe marks the first note as read and keeps all three notes.
        until("the read mark") { inbox.first().asJsonObject.get("status").asString == "read" }
        assertEquals(3, inbox.size())
        // The second drag waits until the list has stopped animating and row 0 is back at
        // translationX 0, so it starts on a row at rest.
        until("the row back in place") { !list.isAnimating && list.getChildAt(0).translationX == 0f }
        swipeFirstRow(list, toRight = false)
        // A left swipe deletes note-1 at the server, and the list shrinks to two rows.
        until("the deletion") { inbox.none { it.asJsonObject.get("id").asString == "note-1" } }
        until("the shorter list") { list.adapter?.itemCount == 2 }
    }
}
