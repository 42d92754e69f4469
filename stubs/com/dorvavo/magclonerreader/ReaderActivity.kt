/* Stand-in for the magazine reader (a renderer, not rebuilt here): a plain screen that names the issue and page it was opened at. */
package com.dorvavo.magclonerreader

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ReaderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(intent.getIntExtra(COLOUR, 0)))
        setContentView(TextView(this).apply { text = "${intent.getStringExtra(ISSUE_NAME)}, page ${intent.getIntExtra(PAGE, 0)}" })
    }

    companion object {
        const val ISSUE_NAME = "issueName"
        const val PAGE = "page"
        const val COLOUR = "colour"
    }
}
