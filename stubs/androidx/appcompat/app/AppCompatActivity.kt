// Stand-in for AppCompat's AppCompatActivity: AppCompat is served only as AARs whose resources
// Debian's aapt rejects, so here it is the platform Activity.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
