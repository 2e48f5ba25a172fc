/*
 * Shows the web link saved in Prefs inside a WebView, with a progress bar driven by page load
 * progress and back navigation that walks the WebView's history before it closes the screen.
 * onCreate turns on JavaScript and DOM storage, sets a plain WebViewClient so followed links stay
 * in this view, and hooks the chrome client to the bar. It routes both the toolbar back button and
 * the system back dispatcher to goBack, then loads the link last, or only shows a toast when none
 * is saved.
 */
package com.talrevio.neooffice.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.talrevio.neooffice.databinding.ActivityWebPortalBinding
import com.talrevio.neooffice.util.Prefs

/**
 * The company's web portal, at the link the API gave, inside the app.
 */
class WebPortalActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebPortalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebPortalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // The bar hides once progress reaches 100: at 40 it shows 40%, at 100 it is gone.
                binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        binding.backButton.setOnClickListener { goBack() }
        binding.closeButton.setOnClickListener { finish() }
        // The callback is enabled from the start and tied to this activity's lifecycle, so every
        // system back press goes through goBack instead of closing the screen directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBack()
        })
        val link = Prefs.getWebLink(this)
        // A null or blank link loads nothing, so the WebView stays empty under the toast.
        if (link.isNullOrBlank()) {
            Toast.makeText(this, "No web portal link yet", Toast.LENGTH_SHORT).show()
        } else {
            binding.webView.loadUrl(link)
        }
    }

    private fun goBack() {
        // Steps back one page per press and finishes only when there is no page left to return to.
        if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
    }
}
