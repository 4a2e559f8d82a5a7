/*
 * Shows the terms page in a WebView under a toolbar whose navigation button closes the screen. A
 * linear progress bar follows the page load and is hidden when loading completes.
 */
package app.valdadex

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.elevation.SurfaceColors
import net.melravik.g6.R
import net.melravik.g6.databinding.ActivityWebBinding

class WebActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this)
        window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this)
        setSupportActionBar(binding.materialToolbar)

        binding.materialToolbar.setNavigationOnClickListener { finish() }
        setTitle(getString(R.string.terms_of_service))
        // The bar is shown before loading starts so that the first progress updates are visible.
        binding.linearProgressIndicator2.show()

        // Keeps the web content left-to-right whatever the app's layout direction.
        binding.webView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Each progress update switches the title to the loading text. At 100 the terms
                // title comes back and the bar is hidden, so the title shows loading again only
                // while a later load runs.
                setTitle(getString(R.string.loading))
                binding.linearProgressIndicator2.setProgressCompat(progress, true)
                if (progress == 100) {
                    setTitle(R.string.terms_of_service)
                    binding.linearProgressIndicator2.hide()
                }
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }

        binding.webView.loadUrl("https://terms.example/home")
        binding.webView.settings.javaScriptEnabled = true
    }
}
