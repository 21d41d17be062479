/*
 * Handles one step of a multi-screen request form, collecting the reporter's NIK, name, age,
 * gender, job, address and phone number. In edit mode it first fills the fields from the
 * Permintaan parcel passed in the launching intent. On Next it checks the fields in a fixed order
 * and stops at the first failure. When all pass, it writes the values into that parcel and starts
 * Permohonan5, passing along the edit flag and the "kode" and "jenis" extras unchanged. The five
 * address fields are stored together in alamat_pelapor as one "-"-joined string, which the
 * edit-mode branch splits apart again, so the join and the split must keep the same order.
 */
package com.dranonix.anandasehat.Activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp

/**
 * Keeps no fields of its own; all state lives in the views found in onCreate and in the Permintaan
 * carried by the launching intent.
 */
class Permohonan4 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan4)

        val btnNext = findViewById<Button>(R.id.btn_next)
        val Nik_pelapor = findViewById<EditText>(R.id.edt_nik_pelapor)
        val Nama_pelapor = findViewById<EditText>(R.id.edt_nama_pelapor)
        val Umur_pelapor = findViewById<EditText>(R.id.edt_umur_pelapor)
        val radioButtonLaki = findViewById<RadioButton>(R.id.rb_laki)
        val radioButtonPerempuan = findViewById<RadioButton>(R.id.rb_perempuan)
        val Pekerjaan_pelapor = findViewById<EditText>(R.id.edt_pekerjaan_pelapor)
        val Provinsi_pelapor = findViewById<EditText>(R.id.edt_provinsi_pelapor)
        val kab_kota_pelapor = findViewById<EditText>(R.id.edt_kab_kota_pelapor)
        val kecamatan_pelapor = findViewById<EditText>(R.id.edt_kecamatan_pelapor)
        val desa_kelurahan_pelapor = findViewById<EditText>(R.id.edt_desa_kelurahan_pelapor)
        val nomor_hp_pelapor = findViewById<EditText>(R.id.edt_no_hp_pelapor)
        val alamat_rumah_pelapor = findViewById<EditText>(R.id.edt_alamat_pelapor)

        // Caps NIK input at 16 characters. Together with the length check in the click handler,
        // only exactly 16 characters are accepted: 15 is refused with an error, and a 17th cannot
        // be typed.
        Nik_pelapor.filters = arrayOf(InputFilter.LengthFilter(16))
        // The phone field's maximum length comes from SettingApp rather than being fixed here.
        nomor_hp_pelapor.filters = arrayOf(InputFilter.LengthFilter(SettingApp.MAX_NUMBER_PHONE))

        // Fields are prefilled only when edit_mode is true; otherwise they start empty even if a
        // parcel is present.
        if (intent.getBooleanExtra("edit_mode", false)) {
            val permintaan = intent.getParcelableExtra<Permintaan>("permintaan")
            if (permintaan != null) {
                Nik_pelapor.setText(permintaan.nik_pelapor)
                Nama_pelapor.setText(permintaan.nama_lengkap_pelapor)
                Umur_pelapor.setText(permintaan.umur_pelapor)
                // Any value other than "L", null included, checks the female button, matching the
                // "L"/"P" values written before moving on.
                if (permintaan.gender_pelapor == "L") {
                    radioButtonLaki.isChecked = true
                } else {
                    radioButtonPerempuan.isChecked = true
                }
                Pekerjaan_pelapor.setText(permintaan.pekerjaan_pelapor)

                // Reads back the five "-"-joined address parts written when moving to the next
                // screen. Index 0 is the province and index 4 is the street address, which keeps
                // any "-" of its own; missing parts stay empty.
                val parts = permintaan.alamat_pelapor?.split("-", limit = 5)?.let { it + List(5 - it.size) { "" } }
                // For example, "Jawa Barat-Bandung-Coblong-Dago-Jl. A-1" gives "Jl. A-1" at index
                // 4, and "Jawa Barat" alone gives "Jawa Barat" followed by four empty parts.
                Provinsi_pelapor.setText(parts?.get(0))
                kab_kota_pelapor.setText(parts?.get(1))
                kecamatan_pelapor.setText(parts?.get(2))
                desa_kelurahan_pelapor.setText(parts?.get(3))
                alamat_rumah_pelapor.setText(parts?.get(4))

                nomor_hp_pelapor.setText(permintaan.hp_pelapor)
            }
        }

        // Each branch sets an error only on the first blank or invalid field, in the order shown,
        // and nothing is sent until every branch is passed.
        btnNext.setOnClickListener {
            if (Nik_pelapor.text.isNullOrBlank()) {
                Nik_pelapor?.error = "NIK Pelapor Harus Diisi"
                Nik_pelapor?.isFocusable = true
            } else if (Nik_pelapor.length() < 16) {
                Nik_pelapor.error = "NIK Pelapor Harus 16 digit"
                Nik_pelapor.isFocusable = true
            }else if (Nama_pelapor.text.isNullOrBlank()) {
                Nama_pelapor?.error = "Nama Pelapor Harus Diisi"
                Nama_pelapor?.isFocusable = true
            } else if (Umur_pelapor.text.isNullOrBlank()) {
                Umur_pelapor?.error = "Umur Pelapor Harus Diisi"
                Umur_pelapor?.isFocusable = true
            } else if (Pekerjaan_pelapor.text.isNullOrBlank()) {
                Pekerjaan_pelapor?.error = "Pekerjaan Pelapor Harus Diisi"
                Pekerjaan_pelapor?.isFocusable = true
            } else if (Provinsi_pelapor.text.isNullOrBlank()) {
                Provinsi_pelapor?.error = "Provinsi Pelapor Harus Diisi"
                Provinsi_pelapor?.isFocusable = true
            } else if (kab_kota_pelapor.text.isNullOrBlank()) {
                kab_kota_pelapor?.error = "kabupaten / kota Pelapor Harus Diisi"
                kab_kota_pelapor?.isFocusable = true
            } else if (kecamatan_pelapor.text.isNullOrBlank()) {
                kecamatan_pelapor?.error = "Kecamatan Pelapor Harus Diisi"
                kecamatan_pelapor?.isFocusable = true
            } else if (desa_kelurahan_pelapor.text.isNullOrBlank()) {
                desa_kelurahan_pelapor?.error = "Desa / Kelurahan Pelapor Harus Diisi"
                desa_kelurahan_pelapor?.isFocusable = true
            } else if (alamat_rumah_pelapor.text.isNullOrBlank()) {
                alamat_rumah_pelapor?.error = "Alamat RUmah Pelapor Harus Diisi"
                alamat_rumah_pelapor?.isFocusable = true
            } else if (nomor_hp_pelapor.text.isNullOrBlank()) {
                nomor_hp_pelapor?.error = "No Hp Pelapor Harus Diisi"
                nomor_hp_pelapor?.isFocusable = true
            } else {
                // This local intent shadows the activity's own intent, which is why the launching
                // intent is read below through this.intent.
                val intent = Intent(this, Permohonan5::class.java)

                // Get the Permintaan object from the intent
                val permintaan = this.intent.getParcelableExtra<Permintaan>("permintaan")

                // Add the text from the EditTexts to the object
                permintaan?.nik_pelapor = Nik_pelapor.text.toString()
                permintaan?.nama_lengkap_pelapor = Nama_pelapor.text.toString()
                permintaan?.umur_pelapor = Umur_pelapor.text.toString()
                // Writes "L" only when the male button is checked, otherwise "P", even if neither
                // button was checked.
                permintaan?.gender_pelapor = if (radioButtonLaki.isChecked) "L" else "P"
                permintaan?.pekerjaan_pelapor = Pekerjaan_pelapor.text.toString()
                // The join order of province, regency or city, district, village, then street must
                // match the indices 0 to 4 read in edit mode.
                permintaan?.alamat_pelapor = Provinsi_pelapor.text.toString() + "-" +
                        kab_kota_pelapor.text.toString() + "-" +
                        kecamatan_pelapor.text.toString() + "-" +
                        desa_kelurahan_pelapor.text.toString() + "-" +
                        alamat_rumah_pelapor.text.toString()
                permintaan?.hp_pelapor = nomor_hp_pelapor.text.toString()

                // Pass the edit state and the Permintaan object on to the next screen
                intent.putExtra("edit_mode", this.intent.getBooleanExtra("edit_mode", false))
                // The kode and jenis values are copied as they are and are null if the launching
                // intent lacks them.
                intent.putExtra("kode", this.intent.getStringExtra("kode"))
                intent.putExtra("jenis", this.intent.getStringExtra("jenis"))
                intent.putExtra("permintaan", permintaan)
                startActivity(intent)
            }
        }
    }
}
