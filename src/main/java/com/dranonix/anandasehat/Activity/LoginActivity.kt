/*
 * Checks an access code with the server through Client.api.actionLogin. When the reply's status is
 * 1, it passes the code and the incoming "jenis" extra on to Pengajuan1 or Permohonan1 and closes
 * itself. The "pengajuan" extra set by the launching screen picks which one. A single progress
 * dialog covers each request, and every error outcome ends in a message dialog.
 */
package com.dranonix.anandasehat.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dranonix.anandasehat.Api.Client
import com.dranonix.anandasehat.Model.ResponseApi
import com.dranonix.anandasehat.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity :AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val btnLogin = findViewById<Button>(R.id.btn_login)
        val edtKode = findViewById<EditText>(R.id.edt_kode_perohonan)

        // One dialog is built per activity and reused on every tap, so repeated logins show and
        // dismiss the same instance.
        val progressDialog = ProgressDialog(this)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.setMessage("Sedang Memproses Data ...")

        btnLogin.setOnClickListener {
            // Input made only of spaces trims to empty and is rejected here, so no request is
            // sent.
            val kode = edtKode.text.toString().trim()
            if (kode.isEmpty()) {
                edtKode.error = "tidak boleh kosong"
                return@setOnClickListener
            }
            // The dialog is not cancelable, so both callbacks must dismiss it or the screen stays
            // blocked.
            progressDialog.show()
            // enqueue returns at once, and Retrofit on Android delivers both callbacks on the main
            // thread, so they can touch views and dialogs directly.
            Client.api.actionLogin(kode).enqueue(object : Callback<ResponseApi<Any>> {
                override fun onFailure(call: Call<ResponseApi<Any>>, t: Throwable) {
                    progressDialog.dismiss()
                    // Network errors and unparseable replies arrive here; the message is logged,
                    // with an empty string when the throwable has none.
                    Log.d("login_api", t.message ?: "")
                    AlertDialog.Builder(this@LoginActivity)
                        .setMessage("Terjadi masalah harap hubungi admin")
                        .show()
                }

                override fun onResponse(
                    call: Call<ResponseApi<Any>>,
                    response: Response<ResponseApi<Any>>
                ) {
                    progressDialog.dismiss()
                    // isSuccessful covers only HTTP 2xx. Any other code, such as 500, shows "not
                    // connected" even though the server answered.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Only status 1 counts as a valid code; any other status shows "not
                            // found". A successful response with a null body does nothing beyond
                            // dismissing the progress dialog.
                            if (it.status == 1) {
                                // Only the exact value "pengajuan" leads to Pengajuan1; a missing
                                // extra is null and goes to Permohonan1.
                                if (intent.getStringExtra("pengajuan") == "pengajuan") {
                                    // This local intent shadows the activity's own, which is why
                                    // the incoming extra is read through this@LoginActivity.
                                    val intent = Intent(this@LoginActivity, Pengajuan1::class.java)
                                    intent.putExtra("kode", kode)
                                    intent.putExtra("jenis", this@LoginActivity.intent.getStringExtra("jenis"))
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(this@LoginActivity, Permohonan1::class.java)
                                    intent.putExtra("kode", kode)
                                    intent.putExtra("jenis", this@LoginActivity.intent.getStringExtra("jenis"))
                                    startActivity(intent)
                                }
                                // Finishing removes the login screen, so going back from the next
                                // screen skips it.
                                finish()
                            } else {
                                AlertDialog.Builder(this@LoginActivity)
                                    .setMessage("Mohon maaf kode akses (username) tidak ditemukan")
                                    .show()
                            }
                        }
                    } else {
                        AlertDialog.Builder(this@LoginActivity)
                            .setMessage("Tidak terhubung ke server")
                            .show()
                    }
                }
            })
        }
    }
}
