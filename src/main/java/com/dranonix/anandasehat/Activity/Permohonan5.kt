/*
 * Collects the first witness's details for a Permintaan request, fills them in when editing, and
 * passes the request on to Permohonan6. The request arrives as a parcelable extra. It is read once
 * to fill the fields in edit mode, and read again on a valid tap of Next, when its witness-1
 * fields are overwritten. The five address fields are stored as one "-" joined string and split
 * back into five when editing. The extras edit_mode, kode and jenis are forwarded unchanged.
 */
package com.dranonix.anandasehat.Activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R

class Permohonan5 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan5)

        val btnNext = findViewById<Button>(R.id.btn_next)
        val nikSaksi1 = findViewById<EditText>(R.id.edt_nik_saksi1)
        val namaSaksi1 = findViewById<EditText>(R.id.edt_nama_saksi1)
        val umurSaksi1 = findViewById<EditText>(R.id.edt_umur_saksi1)
        val pekerjaanSaksi1 = findViewById<EditText>(R.id.edt_pekerjaan_saksi1)
        val provinsi = findViewById<EditText>(R.id.edt_provinsi_saksi1)
        val kabKota = findViewById<EditText>(R.id.edt_kab_kota_saksi1)
        val kecamatan = findViewById<EditText>(R.id.edt_kecamatan_saksi1)
        val desaKelurahan = findViewById<EditText>(R.id.edt_desa_kelurahan_saksi1)
        val alamatLengkap = findViewById<EditText>(R.id.edt_alamat_saksi1)

//        SET EDIT TEXT MAX CHAR
        nikSaksi1.filters = arrayOf(InputFilter.LengthFilter(16))

//        GET INTENT DATA
        val isEditMode = intent.getBooleanExtra("edit_mode", false)

        if (isEditMode){
            // If this extra is missing, the let block is skipped and every field stays empty.
            val permintaan: Permintaan? = intent.getParcelableExtra("permintaan")

            permintaan?.let {
                nikSaksi1.setText(it.nik_saksi_1)
                namaSaksi1.setText(it.nama_lengkap_saksi_1)
                umurSaksi1.setText(it.umur_saksi_1)
                pekerjaanSaksi1.setText(it.pekerjaan_saksi_1)

                // Splits the address on "-" in the same field order used when joining it below. A
                // "-" of the street address stays in it; one in an earlier part shifts the fields.
                // Missing parts stay empty.
                val pecahAlamat = it.alamat_saksi_1?.split("-", limit = 5)?.let { bagian -> bagian + List(5 - bagian.size) { "" } }

                // For "Jawa Barat-Bandung-Coblong-Dago-Jl. Mawar 1-2" the list is the four names,
                // then "Jl. Mawar 1-2". For "A-B" it is A, B and three empty strings, so get(4)
                // always has an element. A null address makes the list null, and each field gets
                // null text, which shows as empty.
                provinsi.setText(pecahAlamat?.get(0))
                kabKota.setText(pecahAlamat?.get(1))
                kecamatan.setText(pecahAlamat?.get(2))
                desaKelurahan.setText(pecahAlamat?.get(3))
                alamatLengkap.setText(pecahAlamat?.get(4))
            }
        }

        // Checks the fields top to bottom and stops at the first one that fails, marking only that
        // field with an error. The screen changes only when all nine fields pass.
        btnNext.setOnClickListener{

            if (nikSaksi1.text.isBlank()){
                nikSaksi1.error = "NIK Saksi harus diisi"
                nikSaksi1.isFocusable = true
            }else if (nikSaksi1.length() < 16){
                nikSaksi1.error = "NIK saksi harus diisi 16 digit"
                nikSaksi1.isFocusable = true
            }else if (namaSaksi1.text.isBlank()){
                namaSaksi1.error = "nama saksi harus diisi"
                namaSaksi1.isFocusable = true
            }else if (umurSaksi1.text.isBlank()){
                umurSaksi1.error = "umur saksi harus diisi"
                umurSaksi1.isFocusable = true
            }else if (pekerjaanSaksi1.text.isBlank()){
                pekerjaanSaksi1.error = "pekerjaan saksi harus diisi"
                pekerjaanSaksi1.isFocusable = true
            }else if (provinsi.text.isBlank()){
                provinsi.error = "provinsi saksi harus diisi"
                provinsi.isFocusable = true
            }else if (kabKota.text.isBlank()){
                kabKota.error = "kabupaten/kota saksi harus diisi"
                kabKota.isFocusable = true
            }else if (kecamatan.text.isBlank()){
                kecamatan.error = "kecamatan saksi harus diisi"
                kecamatan.isFocusable = true
            }else if (desaKelurahan.text.isBlank()){
                desaKelurahan.error = "desa/kelurahan saksi harus diisi"
                desaKelurahan.isFocusable = true
            }else if (alamatLengkap.text.isBlank()){
                alamatLengkap.error = "alamat saksi harus diisi"
                alamatLengkap.isFocusable = true
            }else{
                val moveToPermohonan6 = Intent(this,Permohonan6::class.java)

                // The request is read again from this activity's intent, updated with witness 1
                // and forwarded. When the extra is absent, apply is skipped and null is put under
                // "permintaan".
                val permintaan = this.intent.getParcelableExtra<Permintaan?>("permintaan")
                permintaan?.apply {
                    nik_saksi_1 = nikSaksi1.text.toString()
                    nama_lengkap_saksi_1 = namaSaksi1.text.toString()
                    umur_saksi_1 = umurSaksi1.text.toString()
                    pekerjaan_saksi_1 = pekerjaanSaksi1.text.toString()
                    // The join order provinsi, kabKota, kecamatan, desaKelurahan, alamatLengkap
                    // must match the indexes 0 to 4 read back in edit mode.
                    alamat_saksi_1 =
                        provinsi.text.toString() + "-" +
                        kabKota.text.toString() + "-" +
                        kecamatan.text.toString() + "-" +
                        desaKelurahan.text.toString() + "-" +
                        alamatLengkap.text.toString()
                }

                // edit_mode, kode and jenis pass through unchanged so later screens receive the
                // same values; edit_mode falls back to false.
                moveToPermohonan6.putExtra("edit_mode", this.intent.getBooleanExtra("edit_mode",false))
                moveToPermohonan6.putExtra("kode", this.intent.getStringExtra("kode"))
                moveToPermohonan6.putExtra("jenis", this.intent.getStringExtra("jenis"))
                moveToPermohonan6.putExtra("permintaan", permintaan)

                startActivity(moveToPermohonan6)
            }

        }

    }
}
