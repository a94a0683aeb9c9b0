/*
 * Tests MainActivity under Robolectric by clicking its views on the main looper and checking which
 * screen is visible, which URL the WebView last loaded, the window settings, dialogs, started
 * intents and the log lines of the ad calls. Each test gets a fresh activity from the field
 * initializer. The helpers read the views of that activity. Timing checks drive the main looper by
 * hand.
 */
package tellalio.me.run2

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() takes the activity through creation to resumed and visible, so the ad load posted to
     * the main looper has answered before the tests that expect a loaded ad.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val home = listOf(R.id.playGame, R.id.imageGame, R.id.moreGamesWrapper, R.id.otherApplication)
    private val game = listOf(R.id.webView, R.id.backGame)
    private val run2 = "https://games.example/embed/run-2?webview"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * InterstitialAd.show only writes this log line under the InterstitialAd tag, so the line
     * stands for a shown ad.
     */
    private fun adShown() = ShadowLog.getLogsForTag("InterstitialAd").any { it.msg == "Ad was shown." }

    private fun assertScreen(inGame: Boolean, url: String?) {
        // The two screens exclude each other: with inGame true, every home view must be hidden and
        // both the WebView and the back button visible, and the reverse when it is false.
        assertTrue(home.all { visible(it) != inGame } && game.all { visible(it) == inGame })
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun startShowsHomeScreen() {
        assertScreen(false, null)
        assertTrue(listOf(R.id.homeWebsiteButton, R.id.homeDiscordButton, R.id.homeYoutubeButton, R.id.homeTiktokButton).all(::visible))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "Ad was loaded." })
    }

    @Test
    @Config(qualifiers = "land")
    fun startInLandscapeKeepsDefaultOrientation() {
        // Compared with the landscape request checked at startup, a device already in landscape is
        // left with an unspecified orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun playStartsRun2AndShowsLoadedAd() {
        click(R.id.playGame)
        assertScreen(true, run2)
        assertTrue(adShown())
    }

    @Test
    fun playBeforeAdLoadsStillStartsGame() {
        // create() alone never idles the looper, so the posted ad load has not answered; play must
        // still open the game and no ad may be shown.
        val early = Robolectric.buildActivity(MainActivity::class.java).create().get()
        early.findViewById<View>(R.id.playGame).performClick()
        assertEquals(View.VISIBLE, early.findViewById<View>(R.id.webView).visibility)
        assertFalse(adShown())
    }

    @Test
    fun moreGamesStartRun1AndRun3() {
        click(R.id.moreGameOne)
        assertScreen(true, "https://games.example/embed/run-1?webview")
        click(R.id.moreGameTwo)
        assertScreen(true, "https://games.example/embed/run-3-html5?webview")
    }

    private fun exitWith(button: Int) {
        click(R.id.playGame)
        click(R.id.backGame)
        // The back button raises a confirmation dialog, read here as the newest AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("CONFIRM ACTION", shadowOf(dialog).title)
        dialog.getButton(button).performClick()
        // Runs any work the dialog button posted before the screen is checked.
        idle()
    }

    @Test
    fun exitSureBringsHomeBack() {
        exitWith(DialogInterface.BUTTON_POSITIVE)
        assertScreen(false, "about:blank")
    }

    @Test
    fun exitNoKeepsGame() {
        exitWith(DialogInterface.BUTTON_NEGATIVE)
        assertScreen(true, run2)
    }

    @Test
    fun loadingSplashClearsThreeSecondsAfterFirstPage() {
        // The flag is shared by all instances and survives between tests, so it is reset to make
        // the splash wait again.
        MainActivity.isSplashCleared = false
        click(R.id.playGame)
        val webView = activity.findViewById<WebView>(R.id.webView)
        val looper = shadowOf(Looper.getMainLooper())
        shadowOf(webView).webViewClient.onPageFinished(webView, run2)
        // At 2999 ms the gradient splash is still set, and one more millisecond clears it, so the
        // delay is exactly 3000 ms after the first page.
        looper.idleFor(Duration.ofMillis(2999))
        assertTrue(webView.background is GradientDrawable)
        looper.idleFor(Duration.ofMillis(1))
        assertNull(webView.background)
        shadowOf(webView).webViewClient.onPageFinished(webView, run2)
        // With the flag now set, a second page finish schedules nothing, so the looper has no
        // pending task.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }

    @Test
    fun linksOpenTheirPages() {
        mapOf(
            R.id.homeWebsiteButton to "https://studio.example/",
            R.id.homeDiscordButton to "https://discord.gg/exampleinvite",
            R.id.homeYoutubeButton to "https://www.youtube.com/@examplestudio",
            R.id.homeTiktokButton to "https://www.tiktok.com/@examplestudio",
        ).forEach { (id, url) ->
            click(id)
            // Taking the started intent removes it from the queue, so each button is matched with
            // its own intent.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(url), intent.data)
        }
    }
}
