/*
 * Collects the first page of a birth request form and hands it to Permohonan2 as a Permintaan.
 * When the "edit_mode" extra is true, the fields are prefilled from the "permintaan" extra;
 * otherwise the form starts empty, with placeholder date and time text. One Calendar holds the
 * chosen birth date and time: the prefill and both pickers write into it, and the Next button
 * formats it into the request. Next checks the date, the time and the text fields in a fixed
 * order, reports only the first problem, and then forwards the request with the edit flag and the
 * "kode" and "jenis" extras. Back asks for confirmation before closing the screen.
 */
package com.dranonix.anandasehat.Activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp

import java.text.SimpleDateFormat
import java.util.Calendar

class Permohonan1 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan1)

        val edtNamaKepala: EditText = findViewById(R.id.edt_nama_kepala)
        val edtNoKk: EditText = findViewById(R.id.edt_no_kk)
        val edtNamaBayi: EditText = findViewById(R.id.edt_nama_bayi)
        val rbLaki: RadioButton = findViewById(R.id.rb_laki)
        val rbPerempuan: RadioButton = findViewById(R.id.rb_perempuan)
        val spnTempatDilahirkan: Spinner = findViewById(R.id.spn_tempat_dilahirkan)
        val edtTempatKelahiran: EditText = findViewById(R.id.edt_tempat_kelahiran)
        val edtJenisKelahiran: EditText = findViewById(R.id.edt_jenis_kelahiran)
        val edtKelahiranKe:EditText = findViewById(R.id.edt_kelahiran_ke)
        val spnPenolong: Spinner = findViewById(R.id.spn_penolong_kelahiran)
        val edtBeratBayi:EditText = findViewById(R.id.edt_berat_bayi)
        val edtPanjangBayi:EditText = findViewById(R.id.edt_panjang_bayi)
        val edtEmailKk: EditText = findViewById(R.id.edt_email_kk)
        val edtNoHpKk:EditText = findViewById(R.id.edt_no_hp_kk)
        val txtDate: TextView = findViewById(R.id.txt_date)
        val txtTime: TextView = findViewById(R.id.txt_time)
        val btnNext:Button = findViewById(R.id.btn_next)

        // These caps set the longest input allowed. The Next handler also rejects a KK number
        // shorter than the same constant, so an accepted KK number has exactly MAX_NUMBER_OF_KK
        // characters. The phone number only has this upper cap and no minimum.
        edtNoKk.filters = arrayOf(InputFilter.LengthFilter(SettingApp.MAX_NUMBER_OF_KK))
        edtNoHpKk.filters = arrayOf(InputFilter.LengthFilter(SettingApp.MAX_NUMBER_PHONE))

        // This Calendar is shared by the edit-mode prefill, both picker listeners, the pickers'
        // starting values and the final formatting of tanggal_lahir and pukul. In a new form it
        // starts at the current moment, but that value is never saved unless the user picks both a
        // date and a time.
        val cal = Calendar.getInstance()

        // The literal placeholder texts also mark "not picked yet": the Next handler compares
        // against these exact strings, so they must stay in step with the checks there.
        txtDate.text = "dd-MM-yyyy"
        txtTime.text = "HH:mm"
        if (intent.getBooleanExtra("edit_mode", false)) {
            // Edit mode requires the "permintaan" extra; the !! throws if it is absent.
            val permintaan = intent.getParcelableExtra<Permintaan>("permintaan")!!

            edtNamaKepala.setText(permintaan.nama_kepala)
            edtNoKk.setText(permintaan.no_kk)
            edtNamaBayi.setText(permintaan.nama_bayi)
            // Any stored gender other than "L" checks the female button.
            if (permintaan.gender_bayi == "L") {
                rbLaki.isChecked = true
            } else {
                rbPerempuan.isChecked = true
            }
            // The spinners show the stored choices; a value not in their list keeps the first entry.
            (0 until spnTempatDilahirkan.count).find { spnTempatDilahirkan.getItemAtPosition(it).toString() == permintaan.tempat_dilahirkan }?.let { spnTempatDilahirkan.setSelection(it) }
            (0 until spnPenolong.count).find { spnPenolong.getItemAtPosition(it).toString() == permintaan.penolong_kelahiran }?.let { spnPenolong.setSelection(it) }
            edtTempatKelahiran.setText(permintaan.tempat_kelahiran)
            edtJenisKelahiran.setText(permintaan.jenis_kelahiran)
            edtKelahiranKe.setText(permintaan.kelahiran_ke)
            edtBeratBayi.setText(permintaan.berat_bayi)
            edtPanjangBayi.setText(permintaan.panjang_bayi)
            edtEmailKk.setText(permintaan.email_kk)
            edtNoHpKk.setText(permintaan.hp_kk)

            // This reads back the same yyyy-MM-dd pattern that the Next handler writes. Only when
            // parsing yields a date are the label and the Calendar updated, so the date picker
            // then opens on the stored day. Date.month and Calendar.MONTH are both zero-based, so
            // the month copies across unchanged.
            val tanggal = SimpleDateFormat("yyyy-MM-dd").parse(permintaan.tanggal_lahir)
            tanggal?.run {
                txtDate.text = SettingApp.FormatDate(this)
                // Date.year counts from 1900; Date.date is the day of the month
                cal.set(Calendar.YEAR, this.year + 1900)
                cal.set(Calendar.MONTH, this.month)
                cal.set(Calendar.DAY_OF_MONTH, this.date)
            }
            // The stored pukul uses the same HH:mm pattern that is written on Next. For example,
            // "07:45" parses to hours 7 and minutes 45, which go into HOUR_OF_DAY and MINUTE.
            val waktu = SimpleDateFormat("HH:mm").parse(permintaan.pukul)
            waktu?.run {
                txtTime.text = SettingApp.FormatTime(this)
                cal.set(Calendar.HOUR_OF_DAY, this.hours)
                cal.set(Calendar.MINUTE, this.minutes)
            }
        }
        // This listener changes only the date fields of the shared Calendar, so a time picked
        // earlier is kept. Writing the label replaces the placeholder, which lets the date check
        // pass.
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                txtDate.text = SettingApp.FormatDate(cal.time)
            }
        }

        // This listener changes only the hour and minute, so the picked date is kept.
        val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                txtTime.text = SettingApp.FormatTime(cal.time)
            }

        }
        txtTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog opens at the Calendar's current hour and minute and uses a 24-hour
                // view (the final true).
                TimePickerDialog(
                    this@Permohonan1,
                    timeSetListener,
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    true
                ).show()
            }

        })
        txtDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog opens at the Calendar's current date: today in a new form, or the
                // stored birth date in edit mode.
                DatePickerDialog(
                    this@Permohonan1,
                    dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
        })
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap reports one problem. The date and time placeholders are checked first
                // with a Toast. After that, the first field that fails in this chain gets an error
                // on the field and the rest are not checked.
                if (txtDate.text.toString() == "dd-MM-yyyy") {
                    Toast.makeText(this@Permohonan1, "Tanggal Kelahiran tidak boleh kosong", Toast.LENGTH_LONG).show()
                } else if (txtTime.text.toString() == "HH:mm") {
                    Toast.makeText(this@Permohonan1, "Waktu Kelahiran tidak boleh kosong", Toast.LENGTH_LONG).show()
                } else {
                    if (edtNamaKepala.text.isBlank()) {
                        edtNamaKepala.error = "Nama Kepala Keluarga harus diisi"
                        edtNamaKepala.isFocusable = true
                    }else if (edtNoKk.text.isBlank()){
                        edtNoKk.error = "Nomor Kartu Keluarga Harus diisi"
                        edtNoKk.isFocusable = true
                    }else if (edtNoKk.length() < SettingApp.MAX_NUMBER_OF_KK){
                        edtNoKk.error = "Nomor Kartu Keluarga Harus 16 digit"
                        edtNoKk.isFocusable = true
                    }else if (edtTempatKelahiran.text.isBlank()){
                        edtTempatKelahiran.error = "Tempat Kelahiran Harus diisi"
                        edtTempatKelahiran.isFocusable = true
                    }else if (edtNamaBayi.text.isBlank()){
                        edtNamaBayi.error = "Nama Bayi Harus Diisi"
                        edtNamaBayi.isFocusable = true
                    }else if (edtJenisKelahiran.text.isBlank()){
                        edtJenisKelahiran.error = "Jenis kelhiran harus diisi"
                        edtJenisKelahiran.isFocusable = true
                    }else if (edtKelahiranKe.text.isBlank()){
                        edtKelahiranKe.error = "Bagian Kelahiran Ke harus diisi"
                        edtKelahiranKe.isFocusable = true
                    }else if (edtBeratBayi.text.isBlank()){
                        edtBeratBayi.error = "Berat Bayi Harus Diisi"
                        edtBeratBayi.isFocusable = true
                    }else if (edtPanjangBayi.text.isBlank()){
                        edtPanjangBayi.error = "Panjang Bayi Harus diisi"
                        edtPanjangBayi.isFocusable = true
                    }else if (edtEmailKk.text.isBlank()){
                        edtEmailKk.error = "Email Kepala Keluarga Harus Diisi"
                        edtEmailKk.isFocusable = true
                    }else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmailKk.text.toString()).matches()){
                        edtEmailKk.error = "Harus Berupa Email"
                        edtEmailKk.isFocusable = true
                    }else if (edtNoHpKk.text.isBlank()){
                        edtNoHpKk.error = "Nomor Hp Kepala Keluarga Harus Diisi"
                        edtNoHpKk.isFocusable = true
                    }else {
                        val i = Intent(this@Permohonan1, Permohonan2::class.java)
                        // In edit mode the incoming object is reused, so any Permintaan fields
                        // this screen does not set keep the values they arrived with. A new form
                        // starts from a default Permintaan.
                        val permintaan = if (!intent.getBooleanExtra("edit_mode", false)) {
                            Permintaan()
                        } else {
                            intent.getParcelableExtra<Permintaan>("permintaan")!!
                        }.apply {
                            nama_kepala = edtNamaKepala.text.toString()
                            no_kk = edtNoKk.text.toString()
                            nama_bayi = edtNamaBayi.text.toString()
                            // Gender is "P" whenever the male button is not checked, including
                            // when neither button is checked.
                            gender_bayi = if (rbLaki.isChecked) "L" else "P"
                            // Spinner values are saved as their display text, which is also what
                            // the edit-mode prefill matches against.
                            tempat_dilahirkan = spnTempatDilahirkan.selectedItem.toString()
                            tempat_kelahiran = edtTempatKelahiran.text.toString()
                            // Date and time are both formatted from the same Calendar, in the
                            // patterns that the edit-mode prefill parses.
                            tanggal_lahir = SimpleDateFormat("yyyy-MM-dd").format(cal.time)
                            pukul = SimpleDateFormat("HH:mm").format(cal.time)
                            jenis_kelahiran = edtJenisKelahiran.text.toString()
                            kelahiran_ke = edtKelahiranKe.text.toString()
                            penolong_kelahiran = spnPenolong.selectedItem.toString()
                            berat_bayi = edtBeratBayi.text.toString()
                            panjang_bayi = edtPanjangBayi.text.toString()
                            email_kk = edtEmailKk.text.toString()
                            hp_kk = edtNoHpKk.text.toString()
                        }
                        // Inside run, intent is not a member of Intent, so it still refers to this
                        // activity's incoming intent. "kode" and "jenis" are therefore passed
                        // through unchanged, or as null if they are missing.
                        i.run {
                            putExtra(
                                "edit_mode",
                                this@Permohonan1.intent.getBooleanExtra("edit_mode", false)
                            )
                            putExtra("kode", intent.getStringExtra("kode"))
                            putExtra("permintaan", permintaan)
                            putExtra("jenis", intent.getStringExtra("jenis"))
                        }
                        startActivity(i)
                    }
                }
            }
        })
    }
    /**
     * Back only closes the screen after the user confirms with "Ya". "Tidak" just closes the
     * dialog and leaves the form as it is.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage("Yakin ingin kembali ?")
            .setPositiveButton("Ya", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, which: Int) {
                    di.dismiss()
                    finish()
                    // When the incoming "exit" extra is true, MainActivity is started after this
                    // screen finishes. Otherwise the user returns to whatever screen lies beneath
                    // it.
                    if (intent.getBooleanExtra("exit", false)) {
                        startActivity(Intent(this@Permohonan1, MainActivity::class.java))
                    }
                }
            })
            .setNegativeButton("Tidak", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    di!!.dismiss()
                }
            })
            .show()
    }
}
