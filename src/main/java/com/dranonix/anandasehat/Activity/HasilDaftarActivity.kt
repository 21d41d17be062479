/*
 * Shows a result screen whose title, code and note come from the launching intent's "title",
 * "kode" and "ss" extras. It lets the user copy the code to the clipboard and asks for
 * confirmation before leaving. Confirming also opens MainActivity when the "exit" extra is true.
 */
package com.dranonix.anandasehat.Activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dranonix.anandasehat.R

class HasilDaftarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hasil_daftar)

        val txtKode = findViewById<TextView>(R.id.txt_kode_permohonan)
        val txtTitle = findViewById<TextView>(R.id.txt_title)
        val txtScreenshot = findViewById<TextView>(R.id.txt_screnshot)
        val btnSalin = findViewById<Button>(R.id.btn_salin)

        // A missing extra gives null, and the TextView then shows nothing.
        if (intent != null) {
            txtTitle.text = intent.getStringExtra("title")
            txtKode.text = intent.getStringExtra("kode")
            txtScreenshot.text = intent.getStringExtra("ss")
        }

        btnSalin.setOnClickListener {
            // The copied code is read back from the TextView, not the extra, and trimmed, so
            // surrounding whitespace is dropped.
            val kode = txtKode.text.toString().trim()
            val clipBoard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The label uses the title extra; without it the string template yields "Kode null".
            val clip = ClipData.newPlainText("Kode ${intent.getStringExtra("title")}", kode)
            clipBoard.setPrimaryClip(clip)
            AlertDialog.Builder(this)
                .setMessage("Berhasil Disalin")
                .show()
        }
    }

    override fun onBackPressed() {
        // The default back behavior is replaced, so the screen closes only through the "Ya"
        // button.
        AlertDialog.Builder(this)
            .setMessage("Yakin ingin kembali ?")
            .setPositiveButton("Ya",object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog?.dismiss()
                    finish()
                    // The activity's intent can still be read after finish(), so the "exit" check
                    // and the launch of MainActivity still run.
                    if(intent.getBooleanExtra("exit",false)){
                        startActivity(Intent(this@HasilDaftarActivity,MainActivity::class.java))
                    }
                }
            }).setNegativeButton("Tidak",object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog?.dismiss()
                }
            }).show()
    }
}
