/* Stand-in for the sign-in screen (a sign-in service, not rebuilt here): a plain screen. */
package com.dorvavo.magclonerbase.account

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beckett.beckbasketball.R

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.sign_in) })
    }
}
