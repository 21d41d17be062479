/*
 * Collects the mother's details as one step of a multi-screen request form and passes the result
 * on to Permohonan3 inside a Permintaan parcel. onCreate finds the views, lets a radio group
 * choose between entering a birth date or an age, and backs each of the two date fields with its
 * own Calendar that a DatePickerDialog reads and updates. In edit mode it first fills every field
 * from the incoming Permintaan. The Next button checks fields in a fixed order and stops at the
 * first failure. Only when every check passes does it write the values into the same parcel and
 * forward it with the edit_mode, kode and jenis extras unchanged.
 */
package com.dranonix.anandasehat.Activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp.FormatDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Permohonan2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan2)

        val btnNext = findViewById<Button>(R.id.btn_next)
        val edtNikIbu = findViewById<EditText>(R.id.edt_nik_ibu)
        val edtNamaIbu = findViewById<EditText>(R.id.edt_nama_ibu)
        val tanggalIbu = findViewById<TextView>(R.id.txt_date_ibu)
        val edtUmurIbu = findViewById<EditText>(R.id.edt_umur_ibu)
        val edtPekerjaanIbu = findViewById<EditText>(R.id.edt_pekerjaan_ibu)
        val edtProvinsiIbu = findViewById<EditText>(R.id.edt_provinsi_ibu)
        val edtKabKotaIbu = findViewById<EditText>(R.id.edt_kab_kota_ibu)
        val edtKecamatanIbu = findViewById<EditText>(R.id.edt_kecamatan_ibu)
        val edtDesaKelurahanIbu = findViewById<EditText>(R.id.edt_desa_kelurahan_ibu)
        val spnKewarganegaraanIbu = findViewById<Spinner>(R.id.spn_kewarganegaraan_ibu)
        val tanggalKawin = findViewById<TextView>(R.id.txt_date_kawin)
        val edtAlamatIbu = findViewById<EditText>(R.id.edt_alamat_ibu)

        val rgTanggal = findViewById<RadioGroup>(R.id.rg_tanggal)
        val rdTanggalIbu = findViewById<RadioButton>(R.id.rd_tanggal_ibu)
        val rdUmurIbu = findViewById<RadioButton>(R.id.rd_umur_ibu)

        // The radio buttons make the date and age fields mutually exclusive, but only after the
        // checked radio changes; until then both fields keep whatever enabled state the layout
        // gives them.
        rgTanggal.setOnCheckedChangeListener { _, _ ->
            if (rdUmurIbu.isChecked){
                tanggalIbu.isEnabled = false
                edtUmurIbu.isEnabled = true
            }
            else {
                tanggalIbu.isEnabled = true
                edtUmurIbu.isEnabled = false
            }
        }

        // Capping input at 16 characters, together with the length check at Next, means only an
        // NIK of exactly 16 characters is accepted.
        edtNikIbu.filters = arrayOf(InputFilter.LengthFilter(16))

        // Each Calendar starts at the current moment and holds the date chosen for its field. The
        // picker opens on it and Next formats it, so the stored value comes from here, not from
        // the TextView text.
        val calIbu = Calendar.getInstance()
        val calKawin = Calendar.getInstance()

        // This placeholder is what the Next checks compare against to detect a date that was never
        // picked.
        tanggalIbu.text = "dd-mm-yyyy"
        tanggalKawin.text = "dd-mm-yyyy"

        if (intent.getBooleanExtra("edit_mode", false)){
            val dt = intent.getParcelableExtra<Permintaan>("permintaan")
            if (dt != null) {
                edtNikIbu.setText(dt.nik_ibu)
                edtNamaIbu.setText(dt.nama_lengkap_ibu)
                var tanggal: Date
                // A stored birth date of "00" has no "-" and cannot match yyyy-MM-dd, so it lands
                // here and falls back to now, letting the picker still open on a valid date.
                try {
                    tanggal = SimpleDateFormat("yyyy-MM-dd").parse(dt.tanggal_lahir_ibu)
                } catch (e: Exception){
                    tanggal = Date()
                }
                calIbu.time = tanggal
                val tgl = try {
                    FormatDate(calIbu.time)
                } catch (e: Exception){
                    FormatDate(Date())
                }
                // After this the text is no longer the placeholder, so in edit mode the birth date
                // check at Next passes even when the stored value was "00".
                tanggalIbu.text = tgl
                edtUmurIbu.setText(dt.umur_ibu)
                // "00" is the birth date written when the age option was chosen
                if (dt.tanggal_lahir_ibu == "00") rdUmurIbu.isChecked = true
                (0 until spnKewarganegaraanIbu.count).find { spnKewarganegaraanIbu.getItemAtPosition(it).toString() == dt.kewarganegaraan_ibu }?.let { spnKewarganegaraanIbu.setSelection(it) }
                edtPekerjaanIbu.setText(dt.pekerjaan_ibu)
                // Splitting on "-" reverses the join done before moving to the next screen, so
                // fields 0 to 4 are province, regency or city, district, village and street
                // address. A "-" after the fourth stays in the street address, and missing parts
                // stay empty.
                val pecahAlamat = dt.alamat_ibu?.split("-", limit = 5)?.let { it + List(5 - it.size) { "" } }
                // If alamat_ibu is null, pecahAlamat is null and all five address fields get null
                // text. Otherwise "A-B-C-D-E-F" fills them with A, B, C, D and "E-F".
                edtProvinsiIbu.setText(pecahAlamat?.get(0))
                edtKabKotaIbu.setText(pecahAlamat?.get(1))
                edtKecamatanIbu.setText(pecahAlamat?.get(2))
                edtDesaKelurahanIbu.setText(pecahAlamat?.get(3))
                edtAlamatIbu.setText(pecahAlamat?.get(4))

                // This date must be in yyyy-MM-dd form, since this parse has no fallback like the
                // birth date has.
                calKawin.time = SimpleDateFormat("yyyy-MM-dd").parse(dt.tanggal_pencatatan_perkawinan)
                tanggalKawin.text = FormatDate(calKawin.time)
            }
        }

        tanggalIbu.setOnClickListener {
            // Calendar and the dialog both number months from 0, so values pass through
            // unconverted; choosing March arrives as month 2 and is stored as 2.
            DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    calIbu.set(Calendar.YEAR, year)
                    // Only year, month and day change; the time of day stays from when the
                    // Calendar was created, and the yyyy-MM-dd output ignores it.
                    calIbu.set(Calendar.MONTH, month)
                    calIbu.set(Calendar.DAY_OF_MONTH, day)
                    tanggalIbu.text = FormatDate(calIbu.time)
                },
                calIbu.get(Calendar.YEAR),
                calIbu.get(Calendar.MONTH),
                calIbu.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        tanggalKawin.setOnClickListener {
            // Works like the birth date picker above, but with calKawin.
            DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    calKawin.set(Calendar.YEAR, year)
                    calKawin.set(Calendar.MONTH, month)
                    calKawin.set(Calendar.DAY_OF_MONTH, day)
                    tanggalKawin.text = FormatDate(calKawin.time)
                },
                calKawin.get(Calendar.YEAR),
                calKawin.get(Calendar.MONTH),
                calKawin.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        // Checks run top to bottom and only the first failing field gets an error, so fixing one
        // may reveal the next. Setting isFocusable only makes the view focusable; it does not move
        // focus to it.
        btnNext.setOnClickListener {
            if (edtNikIbu.text.isBlank()) {
                edtNikIbu.error = "NIK ibu Harus Diisi"
                edtNikIbu.isFocusable = true
            } else if (edtNikIbu.length() < 16) {
                edtNikIbu.error = "NIK ibu Harus 16 digit"
                edtNikIbu.isFocusable = true
            } else if (edtNamaIbu.text.isBlank()){
                edtNamaIbu.error = "Nama Ibu Harus Diisi"
                edtNamaIbu.isFocusable = true
            } else if (rdUmurIbu.isChecked && edtUmurIbu.text.isBlank()){
                edtUmurIbu.error = "Umur Ibu Harus Diisi"
                edtUmurIbu.isFocusable = true
            } else if (rdTanggalIbu.isChecked && tanggalIbu.text.toString() == "dd-mm-yyyy") {
                tanggalIbu.error = "tanggal lahir ibu harus diisi"
                tanggalIbu.isFocusable = true
            } else if (tanggalKawin.text.toString() == "dd-mm-yyyy") {
                tanggalKawin.error = "tanggal kawin harus diisi"
                tanggalKawin.isFocusable = true
            } else if (edtPekerjaanIbu.text.isBlank()){
                edtPekerjaanIbu.error = "Pekerjaan Ibu Harus Diisi"
                edtPekerjaanIbu.isFocusable = true
            } else if (edtProvinsiIbu.text.isBlank()){
                edtProvinsiIbu.error = "Provinsi Ibu Harus Diisi"
                edtProvinsiIbu.isFocusable = true
            } else if (edtKabKotaIbu.text.isBlank()){
                edtKabKotaIbu.error = "kabupaten / kota Ibu Harus Diisi"
                edtKabKotaIbu.isFocusable = true
            } else if (edtKecamatanIbu.text.isBlank()){
                edtKecamatanIbu.error = "Kecamatan Ibu Harus Diisi"
                edtKecamatanIbu.isFocusable = true
            } else if (edtDesaKelurahanIbu.text.isBlank()) {
                edtDesaKelurahanIbu.error = "Desa / Kelurahan Ibu Harus Diisi"
                edtDesaKelurahanIbu.isFocusable = true
            } else if (edtAlamatIbu.text.isBlank()) {
                edtAlamatIbu.error = "Alamat Rumah Ibu Harus Diisi"
                edtAlamatIbu.isFocusable = true
            } else {
                val inputPermohonan3 = Intent(this, Permohonan3::class.java)
                // The incoming parcel is edited in place and sent on. With no "permintaan" extra,
                // trans is null, nothing is written and a null extra is forwarded.
                val trans = intent.getParcelableExtra<Permintaan>("permintaan")
                trans?.also {
                    it.nik_ibu = "${edtNikIbu.text}"
                    it.nama_lengkap_ibu = "${edtNamaIbu.text}"
                    // Any state other than the date option checked stores "00", which edit mode
                    // uses to re-check the age option. With neither radio checked, this stores
                    // "00" and umur_ibu stores "0".
                    it.tanggal_lahir_ibu = if (!rdTanggalIbu.isChecked) "00" else SimpleDateFormat("yyyy-MM-dd").format(calIbu.time)
                    it.tanggal_pencatatan_perkawinan = SimpleDateFormat("yyyy-MM-dd").format(calKawin.time)
                    it.umur_ibu = if (!rdUmurIbu.isChecked) "0" else "${edtUmurIbu.text}"
                    it.pekerjaan_ibu = "${edtPekerjaanIbu.text}"
                    // Province through village must contain no "-" for the edit-mode split to put
                    // each part back in the same field; a "-" in the street address is kept.
                    it.alamat_ibu = "${edtProvinsiIbu.text}-${edtKabKotaIbu.text}-${edtKecamatanIbu.text}-${edtDesaKelurahanIbu.text}-${edtAlamatIbu.text}"
                    // The spinner's item text is stored as is, and edit mode selects the spinner
                    // by matching that same text.
                    it.kewarganegaraan_ibu = spnKewarganegaraanIbu.selectedItem.toString()
                }
                // These extras are copied from the incoming intent so later screens see the same
                // mode, kode and jenis.
                inputPermohonan3.putExtra("edit_mode", intent.getBooleanExtra("edit_mode", false))
                inputPermohonan3.putExtra("kode", intent.getStringExtra("kode"))
                inputPermohonan3.putExtra("jenis", intent.getStringExtra("jenis"))
                inputPermohonan3.putExtra("permintaan", trans)
                startActivity(inputPermohonan3)
            }
        }
    }
}
