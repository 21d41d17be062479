/*
 * Shows the state of a request from the "status" and "keterangan" extras and picks an explaining
 * text for each known status. The status text is tested by a series of separate ifs, one for each
 * of five status words. Each branch sets the description and clears one of the two fields that
 * show the keterangan. Back asks for confirmation and can reopen MainActivity when the "exit"
 * extra is set.
 */
package com.dranonix.anandasehat.Activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.R

class HasilCekActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hasil_cek)

        val txtStatus: TextView = findViewById(R.id.txt_status_permohonan)
        val txtKt: TextView = findViewById(R.id.txt_keterangan_ditolak)
        val txtDes: TextView = findViewById(R.id.txt_deskripsi)
        val txtLb: TextView = findViewById(R.id.txt_label)
        val txtSmr: TextView = findViewById(R.id.txt_samaran)

        if(intent != null) {
            txtStatus.text = intent.getStringExtra("status")
            txtKt.text = intent.getStringExtra("keterangan")
            // The keterangan goes into both fields at first. "Selesai" keeps it in txtSmr and
            // clears txtKt, the other four statuses clear txtSmr, and an unknown status leaves
            // both filled.
            txtSmr.text = intent.getStringExtra("keterangan")
//            Keterangan Khusus
//            Ditolak, Diproses, Kurang Persyaratan, Dalam Pengajuan, Selesai

            if(txtStatus.text == "Ditolak") {
                txtSmr.text = ""
                // For "Ditolak", the reason is added to the end of the sentence from txtKt, which
                // still holds the keterangan here.
                txtDes.text = "Permohonan pembuatan akta kelahiran Anda di tolak karena : "+txtKt.text.toString()
            }
            if(txtStatus.text == "Diproses") {
                txtSmr.text = ""
                txtDes.text = " Permohonan akta kelahiran sedang di proses penyelesaiannya. Dokumen akan selesai dalam waktu paling lama 5 hari kerja terhitung sejak tanggal setelah pengajuan permohonan diterima. Terima Kasih"
            }
            if(txtStatus.text == "Kurang Persyaratan") {
                txtSmr.text = ""
                txtDes.text = " Permohonan Anda di tunda karena kurang persyaratan yaitu "+txtKt.text.toString()
                // Only "Kurang Persyaratan" and "Selesai" set txtLb; for the other statuses it
                // keeps the layout's text.
                txtLb.text = "Silahkan perbaiki permohonan Anda di Menu Edit Permohonan Akta Kelahiran,\n Terima Kasih."
            }
            if(txtStatus.text == "Pengajuan") {
                // "Pengajuan" is shown as "Dalam Pengajuan". The only check after this one tests
                // "Selesai", so the new label does not trigger another branch.
                txtStatus.text = "Dalam Pengajuan"
                txtSmr.text = ""
                txtDes.text = "Permohonan telah diterima untuk di verifikasi data dan persyaratannya, jika persyaratan dinyatakan lengkap dokumen akan selesai dalam waktu paling lama 5 hari kerja. Terima Kasih"
            }
            if(txtStatus.text == "Selesai") {
                txtKt.text = ""
                txtDes.text = "Permohonan akta kelahiran sudah selesai dan dapat diambil di Kantor Dinas Kependudukan dan Pencatatan Sipil pada tanggal : "
                txtLb.text = " Harap membawa berkas persyaratan yang asli untuk ditukar dengan dokumen akta kelahiran.\nTerima kasih."
            }
        }
    }

    /**
     * Back does not leave at once; the activity closes only if the user confirms with "Ya".
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage("Yakin ingin kembali ?")
            .setPositiveButton("Ya") { dialog, _ ->
                dialog.dismiss()
                finish()
                // The "exit" extra defaults to false, so MainActivity is started only when the
                // caller asked for it; finish() before it still lets the new activity start.
                if(intent.getBooleanExtra("exit", false)) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            }
            .setNegativeButton("Tidak") { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

}
