/*
 * Registers a user with an NIK and an email, and on success shows the access code the server
 * returns. The NIK field is limited to 16 characters, and the click handler checks it is filled in
 * and exactly that long. Only then does it show a blocking progress dialog and call
 * Client.api.actionRegister in the background. On status 1 it opens HasilDaftarActivity with the
 * returned message as the code and closes itself; any other status or a failure shows an alert.
 */
package com.dranonix.anandasehat.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.anandasehat.Api.Client
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.Model.ResponseApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DaftarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daftar)

        val edtNik: EditText = findViewById(R.id.edt_nik_daftar)
        val edtEmail: EditText = findViewById(R.id.edt_email_daftar)
        val btnDaftar: Button = findViewById(R.id.btn_daftar)
        // This filter only caps the length at 16. Together with the shorter-than-16 check below,
        // the NIK must be exactly 16 characters, but the filter does not limit which characters
        // can be typed.
        edtNik.filters = arrayOf(InputFilter.LengthFilter(16))

        val dialog = ProgressDialog(this)
        dialog.isIndeterminate = true
        dialog.setCancelable(false)
        dialog.setMessage("Sedang Mengirim Data ...")

        btnDaftar.setOnClickListener {
            // The blank check runs first, so an empty field gets the "must be filled" error
            // instead of the 16-digit one.
            if (edtNik.text.isBlank()) {
                edtNik.error = "Nik Harus Diisi"
                return@setOnClickListener
            }
            else if(edtNik.length() < 16) {
                // length() counts the untrimmed field text, while the value sent is trimmed first.
                edtNik.error = "Nik Harus 16 digit"
                return@setOnClickListener
            }

            val nik: String = edtNik.text.toString().trim()
            val email: String = edtEmail.text.toString().trim()

            // The dialog cannot be cancelled; both callbacks dismiss it before showing a result or
            // an alert.
            dialog.show()

            // The reply data is typed as Any because only status and pesan are read.
            Client.api.actionRegister(nik, email).enqueue(object : Callback<ResponseApi<Any>> {
                override fun onFailure(call: Call<ResponseApi<Any>>, t: Throwable) {
                    dialog.dismiss()
                    AlertDialog.Builder(this@DaftarActivity).setMessage("Terjadi masalah harap hubungi admin").show()
                }

                override fun onResponse(
                    call: Call<ResponseApi<Any>>,
                    response: Response<ResponseApi<Any>>
                ) {
                    dialog.dismiss()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // On status 1, pesan holds the access code, which is passed on under
                            // the "kode" extra along with a title and an instruction text.
                            if (it.status == 1) {
                                val intent = Intent(this@DaftarActivity, HasilDaftarActivity::class.java).apply {
                                    putExtra("title", "Kode Akses Login")
                                    putExtra("kode", it.pesan)
                                    putExtra("ss", "Harap (simpan) kode akses ini sebagai username untuk login dalam pengajuan akta kelahiran")
                                }
                                startActivity(intent)
                                // The registration screen is closed, so Back from the result
                                // screen does not reopen this form.
                                finish()
                            }
                            else {
                                // Any status other than 1 shows the NIK-already-registered
                                // message; the form keeps its input so the user can change it.
                                AlertDialog.Builder(this@DaftarActivity)
                                    .setMessage("NIK yang diinput sudah terdaftar di salah satu aplikasi Dinas Layanan Contoh. Silahkan pergunakan Kode Akses (User) dari aplikasi tersebut yang telah dimiliki untuk Login Layanan Ananda Sehat.")
                                    .show()
                            }
                        }
                    }
                    else {
                        // A non-2xx reply shows this alert; a 2xx reply with a null body only
                        // dismisses the progress dialog.
                        AlertDialog.Builder(this@DaftarActivity).setMessage("Tidak terhubung ke server").show()
                    }
                }

            })
        }
    }

}
