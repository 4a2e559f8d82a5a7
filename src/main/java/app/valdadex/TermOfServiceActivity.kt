/*
 * Shows the terms screen with a link that opens WebActivity. Accepting writes the agreement flag
 * that SetupActivity checks and then relaunches that gate. Exiting closes the screen without
 * storing anything.
 */
package app.valdadex

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.elevation.SurfaceColors
import com.tencent.mmkv.MMKV
import net.melravik.g6.R
import net.melravik.g6.databinding.ActivityTermOfServiceBinding

class TermOfServiceActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTermOfServiceBinding
    private val kv by lazy { MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermOfServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViewsAndVars()
    }

    private fun initViewsAndVars() {
        window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this)
        window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this)

        val textviewTerms = binding.textviewTerms
        // Turns the text of the terms_and_conditions string inside the terms view into a tappable
        // link.
        Utils.makeLinks(
            textviewTerms,
            Pair(this@TermOfServiceActivity.getString(R.string.terms_and_conditions), View.OnClickListener {
                startActivity(Intent(this@TermOfServiceActivity, WebActivity::class.java))
            })
        )

        binding.buttonAccept.setOnClickListener {
            // The flag has to be stored before SetupActivity starts; otherwise that activity would
            // send the user straight back here.
            kv.encode("is_terms_agree", true)
            startActivity(Intent(this@TermOfServiceActivity, SetupActivity::class.java))
            // Finishing here keeps Back from returning to the terms screen.
            finish()
        }
        binding.buttonExit.setOnClickListener { finish() }
    }
}
