/*
 * Shows a landscape, full-screen home screen whose buttons either open an embedded web game in a
 * WebView or send the user to outside links. onCreate wires every view and starts loading one
 * interstitial ad. The three game buttons show that ad if it has loaded, hide the home views,
 * reveal the WebView and back button, and load a game page. The back button asks for confirmation,
 * then restores the home views. The companion's webView and isSplashCleared are shared with
 * MyWebClient, which removes the loading background once, three seconds after a page finishes.
 */
package tellalio.me.run2

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class MainActivity : AppCompatActivity() {
    /**
     * Null until onAdLoaded runs, and set back to null on a failed load, so the click handlers
     * must check it before showing.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "MainActivity"
    /**
     * Static, so the nested MyWebClient can reach the WebView and the flag without holding a
     * reference to the activity.
     */
    companion object {
        var webView: WebView? = null
        var isSplashCleared: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val playBtn= findViewById<Button>(R.id.playGame)
        val gameImage= findViewById<ImageView>(R.id.imageGame)
        val backBtn= findViewById<Button>(R.id.backGame)
        val gameView = findViewById<WebView>(R.id.webView)
        val moreGamesWrapper: View = findViewById(R.id.moreGamesWrapper)
        val moreGameOne: View = findViewById(R.id.moreGameOne)
        val moreGameTwo: View = findViewById(R.id.moreGameTwo)
        val otherApplication: View = findViewById(R.id.otherApplication)
        val homeWebsiteButton: View = findViewById(R.id.homeWebsiteButton)
        val homeDiscordButton: View = findViewById(R.id.homeDiscordButton)
        val homeYoutubeButton: View = findViewById(R.id.homeYoutubeButton)
        val homeTiktokButton: View = findViewById(R.id.homeTiktokButton)

        gameView.settings.loadsImagesAutomatically = true
        gameView.settings.javaScriptEnabled = true
        gameView.settings.domStorageEnabled = true
        // The background color is transparent, so the loading drawable set next is what shows
        // behind the page until MyWebClient clears it.
        gameView.setBackgroundColor(Color.TRANSPARENT)
        gameView.setBackgroundResource(R.drawable.loading)
        gameView.webViewClient = MyWebClient()
        // Must be assigned before any page can finish, because MyWebClient's delayed block reads
        // the WebView only through this field.
        webView = gameView


        // Rotating to landscape can recreate the activity. On the new pass the orientation is
        // already landscape, so the request is not repeated.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        window.statusBarColor = Color.TRANSPARENT;
        // These flags and systemUiVisibility are deprecated APIs, so their warnings are
        // suppressed.
        @Suppress("DEPRECATION")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous. A click that comes before onAdLoaded sees a null ad, logs, and
        // the game still opens.
        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                }
            })

        // The view swap and page load run whether or not the ad shows, so the game loads behind
        // the ad while it is on screen.
        playBtn.setOnClickListener {
            mInterstitialAd?.let { ad ->
                ad.show(this)
            } ?: run {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }

            // These six visibility changes are undone by the back dialog's SURE handler. A new
            // home view would need handling in all four click handlers.
            playBtn.visibility = View.GONE
            gameImage.visibility = View.GONE
            moreGamesWrapper.visibility = View.GONE
            otherApplication.visibility = View.GONE
            gameView.visibility = View.VISIBLE
            backBtn.visibility = View.VISIBLE
            gameView.loadUrl("https://games.example/embed/run-2?webview")
        }

        // The dialog is cancelable, so tapping outside it or pressing back dismisses it the same
        // way as NO.
        backBtn.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(true)
            builder.setTitle("CONFIRM ACTION")
            builder.setMessage("Are you sure you want to exit this game?")
            builder.setPositiveButton("SURE",{ _, _ ->
                gameView.loadUrl("about:blank")
                playBtn.visibility = View.VISIBLE
                gameImage.visibility = View.VISIBLE
                moreGamesWrapper.visibility = View.VISIBLE
                otherApplication.visibility = View.VISIBLE
                gameView.visibility = View.GONE
                backBtn.visibility = View.GONE
            })

            // Left empty because the dialog dismisses itself on either button.
            builder.setNegativeButton("NO",{ _, _ ->
//nothing
            })
            val alertDialog = builder.create()
            alertDialog.show()

        }

        // Same flow as the play button, with a different game page.
        moreGameOne.setOnClickListener {
            mInterstitialAd?.let { ad ->
                ad.show(this)
            } ?: run {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
            playBtn.visibility = View.GONE
            gameImage.visibility = View.GONE
            moreGamesWrapper.visibility = View.GONE
            otherApplication.visibility = View.GONE
            gameView.visibility = View.VISIBLE
            backBtn.visibility = View.VISIBLE
            gameView.loadUrl("https://games.example/embed/run-1?webview")
        }

        moreGameTwo.setOnClickListener {
            mInterstitialAd?.let { ad ->
                ad.show(this)
            } ?: run {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
            playBtn.visibility = View.GONE
            gameImage.visibility = View.GONE
            moreGamesWrapper.visibility = View.GONE
            otherApplication.visibility = View.GONE
            gameView.visibility = View.VISIBLE
            backBtn.visibility = View.VISIBLE
            gameView.loadUrl("https://games.example/embed/run-3-html5?webview")
        }


        // Each social button hands a fixed address to openWebLink.
        homeWebsiteButton.setOnClickListener { openWebLink("https://studio.example/") }
        homeDiscordButton.setOnClickListener { openWebLink("https://discord.gg/exampleinvite") }
        homeYoutubeButton.setOnClickListener { openWebLink("https://www.youtube.com/@examplestudio") }
        homeTiktokButton.setOnClickListener { openWebLink("https://www.tiktok.com/@examplestudio") }
    }


    /**
     * Wraps the address in an ACTION_VIEW intent, so the system chooses the app that handles the
     * URI, such as a browser or the service's own app.
     */
    fun openWebLink(fullLink: String) {
        val webpage: Uri = Uri.parse(fullLink)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        startActivity(intent)
    }

  /**
   * A nested, not inner, class, so it reaches the WebView and the flag only through the companion.
   */
  class MyWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // isSplashCleared lives in the companion, so it is shared by every instance and every
            // page load. Once the delayed block has run, later pages skip this. Until then, each
            // finished page schedules one more run.
            if (!isSplashCleared) {
                // Posting to the main looper keeps the view changes on the UI thread. For example,
                // a page that finishes at time t has its background cleared at t + 3000 ms.
                Handler(Looper.getMainLooper()).postDelayed({
                    Log.i("tag", "This'll run 3 seconds later")
                    // Dropping the loading drawable and then setting a transparent color lets the
                    // page's own background show.
                    webView?.setBackgroundDrawable(null)
                    webView?.setBackgroundColor(Color.TRANSPARENT)
                    isSplashCleared = true
                }, 3000)
            }
            super.onPageFinished(view, url)
        }
    }
}
