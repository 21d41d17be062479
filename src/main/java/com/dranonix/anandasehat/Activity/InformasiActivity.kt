/*
 * Shows the static information screen by inflating activity_informasi; it holds no logic or state
 * of its own.
 */
package com.dranonix.anandasehat.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.R

class InformasiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_informasi)
    }
}
