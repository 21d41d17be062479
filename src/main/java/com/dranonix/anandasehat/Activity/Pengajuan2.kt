/*
 * Collects the photo attachments for a request whose form data arrives in the intent as a
 * Permintaan, checks that the photos its jenis requires are present, and posts everything as one
 * multipart call. Each photo button opens a chooser dialog through openImage. Camera captures and
 * gallery picks come back in onActivityResult, which stores the file in one of six slots and marks
 * the matching button. The send button reads those slots, builds the part map, and calls the edit
 * or the create endpoint depending on the "edit_mode" extra, moving to a result screen when the
 * call succeeds. The second button and its label are shared by three slots, chosen by the
 * request's jenis.
 */
package com.dranonix.anandasehat.Activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import com.dranonix.anandasehat.Api.Client
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.Model.ResponseApi
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp
import com.google.android.material.textview.MaterialTextView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class Pengajuan2 : AppCompatActivity() {

    /**
     * Each button opens the chooser for one photo slot and shows a check icon instead of its
     * "UPLOAD" label once a photo is attached. btnFoto2 serves whichever of the three
     * jenis-dependent slots is in use.
     */
    private lateinit var btnFoto1: Button
    private lateinit var btnFoto2: Button
    private lateinit var btnFoto3: Button
    private lateinit var btnFoto4: Button
    private lateinit var btnKirim: Button

    /**
     * These labels show the attached file's name and are cleared by the remove option. txtFoto2 is
     * shared among slots in the same way as btnFoto2.
     */
    private lateinit var txtFoto1: TextView
    private lateinit var txtFoto2: TextView
    private lateinit var txtFoto3: TextView
    private lateinit var txtFoto4: TextView

    /**
     * The order of these items fixes the indices that openImage's listener switches on, so
     * reordering or inserting an entry needs the same change there.
     */
    private val dialogItems = mutableListOf("Ambil Gambar", "Ambil dari Galeri", "Hapus Gambar", "Batalkan")

    /**
     * Each slot holds a local file attached during this session. A null slot adds no part to the
     * upload, but the send check can still accept a name already stored in the Permintaan for that
     * slot.
     */
    internal var foto_kehilangan: File? = null
    internal var foto_kk: File? = null
    internal var foto_akta_kelahiran: File? = null
    internal var foto_akta_rusak: File? = null
    internal var foto_alasan_1: File? = null
    internal var foto_alasan_2: File? = null
    /**
     * This is the target file of the latest camera launch. onActivityResult reads it for camera
     * codes, because the capture intent returns no file of its own. It is not cleared afterwards.
     */
    private var foto_kamera: File? = null

    /**
     * Views are bound before the listeners that use them are set. The permission request runs last
     * and does not gate any button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pengajuan2)

        btnFoto1 = findViewById(R.id.btn_foto_1)
        btnFoto2 = findViewById(R.id.btn_foto_2)
        btnFoto3 = findViewById(R.id.btn_foto_3)
        btnFoto4 = findViewById(R.id.btn_foto_4)

        btnKirim = findViewById(R.id.btn_kirim)

        txtFoto1= findViewById(R.id.txt_1_foto)
        txtFoto2= findViewById(R.id.txt_2_foto)
        txtFoto3= findViewById(R.id.txt_3_foto)
        txtFoto4= findViewById(R.id.txt_4_foto)



        // The dialog is built once and shared by the send handler and both network callbacks. It
        // is non-cancelable, so it stays on screen until one of the callbacks dismisses it.
        val dialog = ProgressDialog(this).apply {
            isIndeterminate = true
            setMessage("Sedang Mengirim Data...")
            setCancelable(false)
        }

        // The "permintaan" extra is required: the !! throws when it is missing, before any
        // listener is set.
        val permintaan = intent.getParcelableExtra<Permintaan>("permintaan")!!
        Log.d("permintaan2", permintaan.toString())
        // Only these two jenis values change the headings. Any other value, such as "AKTA HILANG",
        // keeps the texts from the layout.
        when (permintaan.jenis) {
            "AKTA RUSAK" -> {
                findViewById<AppCompatTextView>(R.id.txt_tittle).text = "Persyaratan Akta Kelahiran Rusak"
                findViewById<MaterialTextView>(R.id.txt_2).text = "Foto Akta Kelahiran Yang Rusak"
                findViewById<MaterialTextView>(R.id.txt_judul_form).text = "FORMULIR PENGAJUAN AKTA RUSAK"
            }
            "PERUBAHAN AKTA" -> {
                findViewById<AppCompatTextView>(R.id.txt_tittle).text = "Persyaratan Perubahan Akta Kelahiran"
                findViewById<MaterialTextView>(R.id.txt_2).text = "Foto Akta Kelahiran"
                findViewById<MaterialTextView>(R.id.txt_judul_form).text = "FORMULIR PENGAJUAN PERUBAHAN AKTA"
            }
        }

        btnFoto1.setOnClickListener {
            // foto_kk is read at click time, so the chooser's view option sees the photo attached
            // so far.
            openImage("Foto Kartu Keluarga", FOTO_KK_CAMERA, FOTO_KK_GALERI, foto_kk, permintaan.kk_orang_tua)
        }

        btnFoto2.setOnClickListener {
            Log.d("asd", permintaan.jenis ?: "Tidak")
            // The else branch takes every jenis other than the two named ones, null included, and
            // binds the button to the foto_kehilangan slot.
            when(permintaan.jenis)  {
                "AKTA RUSAK" -> {
                    openImage("Foto Akta Kelahiran Rusak", FOTO_AKTA_RUSAK_CAMERA, FOTO_AKTA_RUSAK_GALERI, foto_akta_rusak, permintaan.foto_akta_rusak)
                }
                "PERUBAHAN AKTA" -> {
                    openImage("Foto Perubahan Akta", FOTO_AKTA_KELAHIRAN_CAMERA, FOTO_AKTA_KELAHIRAN_GALERI, foto_akta_kelahiran, permintaan.foto_akta_kelahiran)
                }
                else -> {
                    openImage("Foto Surat Kehilangan", FOTO_KEHILANGAN_CAMERA, FOTO_KEHILANGAN_GALERI, foto_kehilangan, permintaan.foto_kehilangan)
                }
            }
        }
        btnFoto3.setOnClickListener {
            openImage("Foto Alasan Lainnya 1", FOTO_ALASAN_1_CAMERA, FOTO_ALASAN_1_GALERI, foto_alasan_1,permintaan.alasan_lainnya_1)
        }
        btnFoto4.setOnClickListener {
            openImage("Foto Alasan Lainnya 2", FOTO_ALASAN_2_CAMERA, FOTO_ALASAN_2_GALERI, foto_alasan_2, permintaan.alasan_lainnya_2)
        }
        btnKirim.setOnClickListener {
            Log.d("wasd", permintaan.toString())
            // Text fields go out as multipart parts keyed by part name. "pukul" is always sent as
            // "00:00:00". "jenis" prefers the intent's "jenis" extra over permintaan.jenis, while
            // the checks below test permintaan.jenis only.
            val map = hashMapOf(
                "no_kk" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.no_kk),
                "nama_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.nama_bayi),
                "nik_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.nik_bayi),
                "tanggal_lahir" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.tanggal_lahir),
                "pukul" to RequestBody.create(MediaType.parse("multipart/form-data"), "00:00:00"),

                "nik_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.nik_pelapor),
                "nama_lengkap_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.nama_lengkap_pelapor),
                "hp_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.hp_pelapor),
                "alamat_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.alamat_pelapor),
                "email_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.email_pelapor),

                "jenis" to RequestBody.create(MediaType.parse("multipart/form-data"),
                    intent.getStringExtra("jenis") ?: permintaan.jenis),
                "alasan" to RequestBody.create(MediaType.parse("multipart/form-data"), permintaan.alasan)
            )

            // Each check rejects when either photo for that type is neither attached nor, in edit
            // mode, already stored. A type other than these three is never checked and goes
            // straight to upload.
            val kkKosong = foto_kk == null && permintaan.kk_orang_tua == null
            // Example: jenis "AKTA HILANG" with a KK photo attached, but foto_kehilangan null and
            // no stored name. The first clause is then true, the toast shows, and the return
            // leaves only this click lambda, so no dialog appears and no call is made.
            if ((kkKosong || foto_kehilangan == null && permintaan.foto_kehilangan == null) && permintaan.jenis == "AKTA HILANG") {
                Toast.makeText(
                    this,
                    "Foto Kartu Keluarga dan Surat Keterangan Hilang Tidak Boleh Kosong",
                    Toast.LENGTH_SHORT
                ).show();
                return@setOnClickListener;
            } else if ((kkKosong || foto_akta_kelahiran == null && permintaan.foto_akta_kelahiran == null) && permintaan.jenis == "PERUBAHAN AKTA") {
                Toast.makeText(
                    this,
                    "Foto Kartu Keluarga dan Foto Akta Kematian Tidak Boleh Kosong",
                    Toast.LENGTH_SHORT
                ).show();
                return@setOnClickListener;
            } else if ((kkKosong || foto_akta_rusak == null && permintaan.foto_akta_rusak == null) && permintaan.jenis == "AKTA RUSAK") {
                Toast.makeText(
                    this,
                    "Foto Kartu Keluarga dan Foto Akta Kematian Rusak Tidak Boleh Kosong",
                    Toast.LENGTH_SHORT
                ).show();
                return@setOnClickListener;
            }



            // the map key carries both the part name and the file name of the multipart part
            if (foto_kk != null)
                map["kk_orang_tua\"; filename=\"foto_kk.jpg"] = RequestBody.create(
                    MediaType.parse("multipart/form-data"), foto_kk
                )
            if (foto_akta_kelahiran != null)
                map["foto_akta_kelahiran\"; filename=\"foto_akta_kematian.jpg"] =
                    RequestBody.create(MediaType.parse("multipart/form-data"), foto_akta_kelahiran)
            if (foto_kehilangan != null)
                map["foto_kehilangan\"; filename=\"foto_kehilangan.jpg"] =
                    RequestBody.create(MediaType.parse("multipart/form-data"), foto_kehilangan)
            if (foto_akta_rusak != null)
                map["foto_akta_rusak\"; filename=\"foto_akta_rusak.jpg"] =
                    RequestBody.create(MediaType.parse("multipart/form-data"), foto_akta_rusak)
            if (foto_alasan_1 != null)
                map["alasan_lainnya_1\"; filename=\"foto_alasan_1.jpg"] =
                    RequestBody.create(MediaType.parse("multipart/form-data"), foto_alasan_1)
            if (foto_alasan_2 != null)
                map["alasan_lainnya_2\"; filename=\"foto_alasan_2.jpg"] =
                    RequestBody.create(MediaType.parse("multipart/form-data"), foto_alasan_2)

            // The dialog is shown only after validation passes, so a rejected form never leaves it
            // on screen.
            dialog.show()
            // Both endpoints get the "kode" extra, or an empty string when it is absent, plus the
            // same part map. edit_mode defaults to false, so a caller that sets nothing creates a
            // new request.
            val call = when(intent.getBooleanExtra("edit_mode", false)) {
                true -> Client.api.actionEditPermintaan(intent.getStringExtra("kode") ?: "", map)
                else -> Client.api.actionBuatPermintaan(intent.getStringExtra("kode") ?: "", map)
            }

            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, which lets them show dialogs directly.
            call.enqueue(object : Callback<ResponseApi<Any>> {
                override fun onFailure(call: Call<ResponseApi<Any>>, t: Throwable) {
                    dialog.dismiss()
                    // Transport errors, and bodies that Retrofit cannot convert, end here with a
                    // generic message; the cause is only logged.
                    Log.d("permohonan_api", t.message ?: "")
                    AlertDialog.Builder(this@Pengajuan2)
                        .setMessage("Terjadi masalah harap hubungi admin")
                        .show()
                }

                override fun onResponse(
                    call: Call<ResponseApi<Any>>,
                    response: Response<ResponseApi<Any>>
                ) {
                    // Both callbacks dismiss the progress dialog first, since it was shown
                    // non-cancelable before enqueueing.
                    dialog.dismiss()
                    // isSuccessful covers HTTP 2xx. A 2xx response with a null body shows nothing
                    // beyond dismissing the dialog.
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            if (body.status == 1) {
                                Intent(this@Pengajuan2, HasilDaftarActivity::class.java).also {
                                    it.putExtra("title", "Kode Permohonan Pengajuan Akta Kelahiran")
                                    it.putExtra("kode", body.pesan)
                                    it.putExtra("ss", "Harap simpan Kode Permohonan di atas untuk memantau proses pengajuan Akta Kelahiran")
                                    it.putExtra("exit", true)
                                    // finishAffinity closes this activity and the ones below it in
                                    // the task that share its affinity, so Back from the result
                                    // screen does not reopen the form. The intent is started
                                    // afterwards from the same context.
                                    finishAffinity()
                                    startActivity(it)
                                }

                            } else {
                                AlertDialog.Builder(this@Pengajuan2)
                                    .setMessage(body.pesan)
                                    .show()
                            }
                        }

                    } else {
                        // response.message() is the HTTP status message, shown as it is.
                        AlertDialog.Builder(this@Pengajuan2)
                            .setMessage(response.message())
                            .show()
                    }
                }
            })
        }

        // Permissions are requested on every onCreate. The rationale callback continues without
        // explaining, and the report is ignored, so a denial does not stop the screen; any effect
        // shows up only in the camera or gallery step.
        Dexter.withContext(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object: MultiplePermissionsListener{
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                }
            })
            .check()
    }

    /**
     * title labels the dialog and the missing-image toast. camera_request and galery_request are
     * this slot's codes, and camera_request also picks which slot the remove option clears. file
     * is the slot's local photo at click time, and editFile is the stored name used for viewing in
     * edit mode.
     */
    private fun openImage(title: String, camera_request: Int, galery_request: Int, file: File?, editFile: String?) {
        val editMode = intent.getBooleanExtra("edit_mode", false)
        val builder = AlertDialog.Builder(this)
            .setTitle("Tambahkan $title")

        // Item indices follow dialogItems: 0 capture, 1 gallery, 2 remove, 3 cancel. The -1 branch
        // runs from the positive button "Lihat Gambar", which reports a position of -1.
        val pilih = DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
            when (i) {
                0 -> {
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    cameraIntent.resolveActivity(packageManager)

                    // This local file shadows the parameter of the same name inside this branch
                    // only; the -1 branch still sees the slot's photo. If generateMediaFile
                    // throws, the branch only logs and the camera is not started.
                    val file: File? = try {
                        generateMediaFile()
                    } catch (ex: IOException) {
                        Log.e("Permohonan 3", "Get Image Camera", ex)
                        null
                    }

                    if (file != null) {
                        // The file was just created empty, so this size check runs before the
                        // camera writes to it; the limit is in KiB, and onActivityResult applies
                        // it to the photo taken.
                        if ((file.length() / 1024) <= SettingApp.MAX_UPLOAD_SIZE) {
                            // The slot takes the file only when the camera returns a photo, so a
                            // cancelled capture leaves it as it was.
                            foto_kamera = file
                            // getUriForFile needs the file to sit under a path declared for this
                            // authority by the manifest's provider, and throws
                            // IllegalArgumentException otherwise.
                            cameraIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(this, "com.dranonix.anandasehat.fileprovider", file)
                            )
                            @Suppress("DEPRECATION")
                            startActivityForResult(cameraIntent, camera_request)
                        } else {
                            AlertDialog.Builder(this@Pengajuan2)
                                .setMessage("File tidak boleh lebih dari 10MB")
                                .show()
                        }
                    }
                }
                1 -> {
                    // This local intent hides the Activity's intent inside this branch only.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    @Suppress("DEPRECATION")
                    startActivityForResult(Intent.createChooser(intent, "Pilih Gambar"), galery_request)
                }
                2 -> {
                    // The slot is chosen by the camera code alone, and the three jenis-dependent
                    // slots all reset button 2 and its label, removing the check icon. Only the
                    // local file is cleared: a name stored in the Permintaan stays and still
                    // satisfies the send check.
                    when (camera_request) {
                        FOTO_KK_CAMERA -> {
                            foto_kk = null
                            txtFoto1.text = ""
                            btnFoto1.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto1.text = "UPLOAD"
                        }
                        FOTO_KEHILANGAN_CAMERA -> {
                            foto_kehilangan = null
                            txtFoto2.text = ""
                            btnFoto2.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto2.text = "UPLOAD"
                        }
                        FOTO_AKTA_KELAHIRAN_CAMERA -> {
                            foto_akta_kelahiran = null
                            txtFoto2.text = ""
                            btnFoto2.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto2.text = "UPLOAD"
                        }
                        FOTO_AKTA_RUSAK_CAMERA -> {
                            foto_akta_rusak = null
                            txtFoto2.text = ""
                            btnFoto2.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto2.text = "UPLOAD"
                        }
                        FOTO_ALASAN_1_CAMERA -> {
                            foto_alasan_1 = null
                            txtFoto3.text = ""
                            btnFoto3.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto3.text = "UPLOAD"
                        }
                        FOTO_ALASAN_2_CAMERA -> {
                            foto_alasan_2 = null
                            txtFoto4.text = ""
                            btnFoto4.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null)
                            btnFoto4.text = "UPLOAD"
                        }
                    }
                    di.dismiss()
                }
                3 -> {
                    di.dismiss()
                }
                -1 -> {
                    di.dismiss()
                    // A local photo is opened through the FileProvider with read access granted.
                    // Otherwise, in edit mode, the stored file is opened by appending its name to
                    // SettingApp.HOST_UPLOAD_ASSET.
                    if (file != null) {
                        val intent = Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(this, "com.dranonix.anandasehat.fileprovider", file))
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } else if (editMode && editFile != null) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("${SettingApp.HOST_UPLOAD_ASSET}${editFile}"))
                        startActivity(intent)
                    } else {
                        Toast.makeText(this, "Anda belum mengatur gambar untuk $title", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        // One listener serves both the list items and the "Lihat Gambar" button, and the position
        // argument tells them apart.
        builder.setItems(dialogItems.toTypedArray(), pilih).setPositiveButton("Lihat Gambar", pilih).show()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // file starts as the last camera target, and gallery codes replace it with a copy.
            var file: File? = foto_kamera
            if (requestCode == FOTO_KK_GALERI
                || requestCode == FOTO_KEHILANGAN_GALERI
                || requestCode == FOTO_AKTA_KELAHIRAN_GALERI
                || requestCode == FOTO_AKTA_RUSAK_GALERI
                || requestCode == FOTO_ALASAN_1_GALERI
                || requestCode == FOTO_ALASAN_2_GALERI) {
                // A fresh copy is made so every gallery pick becomes a local JPEG file that can be
                // posted as multipart like a camera shot. A pick with no image that can be read
                // attaches nothing. Quality 100 re-encodes at the highest JPEG setting, so the copy
                // can be larger than the picked image; no size limit is applied on this path.
                file = SettingApp.SalinGambar(this, data?.data, ::generateMediaFile)
                if (file == null) {
                    Toast.makeText(this, "Gambar tidak dapat dibaca", Toast.LENGTH_LONG).show()
                    return
                }
            } else if ((file?.length() ?: 0) / 1024 > SettingApp.MAX_UPLOAD_SIZE) {
                AlertDialog.Builder(this).setMessage("File tidak boleh lebih dari ${SettingApp.MAX_UPLOAD_SIZE_NAME}").show()
                return
            }
            // Camera codes take the file the capture wrote, gallery codes the newly written copy.
            when (requestCode) {
                FOTO_KK_CAMERA, FOTO_KK_GALERI -> foto_kk = file
                FOTO_KEHILANGAN_CAMERA, FOTO_KEHILANGAN_GALERI -> foto_kehilangan = file
                FOTO_AKTA_KELAHIRAN_CAMERA, FOTO_AKTA_KELAHIRAN_GALERI -> foto_akta_kelahiran = file
                FOTO_AKTA_RUSAK_CAMERA, FOTO_AKTA_RUSAK_GALERI -> foto_akta_rusak = file
                FOTO_ALASAN_1_CAMERA, FOTO_ALASAN_1_GALERI -> foto_alasan_1 = file
                FOTO_ALASAN_2_CAMERA, FOTO_ALASAN_2_GALERI -> foto_alasan_2 = file
            }
            // The icon and label reflect the slot just assigned. For button 2 that means whichever
            // jenis-dependent slot was filled last.
            when (requestCode) {
                FOTO_KK_CAMERA, FOTO_KK_GALERI -> {
                    btnFoto1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto1.text = ""
                    txtFoto1.text = foto_kk?.name
                }
                FOTO_KEHILANGAN_CAMERA, FOTO_KEHILANGAN_GALERI -> {
                    btnFoto2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto2.text = ""
                    txtFoto2.text = foto_kehilangan?.name
                }
                FOTO_AKTA_KELAHIRAN_CAMERA, FOTO_AKTA_KELAHIRAN_GALERI -> {
                    btnFoto2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto2.text = ""
                    txtFoto2.text = foto_akta_kelahiran?.name
                }
                FOTO_AKTA_RUSAK_CAMERA, FOTO_AKTA_RUSAK_GALERI -> {
                    btnFoto2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto2.text = ""
                    txtFoto2.text = foto_akta_rusak?.name
                }
                FOTO_ALASAN_1_CAMERA, FOTO_ALASAN_1_GALERI -> {
                    btnFoto3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto3.text = ""
                    txtFoto3.text = foto_alasan_1?.name
                }
                FOTO_ALASAN_2_CAMERA, FOTO_ALASAN_2_GALERI -> {
                    btnFoto4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_24, 0)
                    btnFoto4.text = ""
                    txtFoto4.text = foto_alasan_2?.name
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun generateMediaFile(): File {
        // Names are "anandasehat_", a yyyyMMdd_HHmmss stamp, random digits and ".jpg".
        // createTempFile adds the digits, so two files made in the same second still differ. Files
        // go to the app's external Pictures directory.
        val timeRef = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return File.createTempFile("anandasehat_${timeRef}", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    /**
     * Each slot has a pair of codes: the tens digit marks the slot, a final 1 means camera and a
     * final 2 means gallery. onActivityResult and the remove option rely on all twelve being
     * distinct, and AppCompatActivity accepts only request codes that fit in the lower 16 bits.
     */
    companion object {
        const val FOTO_KK_CAMERA = 11
        const val FOTO_KK_GALERI = 12
        const val FOTO_KEHILANGAN_CAMERA = 21
        const val FOTO_KEHILANGAN_GALERI = 22
        const val FOTO_AKTA_RUSAK_CAMERA = 51
        const val FOTO_AKTA_RUSAK_GALERI = 52
        const val FOTO_AKTA_KELAHIRAN_CAMERA = 61
        const val FOTO_AKTA_KELAHIRAN_GALERI = 62
        const val FOTO_ALASAN_1_CAMERA = 31
        const val FOTO_ALASAN_1_GALERI = 32
        const val FOTO_ALASAN_2_CAMERA = 41
        const val FOTO_ALASAN_2_GALERI = 42
    }

}
