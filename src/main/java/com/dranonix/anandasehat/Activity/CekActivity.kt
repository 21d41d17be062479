/*
 * Looks up a request by the code the user types and opens the screen that fits the result. The
 * typed code is checked for being empty, then a blocking progress dialog is shown while
 * Client.api.actionAmbilPermintaan runs in the background. The "classTarget" extra decides the
 * button label and, once the reply has status 1, which activity opens next. That activity gets the
 * code and the returned Permintaan, and this screen then closes. Any failure leaves the user here
 * with an alert.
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
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.Model.ResponseApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CekActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cek)

        val edtKode: EditText = findViewById(R.id.edt_kode_permohonan)
        val btnCek: Button = findViewById(R.id.btn_cek)

        // The dialog cannot be cancelled, so the user cannot send a second request while one is
        // running; every callback path dismisses it before doing anything else.
        val dialog = ProgressDialog(this)
        dialog.isIndeterminate = true
        dialog.setCancelable(false)
        dialog.setMessage("Sedang Memproses Data ...")

        // Only the button label changes here; any value other than 1 or 2, including the default
        // 0, keeps the label from the layout. The same extra is read again in onResponse to pick
        // the next screen.
        when(intent.getIntExtra("classTarget", 0)) {
            1 -> {
                btnCek.text = "Cek Progres Akta Kelahiran"
            }
            2 -> {
                btnCek.text = "edit permohonan akta kelahiran"
            }
        }

        btnCek.setOnClickListener {
            // The code is trimmed, so input made only of spaces counts as empty and is rejected
            // with a field error instead of being sent.
            val kode: String = edtKode.text.toString().trim()

            if (kode.isEmpty()) {
                edtKode.error = "kode permohonan tidak boleh kosong"
                return@setOnClickListener
            }

            dialog.show()
            // enqueue runs the call in the background, and Retrofit on Android delivers onFailure
            // and onResponse on the main thread, so they can touch views and show dialogs.
            Client.api.actionAmbilPermintaan(kode).enqueue(object : Callback<ResponseApi<Permintaan>> {
                override fun onFailure(call: Call<ResponseApi<Permintaan>>, t: Throwable) {
                    dialog.dismiss()
                    Log.e("Cek Error", t.message ?: "Tidak")
                    AlertDialog.Builder(this@CekActivity).setMessage("Terjadi masalah harap hubungi admin").show()
                }

                override fun onResponse(
                    call: Call<ResponseApi<Permintaan>>,
                    response: Response<ResponseApi<Permintaan>>
                ) {
                    dialog.dismiss()
                    // A non-2xx reply shows the "not connected" alert; a 2xx reply with a null
                    // body only dismisses the progress dialog and shows nothing.
                    if (response.isSuccessful) {
                        response.body()?.let {

                            // Jika berhasil
                            if (it.status == 1) {

                                // pindah ke form cek permohonan
                                val targetActivity: Class<*> = when(intent.getIntExtra("classTarget", 0)) {
                                    // Cek Progres Akta Kelahiran
                                    1 -> HasilCekActivity::class.java
                                    // Edit Permohonan Akta Kelahiran
                                    else -> {
                                        Log.d("asw", it.data?.jenis ?: "s")
                                        // Any classTarget other than 1 reaches this branch. For
                                        // example, classTarget 2 with jenis "AKTA BARU" opens
                                        // Permohonan1, any other jenis opens Pengajuan1, and null
                                        // data also falls back to Pengajuan1.
                                        it.data?.let {dt ->
                                            when (dt.jenis) {
                                                "AKTA BARU" ->  Permohonan1::class.java
                                                else -> Pengajuan1::class.java
                                            }
                                        } ?: Pengajuan1::class.java
                                    }
                                }

                                // Only the Permohonan1 target is blocked for a finished request;
                                // return leaves onResponse and this screen stays open.
                                // HasilCekActivity and Pengajuan1 are opened whatever the label.
                                if(targetActivity == Permohonan1::class.java && it.data?.label_status!! == "Selesai") {
                                    AlertDialog.Builder(this@CekActivity).setMessage("Permohonan anda sudah selesai tidak bisa di edit / rubah kembali").show()
                                    return
                                }

                                // This local val hides the activity's own intent for the rest of
                                // the block; inside apply, it still means the ResponseApi.
                                val intent = Intent(this@CekActivity, targetActivity)
                                    .apply {
                                            putExtra("kode", kode)
                                            putExtra("status", it.data?.label_status)
                                            putExtra("keterangan", it.data?.keterangan)
                                            // Passing the Permintaan object through putExtra needs
                                            // it to be Parcelable or Serializable, because no
                                            // overload takes a plain object.
                                            putExtra("permintaan", it.data)
                                            // edit_mode is set to true for every target, including
                                            // HasilCekActivity.
                                            putExtra("edit_mode", true)
                                        }

                                startActivity(intent)
                                // This screen is closed, so pressing Back on the next screen does
                                // not return here.
                                finish()
                            }
                            else {
                                // Any status other than 1 is treated as a code that was not found.
                                AlertDialog.Builder(this@CekActivity).setMessage("Mohon maaf kode permohonan tidak ditemukan").show()
                            }

                        }
                    }
                    else {
                        AlertDialog.Builder(this@CekActivity).setMessage("Tidak terhubung ke server").show()
                    }
                }

            })
        }
    }

}
