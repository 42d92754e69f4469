/*
 * Shows the welcome tour as one text view, built in code, that fills the screen and finishes the
 * activity when tapped. The companion builds the explicit intent that callers start it with.
 */
package com.dorvavo.pocketmags.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beckett.beckbasketball.R

/** The welcome tour: one screen that closes when tapped. */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.welcome)
            setOnClickListener { finish() }
        })
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, OnboardingActivity::class.java)
    }
}
