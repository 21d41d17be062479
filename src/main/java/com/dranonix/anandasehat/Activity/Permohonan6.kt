/*
 * Collects the second witness's details and forwards the Permintaan request to Permohonan7, in the
 * same way Permohonan5 handles the first witness. In edit mode the fields are filled from the
 * request, and alamat_saksi_2 is split into five address fields. Tapping Next runs no field
 * checks: whatever text the fields hold, empty included, is written into the witness-2 fields. The
 * request then moves on with edit_mode, kode and jenis unchanged.
 */
package com.dranonix.anandasehat.Activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R

class Permohonan6 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan6)

        val btnNext = findViewById<Button>(R.id.btn_next)
        val nikSaksi2 = findViewById<EditText>(R.id.edt_nik_saksi2)
        val namaSaksi2 = findViewById<EditText>(R.id.edt_nama_saksi2)
        val umurSaksi2 = findViewById<EditText>(R.id.edt_umur_saksi2)
        val pekerjaanSaksi2 = findViewById<EditText>(R.id.edt_pekerjaan_saksi2)
        val provinsi = findViewById<EditText>(R.id.edt_provinsi_saksi2)
        val kabKota = findViewById<EditText>(R.id.edt_kab_kota_saksi2)
        val kecamatan = findViewById<EditText>(R.id.edt_kecamatan_saksi2)
        val desaKelurahan = findViewById<EditText>(R.id.edt_desa_kelurahan_saksi2)
        val alamatLengkap = findViewById<EditText>(R.id.edt_alamat_saksi2)

//        GET INTENT DATA
        val isEditMode = intent.getBooleanExtra("edit_mode", false)

        // Without edit mode, or with no request extra, all fields stay empty.
        if (isEditMode){
            val permintaan: Permintaan? = intent.getParcelableExtra("permintaan")

            permintaan?.let {
                nikSaksi2.setText(it.nik_saksi_2)
                namaSaksi2.setText(it.nama_lengkap_saksi_2)
                umurSaksi2.setText(it.umur_saksi_2)
                pekerjaanSaksi2.setText(it.pekerjaan_saksi_2)

                // Relies on the five-part "-" layout written below; the street address keeps any
                // "-" of its own, and missing parts stay empty.
                val pecahAlamat = it.alamat_saksi_2?.split("-", limit = 5)?.let { bagian -> bagian + List(5 - bagian.size) { "" } }

                // For "A-B-C" the split gives A, B, C and two empty strings, so indexes 0 to 4
                // always exist. A null address leaves all five fields empty.
                provinsi.setText(pecahAlamat?.get(0))
                kabKota.setText(pecahAlamat?.get(1))
                kecamatan.setText(pecahAlamat?.get(2))
                desaKelurahan.setText(pecahAlamat?.get(3))
                alamatLengkap.setText(pecahAlamat?.get(4))
            }
        }

        // Because nothing is checked, blank fields are saved as empty strings; an all-empty
        // address is stored as "----".
        btnNext.setOnClickListener{
            val moveToPermohonan7 = Intent(this,Permohonan7::class.java)

            // When the extra is absent, apply is skipped and null is forwarded under "permintaan".
            val permintaan = this.intent.getParcelableExtra<Permintaan?>("permintaan")
            permintaan?.apply {
                nik_saksi_2 = nikSaksi2.text.toString()
                nama_lengkap_saksi_2 = namaSaksi2.text.toString()
                umur_saksi_2 = umurSaksi2.text.toString()
                pekerjaan_saksi_2 = pekerjaanSaksi2.text.toString()
                // Same "-" join order as Permohonan5 so the split on reload maps back to the same
                // fields. A "-" typed inside a field before the street address shifts the fields.
                alamat_saksi_2 =
                    provinsi.text.toString() + "-" +
                    kabKota.text.toString() + "-" +
                    kecamatan.text.toString() + "-" +
                    desaKelurahan.text.toString() + "-" +
                    alamatLengkap.text.toString()
            }

            // Forwards edit_mode, kode and jenis as received, with edit_mode defaulting to false.
            moveToPermohonan7.putExtra("edit_mode", this.intent.getBooleanExtra("edit_mode",false))
            moveToPermohonan7.putExtra("kode", this.intent.getStringExtra("kode"))
            moveToPermohonan7.putExtra("jenis", this.intent.getStringExtra("jenis"))
            moveToPermohonan7.putExtra("permintaan", permintaan)

            startActivity(moveToPermohonan7)
        }

    }
}
