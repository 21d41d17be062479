/*
 * Collects the father's details as one step of a multi-screen request form. It reads a Permintaan
 * parcel and flags from the incoming intent and, in edit mode, fills the fields from that parcel.
 * On the Next button it validates the inputs, writes them back into the Permintaan and forwards
 * it, with the same flags, to Permohonan4. A single Calendar, myCalendar, is shared by the
 * prefill, the date picker and the save step, so the saved date is whatever either of them last
 * set, or today if neither ran. A radio group chooses between birth date and age, and the unused
 * one is saved as a marker value.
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
import com.dranonix.anandasehat.SettingApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Permohonan3 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan3)
        val btnNext = findViewById<Button>(R.id.btn_next)

        val nik_ayah  = findViewById<EditText>(R.id.edt_nik_ayah)
        val nama_lengkap_ayah = findViewById<EditText>(R.id.edt_nama_ayah)
        val tanggal_lahir_ayah = findViewById<TextView>(R.id.txt_date_ayah)
        val umur_ayah = findViewById<EditText>(R.id.edt_umur_ayah)
        val pekerjaan_ayah  = findViewById<EditText>(R.id.edt_pekerjaan_ayah)
        val provinsi_ayah  = findViewById<EditText>(R.id.edt_provinsi_ayah)
        val kab_kota_ayah  = findViewById<EditText>(R.id.edt_kab_kota_ayah)
        val kecamatan_ayah  = findViewById<EditText>(R.id.edt_kecamatan_ayah)
        val desa_kelurahan_ayah  = findViewById<EditText>(R.id.edt_desa_kelurahan_ayah)
        val kewarganegaraan_ayah  = findViewById<Spinner>(R.id.spn_kewarganegaraan_ayah)
        val alamat_rumah_ayah  = findViewById<EditText>(R.id.edt_alamat_ayah)

        val rg_ayah = findViewById<RadioGroup>(R.id.rg_ayah)
        val rd_ayah = findViewById<RadioButton>(R.id.rd_tanggal_ayah)
        // rd_ayah and rd_umur are read again on save to decide which value is kept. The listener
        // below only runs when the checked button changes, so until then the enabled state comes
        // from the layout.
        val rd_umur = findViewById<RadioButton>(R.id.rd_umur_ayah)
        // enable either the birth date or the age input, depending on the chosen radio button
        rg_ayah.setOnCheckedChangeListener { group, checkedId ->
           if(rd_umur.isChecked){
               // The listener tests rd_umur rather than checkedId, so any checked button other
               // than rd_umur counts as the date option.
               tanggal_lahir_ayah.setEnabled(false)
               umur_ayah.setEnabled(true)
            }else{
                tanggal_lahir_ayah.setEnabled(true)
                umur_ayah.setEnabled(false)
            }
        }
        // Capping input at 16 characters, together with the "< 16" check on Next, means a NIK must
        // have exactly 16 characters; this filter itself does not check for digits.
        nik_ayah.filters = arrayOf(InputFilter.LengthFilter(16))
        // Starts at the current time and is never reassigned; only its fields change.
        var myCalendar:Calendar = Calendar.getInstance(Locale.US);
        // This placeholder doubles as the "no date chosen" sentinel tested on Next. In edit mode
        // it is replaced by a formatted date, even the today fallback, so that check then passes.
        tanggal_lahir_ayah.setText("dd-mm-yyyy");
        var edit_mode = intent.getBooleanExtra("edit_mode",false)
        if(edit_mode){
            // This is the same "permintaan" extra that Next updates and forwards. If it is null,
            // the fields stay empty, and on Next the writes are skipped and null is forwarded.
            val permintaan = intent.getParcelableExtra<Permintaan>("permintaan")
            if (permintaan != null) {
                nik_ayah.setText(permintaan.nik_ayah)
                nama_lengkap_ayah.setText(permintaan.nama_lengkap_ayah)
                // Birth dates are stored as yyyy-MM-dd, the same pattern used when saving. A
                // stored value that does not parse, such as the "00" marker written for age mode,
                // falls back to today, as the mother's date does.
                var date= try { SimpleDateFormat("yyyy-MM-dd").parse(permintaan.tanggal_lahir_ayah) } catch (e: Exception) { Date() }
                myCalendar.setTime(date)
                // The shown text uses SettingApp.FormatDate, but the saved value is formatted
                // separately from myCalendar as yyyy-MM-dd, so this label is never parsed back.
                tanggal_lahir_ayah.setText(SettingApp.FormatDate(myCalendar.getTime()))
                umur_ayah.setText(permintaan.umur_ayah)
                // "00" is the birth date written when the age option was chosen
                if (permintaan.tanggal_lahir_ayah == "00") rd_umur.isChecked = true
                (0 until kewarganegaraan_ayah.count).find { kewarganegaraan_ayah.getItemAtPosition(it).toString() == permintaan.kewarganegaraan_ayah }?.let { kewarganegaraan_ayah.setSelection(it) }
                pekerjaan_ayah.setText(permintaan.pekerjaan_ayah)
                // address is stored as provinsi-kab/kota-kecamatan-desa/kelurahan-alamat
                val alamat = permintaan.alamat_ayah?.split("-", limit = 5)?.let { it + List(5 - it.size) { "" } }
                // Missing parts are filled with empty ones, and a "-" after the fourth stays in
                // the house address.
                provinsi_ayah.setText(alamat?.get(0))
                kab_kota_ayah.setText(alamat?.get(1))
                kecamatan_ayah.setText(alamat?.get(2))
                desa_kelurahan_ayah.setText(alamat?.get(3))
                alamat_rumah_ayah.setText(alamat?.get(4))
            }
        }
        // Copies the picked day into myCalendar so the label and the later save read the same
        // value; monthOfYear is zero-based, matching Calendar.MONTH.
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                tanggal_lahir_ayah.setText(SettingApp.FormatDate(myCalendar.getTime()))
            }
        tanggal_lahir_ayah.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker opens at myCalendar's date: the stored birth date in edit mode,
                // otherwise today or the last pick.
                DatePickerDialog(
                    this@Permohonan3, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
        })

        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Checks run in this order and stop at the first failure, so one error shows per
                // tap and nothing is forwarded until all pass. setFocusable(true) makes the view
                // focusable but does not move focus to it.
                if(nik_ayah.text.isNullOrBlank()){
                    nik_ayah.setError("NIK Ayah Harus Diisi")
                    nik_ayah.setFocusable(true)
                }else if(nik_ayah.text.length < 16){
                    nik_ayah.setError("NIK Ayah Harus 16 digit")
                    nik_ayah.setFocusable(true)
                }else if(nama_lengkap_ayah.text.isNullOrBlank()){
                    nama_lengkap_ayah.setError("Nama Ayah Harus Diisi")
                    nama_lengkap_ayah.setFocusable(true)
                }else if(rd_umur.isChecked && umur_ayah.text.isNullOrBlank()){
                    umur_ayah.setError("Umur Ayah Harus Diisi")
                    umur_ayah.setFocusable(true)
                }else if(rd_ayah.isChecked && tanggal_lahir_ayah.text.toString() == "dd-mm-yyyy"){
                    tanggal_lahir_ayah.setError("tanggal lahir ayah harus diisi")
                    tanggal_lahir_ayah.setFocusable(true)
                }else if(pekerjaan_ayah.text.isNullOrBlank()){
                    pekerjaan_ayah.setError("Pekerjaan Ayah Harus Diisi")
                    pekerjaan_ayah.setFocusable(true)
                }else if(provinsi_ayah.text.isNullOrBlank()){
                    provinsi_ayah.setError("Provinsi Ayah Harus Diisi")
                    provinsi_ayah.setFocusable(true)
                }else if(kab_kota_ayah.text.isNullOrBlank()){
                    kab_kota_ayah.setError("kabupaten / kota Ayah Harus Diisi")
                    kab_kota_ayah.setFocusable(true)
                }else if(kecamatan_ayah.text.isNullOrBlank()){
                    kecamatan_ayah.setError("Kecamatan Ayah Harus Diisi")
                    kecamatan_ayah.setFocusable(true)
                }else if(desa_kelurahan_ayah.text.isNullOrBlank()){
                    desa_kelurahan_ayah.setError("Desa / Kelurahan Ayah Harus Diisi")
                    desa_kelurahan_ayah.setFocusable(true)
                }else if(alamat_rumah_ayah.text.isNullOrBlank()){
                    alamat_rumah_ayah.setError("Alamat Rumah Ayah Harus Diisi")
                    alamat_rumah_ayah.setFocusable(true)
                }else{
                    val i = Intent(this@Permohonan3, Permohonan4::class.java)
                    // The parcel is read again from this activity's intent, not taken from the
                    // prefill, so fields not assigned below keep whatever the extra held.
                    val permintaan = intent.getParcelableExtra<Permintaan>("permintaan")
                    permintaan?.nik_ayah = nik_ayah.text.toString()
                    permintaan?.nama_lengkap_ayah = nama_lengkap_ayah.text.toString()
                    // With the age option chosen and age "45", the birth date becomes "00" and the
                    // age "45". With the date option and 3 March 1980 picked, they become
                    // "1980-03-03" and "0". If neither button is checked, both markers are stored.
                    permintaan?.tanggal_lahir_ayah = if(!rd_ayah.isChecked) "00" else SimpleDateFormat("yyyy-MM-dd").format(myCalendar.time)
                    permintaan?.umur_ayah = if(!rd_umur.isChecked) "0" else umur_ayah.text.toString()
                    permintaan?.pekerjaan_ayah = pekerjaan_ayah.text.toString()
                    // Fields are joined with "-" so the edit-mode split can recover them by
                    // position. A "-" typed inside the house address stays in it ("Jawa
                    // Barat-Bandung-Coblong-Dago-Jl. A-1" reloads "Jl. A-1"); one inside an
                    // earlier field shifts the later parts.
                    permintaan?.alamat_ayah = provinsi_ayah.text.toString() + "-" + kab_kota_ayah.text.toString() + "-" + kecamatan_ayah.text.toString() + "-" + desa_kelurahan_ayah.text.toString() + "-" + alamat_rumah_ayah.text.toString()
                    // Stores the spinner item's text, which edit mode matches by string to
                    // reselect the item.
                    permintaan?.kewarganegaraan_ayah = kewarganegaraan_ayah.selectedItem.toString()
                    // edit_mode, kode and jenis are passed on unchanged, so the next step sees the
                    // same context as this one.
                    i.putExtra("edit_mode",intent.getBooleanExtra("edit_mode",false))
                    i.putExtra("kode",intent.getStringExtra("kode"))
                    i.putExtra("jenis",intent.getStringExtra("jenis"))
                    i.putExtra("permintaan", permintaan)
                    // This activity is not finished, so Back from Permohonan4 returns here with
                    // the entered values still shown.
                    startActivity(i)
                }

            }
        })
    }
}
