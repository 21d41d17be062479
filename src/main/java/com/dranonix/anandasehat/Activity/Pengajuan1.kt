/*
 * Collects applicant, address and baby details on a form whose title depends on the "jenis" extra,
 * then passes them to Pengajuan2 as a Permintaan extra. In edit mode the fields are prefilled from
 * the incoming Permintaan, and that same object is updated instead of a new one. One Calendar is
 * shared by the date picker, the prefill and the next-button handler, so the date last picked or
 * loaded is the one saved. Pressing back asks for confirmation before the screen closes.
 */
package com.dranonix.anandasehat.Activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp
import kotlinx.android.synthetic.main.activity_pengajuan1.*
import java.text.SimpleDateFormat
import java.util.Calendar

class Pengajuan1 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pengajuan1)

        // Both NIK fields are capped at 16 characters, while the KK and phone limits come from
        // SettingApp.
        edt_nik_pemohon.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        edt_no_kk_pemohon.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(SettingApp.MAX_NUMBER_OF_KK))
        edt_no_hp_pemohon.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(SettingApp.MAX_NUMBER_PHONE))
        edt_nik_bayi.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))

        // calBayi starts at the current date, so if no date is picked or loaded, today is saved as
        // tanggal_lahir.
        val calBayi = Calendar.getInstance()
        btn_tanggal_bayi.setOnClickListener {
            DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    calBayi.set(Calendar.YEAR, year)
                    calBayi.set(Calendar.MONTH, month)
                    calBayi.set(Calendar.DAY_OF_MONTH, day)
                    btn_tanggal_bayi.text = SettingApp.FormatDate(calBayi.time)
                },
                calBayi.get(Calendar.YEAR),
                calBayi.get(Calendar.MONTH),
                calBayi.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        val jenis = intent.getStringExtra("jenis")
        // Any other value, including a missing extra, falls through to the AKTA HILANG title.
        when (jenis) {
            "AKTA RUSAK" -> txt_judul.text = "FORMULIR PENGAJUAN AKTA RUSAK"
            "PERUBAHAN AKTA" -> txt_judul.text = "FORMULIR PENGAJUAN PERUBAHAN AKTA"
            else -> txt_judul.text = "FORMULIR PENGAJUAN AKTA HILANG"
        }

        if (intent.getBooleanExtra("edit_mode", false)) {
            val permintaan = intent.getParcelableExtra<Permintaan?>("permintaan")
            permintaan?.apply {
                edt_nik_pemohon.setText(nik_pelapor)
                edt_no_kk_pemohon.setText(no_kk)
                edt_nama_pemohon.setText(nama_lengkap_pelapor)
                edt_email_pemohon.setText(email_pelapor)
                edt_no_hp_pemohon.setText(hp_pelapor)
                edt_nik_bayi.setText(nik_bayi)
                edt_nama_bayi.setText(nama_bayi)
                edt_catatan.setText(alasan)

                val date = SimpleDateFormat("yyyy-MM-dd").parse(tanggal_lahir)
                date?.let {
                    btn_tanggal_bayi.text = SettingApp.FormatDate(it)
                    // Date.year counts years since 1900 and Date.month is zero-based like
                    // Calendar.MONTH, so "2020-03-15" gives year 120 → 2020, month 2 and day 15.
                    calBayi.set(Calendar.YEAR, it.year + 1900)
                    calBayi.set(Calendar.MONTH, it.month)
                    calBayi.set(Calendar.DAY_OF_MONTH, it.date)
                }

                // Address is stored as provinsi-kota-kecamatan-kelurahan-alamat-rt-rw; the parts that
                // a street holding "-" itself splits into are joined back, and missing parts stay empty
                val alamat = alamat_pelapor?.split("-")?.toMutableList()
                // For example, "P-K-C-L-Jl-Mawar-01-02" splits into 8 parts, and part 5 is merged
                // into part 4 as "Jl-Mawar", which leaves "01" as rt and "02" as rw.
                while (alamat != null && alamat.size > 7) alamat[4] += "-" + alamat.removeAt(5)
                // Padding to seven parts lets get(0..6) below run without an index error, even for
                // a short value such as "P-K".
                while (alamat != null && alamat.size < 7) alamat.add("")
                edt_provinsi.setText(alamat?.get(0))
                edt_kota_kab.setText(alamat?.get(1))
                edt_kecamatan.setText(alamat?.get(2))
                edt_kelurahan_desa.setText(alamat?.get(3))
                edt_alamat.setText(alamat?.get(4))
                edt_rt.setText(alamat?.get(5))
                edt_rw.setText(alamat?.get(6))
            }
        }

        btn_next.setOnClickListener {
            val intent = Intent(this, Pengajuan2::class.java)
            // Reusing the incoming object keeps any Permintaan fields this screen doesn't edit.
            // The !! throws if edit_mode is true but no "permintaan" extra was sent.
            val permintaan: Permintaan =
                if (this.intent.getBooleanExtra("edit_mode", false)) this.intent.getParcelableExtra<Permintaan>(
                    "permintaan"
                )!! else Permintaan()
            permintaan.nik_pelapor = edt_nik_pemohon.text.toString()
            permintaan.no_kk = edt_no_kk_pemohon.text.toString()
            permintaan.nama_lengkap_pelapor = edt_nama_pemohon.text.toString()
            permintaan.email_pelapor = edt_email_pemohon.text.toString()
            permintaan.hp_pelapor = edt_no_hp_pemohon.text.toString()
            val provinsi = edt_provinsi.text.toString()
            val kabupatenkota = edt_kota_kab.text.toString()
            val kecamatan = edt_kecamatan.text.toString()
            val keldesa = edt_kelurahan_desa.text.toString()
            val alamat = edt_alamat.text.toString()
            val rt = edt_rt.text.toString()
            val rw = edt_rw.text.toString()
            // The seven parts are joined with "-" in the order the prefill code splits them back
            // apart.
            permintaan.alamat_pelapor =
                "${provinsi}-${kabupatenkota}-${kecamatan}-${keldesa}-${alamat}-${rt}-${rw}"
            // The existing jenis is kept when this screen was opened without a "jenis" extra.
            permintaan.jenis = this.intent.getStringExtra("jenis") ?: permintaan.jenis
            permintaan.nama_bayi = edt_nama_bayi.text.toString()
            permintaan.nik_bayi = edt_nik_bayi.text.toString()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Saved in the same yyyy-MM-dd pattern that the edit-mode prefill parses.
            permintaan.tanggal_lahir = sdf.format(calBayi.time)
            permintaan.alasan = edt_catatan.text.toString()

            // edit_mode and kode are passed on unchanged, so Pengajuan2 sees the same mode and
            // code this screen received.
            intent.putExtra("edit_mode", this.intent.getBooleanExtra("edit_mode", false))
            intent.putExtra("kode", this.intent.getStringExtra("kode"))
            intent.putExtra("permintaan", permintaan)
            Log.d("wasd", permintaan.toString())
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage("Yakin ingin kembali ?")
            .setPositiveButton("Ya") { di, _ ->
                di.dismiss()
                finish()
                // Once this screen is finished, MainActivity is started only when the launching
                // intent set "exit" to true.
                if (this.intent.getBooleanExtra("exit", false)) {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
            }
            .setNegativeButton("Tidak") { di, b -> di.dismiss() }
            .show()
    }
}
