// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): only what MainActivity calls.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError
