/*
 * Collects up to six document images and uploads them, together with the text fields of a
 * Permintaan passed in the launching Intent, as a single multipart request. Each upload button
 * calls openImage, which either shows the current image, launches the camera into a fresh file
 * from generateMediaFile, or launches a gallery picker. The result returns through
 * onActivityResult, which stores the file in the slot chosen by the request code and marks the
 * matching button. The send button checks the slots in a fixed order, builds the part map and
 * calls the create or the edit endpoint depending on the edit_mode extra. The camera path relies
 * on fotoKamera being set before the capture starts, since the returned Intent is not read for
 * camera codes.
 */
package com.dranonix.anandasehat.Activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.dranonix.anandasehat.Api.Client
import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.Model.ResponseApi
import com.dranonix.anandasehat.R
import com.dranonix.anandasehat.SettingApp
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in the six nullable File slots; a slot is null until a camera or gallery
 * result with RESULT_OK fills it, and submission refuses to send while a required slot is null.
 */
class Permohonan7 : AppCompatActivity() {
    private lateinit var btnKtpIbu: Button
    private lateinit var btnKtpAyah: Button
    private lateinit var btnKartuKeluarga: Button
    private lateinit var btnKeteranganKelahiran: Button
    private lateinit var btnSuratNikah: Button
    private lateinit var btnSptjm: Button
    private lateinit var btnDownload: Button
    private lateinit var btnKirimPermintaan: Button
    private lateinit var txtSuratNikah: TextView
    private lateinit var txtSuratKeterangan: TextView
    private lateinit var txtKtpAyah: TextView
    private lateinit var txtKtpIbu: TextView
    private lateinit var txtSptjm: TextView
    private lateinit var txtKk: TextView
    /**
     * Attached files, one per document; read by the send handler and written only in
     * onActivityResult within this class.
     */
    var ktpAyah: File? = null
    var ktpIbu: File? = null
    var kk: File? = null
    var keteranganLahir: File? = null
    var suratNikah: File? = null
    var sptjm: File? = null
    /**
     * File handed to the most recent camera launch; onActivityResult takes it for any camera
     * request code, so it must be set before startActivityForResult.
     */
    private var fotoKamera: File? = null
    /**
     * Mutable because edit mode prepends a view item, which shifts every index that openImage
     * compares against.
     */
    private val dialogItems = mutableListOf("Ambil Gambar", "Ambil dari Galeri", "Batalkan")

    companion object {
        // Request codes pair each document with its source: the tens digit picks the document and
        // the units digit is 1 for camera and 2 for gallery, so 41 is LAHIR by camera and 42 is
        // LAHIR by gallery; onActivityResult maps both codes of a pair to one slot.
        const val KTP_AYAH_CAMERA = 11
        const val KTP_AYAH_GALERI = 12
        const val KTP_IBU_CAMERA = 21
        const val KTP_IBU_GALERI = 22
        const val KK_CAMERA = 31
        const val KK_GALERI = 32
        const val LAHIR_CAMERA = 41
        const val LAHIR_GALERI = 42
        const val SURAT_CAMERA = 51
        const val SURAT_GALERI = 52
        const val SPTJM_CAMERA = 61
        const val SPTJM_GALERI = 62
    }

    /**
     * Wires each view and listener; the Permintaan extra must be present, since it is
     * force-unwrapped before any listener is set and its stored paths feed the view action in edit
     * mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permohonan7)
        btnKtpIbu = findViewById(R.id.btn_foto_ibu)
        btnKtpAyah = findViewById(R.id.btn_foto_ayah)
        btnKartuKeluarga = findViewById(R.id.btn_foto_kk)
        btnKeteranganKelahiran = findViewById(R.id.btn_foto_ket_rumah_sakit)
        btnSuratNikah = findViewById(R.id.btn_foto_surat_nikah)
        btnSptjm = findViewById(R.id.btn_foto_sptjm)
        btnDownload = findViewById(R.id.btn_download_sptjm)
        btnKirimPermintaan = findViewById(R.id.btn_kirim_permohonan)

        txtSuratNikah = findViewById(R.id.txt_foto_surat_nikah)
        txtSuratKeterangan = findViewById(R.id.txt_foto_keterangan)
        txtKtpAyah = findViewById(R.id.txt_foto_ktp_ayah)
        txtKtpIbu = findViewById(R.id.txt_foto_ktp_ibu)
        txtSptjm = findViewById(R.id.txt_foto_sptjm)
        txtKk = findViewById(R.id.txt_foto_kk)

        val rgJenisSurat: RadioGroup = findViewById(R.id.rg_jenis_surat)
        val rdSuratNikah: RadioButton = findViewById(R.id.rd_surat_nikah)
        val rdSptjm: RadioButton = findViewById(R.id.rd_sptjm)

        // Edit mode adds "Lihat Gambar" at the front, so the dialog has four items instead of
        // three.
        val editMode = intent.getBooleanExtra("edit_mode", false)
        if (editMode) {
            dialogItems.add(0, "Lihat Gambar")
        }

        // Shown just before the request is queued and dismissed in both callbacks;
        // setCancelable(false) keeps back presses from dismissing it while the request runs.
        val loading = ProgressDialog(this).apply {
            isIndeterminate = true
            setMessage("Sedang Mengirim Data ...")
            setCancelable(false)
        }

        // Throws NullPointerException when the extra is absent; the server-side paths in it, such
        // as ktp_ibu and sptjm, are what openImage opens in edit mode when no local file exists
        // yet.
        val data = intent.getParcelableExtra<Permintaan>("permintaan")!!

        // Each handler passes the slot's value at click time, so openImage sees the file most
        // recently stored by onActivityResult.
        btnKtpIbu.setOnClickListener {
            openImage("KTP Ibu", KTP_IBU_CAMERA, KTP_IBU_GALERI, ktpIbu, data.ktp_ibu)
        }
        btnKtpAyah.setOnClickListener {
            openImage("KTP Ayah", KTP_AYAH_CAMERA, KTP_AYAH_GALERI, ktpAyah, data.ktp_ayah)
        }
        btnKartuKeluarga.setOnClickListener {
            openImage("Kartu Keluarga", KK_CAMERA, KK_GALERI, kk, data.kk_orang_tua)
        }
        btnKeteranganKelahiran.setOnClickListener {
            openImage(
                "Keterangan Kelahiran",
                LAHIR_CAMERA,
                LAHIR_GALERI,
                keteranganLahir,
                data.keterangan_kelahiran
            )
        }
        btnSuratNikah.setOnClickListener {
            openImage("Surat Nikah", SURAT_CAMERA, SURAT_GALERI, suratNikah, data.surat_nikah)
        }
        btnSptjm.setOnClickListener {
            openImage("SPTJM", SPTJM_CAMERA, SPTJM_GALERI, sptjm, data.sptjm)
        }
        // Opens the address in SettingApp.DOWNLOAD_SPTJM in whatever app handles ACTION_VIEW for
        // it.
        btnDownload.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW).apply {
                this.data = Uri.parse(SettingApp.DOWNLOAD_SPTJM)
            }
            startActivity(i)
        }
        // Exactly one of the Surat Nikah and SPTJM buttons stays enabled; the send handler later
        // relies on that enabled state for validation and on the radio state for which file to
        // attach, and this listener keeps the two in step.
        rgJenisSurat.setOnCheckedChangeListener { _, _ ->
            if (rdSuratNikah.isChecked) {
                btnSptjm.isEnabled = false
                btnSuratNikah.isEnabled = true
            } else {
                btnSuratNikah.isEnabled = false
                btnSptjm.isEnabled = true
            }
        }
        // Set after the listener is registered, so a change of check state here runs the listener
        // and leaves the Surat Nikah button enabled and SPTJM disabled.
        rdSuratNikah.isChecked = true

        // Checks run in a fixed order and stop at the first empty slot, so only one toast appears;
        // with ktpAyah and kk both null the user sees only the KTP Ayah message.
        btnKirimPermintaan.setOnClickListener {
            if (ktpAyah == null)
                Toast.makeText(this, "KTP Ayah tidak boleh kosong", Toast.LENGTH_LONG).show()
            else if (ktpIbu == null)
                Toast.makeText(this, "KTP Ibu tidak boleh kosong", Toast.LENGTH_LONG).show()
            else if (kk == null)
                Toast.makeText(this, "Kartu Keluarga tidak boleh kosong", Toast.LENGTH_LONG).show()
            else if (keteranganLahir == null)
                Toast.makeText(
                    this,
                    "Surat Keterangan Kelahiran tidak boleh kosong",
                    Toast.LENGTH_LONG
                ).show()
            else if (suratNikah == null && btnSuratNikah.isEnabled)
                // Reached only while the Surat Nikah button is enabled, so with SPTJM chosen an
                // empty suratNikah is allowed, and the SPTJM check below works the same way in
                // reverse.
                Toast.makeText(this, "Surat Nikah tidak boleh kosong", Toast.LENGTH_LONG).show()
            else if (sptjm == null && btnSptjm.isEnabled)
                Toast.makeText(this, "SPTJM tidak boleh kosong", Toast.LENGTH_LONG).show()
            else {
                // Reads the extra again instead of reusing data; when it is null the let block is
                // skipped and nothing is sent or shown.
                val formData = intent.getParcelableExtra<Permintaan>("permintaan")

                formData?.let {
                    // Every text field becomes a part with media type multipart/form-data, keyed
                    // by the server field name; "jenis" takes the jenis extra when present and
                    // falls back to the value inside the Permintaan.
                    val listData = hashMapOf(
                        "nama_kepala" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_kepala),
                        "no_kk" to RequestBody.create(MediaType.parse("multipart/form-data"), it.no_kk),
                        "nama_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_bayi),
                        "gender_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), it.gender_bayi),
                        "tempat_dilahirkan" to RequestBody.create(MediaType.parse("multipart/form-data"), it.tempat_dilahirkan),
                        "tempat_kelahiran" to RequestBody.create(MediaType.parse("multipart/form-data"), it.tempat_kelahiran),
                        "tanggal_lahir" to RequestBody.create(MediaType.parse("multipart/form-data"), it.tanggal_lahir),
                        "pukul" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pukul),
                        "jenis_kelahiran" to RequestBody.create(MediaType.parse("multipart/form-data"), it.jenis_kelahiran),
                        "kelahiran_ke" to RequestBody.create(MediaType.parse("multipart/form-data"), it.kelahiran_ke),
                        "penolong_kelahiran" to RequestBody.create(MediaType.parse("multipart/form-data"), it.penolong_kelahiran),
                        "berat_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), it.berat_bayi),
                        "panjang_bayi" to RequestBody.create(MediaType.parse("multipart/form-data"), it.panjang_bayi),
                        "email_kk" to RequestBody.create(MediaType.parse("multipart/form-data"), it.email_kk),
                        "hp_kk" to RequestBody.create(MediaType.parse("multipart/form-data"), it.hp_kk),
                        "nik_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nik_ibu),
                        "nama_lengkap_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_lengkap_ibu),
                        "tanggal_lahir_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.tanggal_lahir_ibu),
                        "umur_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.umur_ibu),
                        "pekerjaan_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pekerjaan_ibu),
                        "alamat_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.alamat_ibu),
                        "kewarganegaraan_ibu" to RequestBody.create(MediaType.parse("multipart/form-data"), it.kewarganegaraan_ibu),
                        "tanggal_pencatatan_perkawinan" to RequestBody.create(
                        MediaType.parse("multipart/form-data"), it.tanggal_pencatatan_perkawinan),
                        "nik_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nik_ayah),
                        "nama_lengkap_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_lengkap_ayah),
                        "tanggal_lahir_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.tanggal_lahir_ayah),
                        "umur_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.umur_ayah),
                        "pekerjaan_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pekerjaan_ayah),
                        "alamat_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.alamat_ayah),
                        "kewarganegaraan_ayah" to RequestBody.create(MediaType.parse("multipart/form-data"), it.kewarganegaraan_ayah),
                        "nik_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nik_pelapor),
                        "nama_lengkap_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_lengkap_pelapor),
                        "pekerjaan_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pekerjaan_pelapor),
                        "umur_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.umur_pelapor),
                        "gender_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.gender_pelapor),
                        "hp_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.hp_pelapor),
                        "alamat_pelapor" to RequestBody.create(MediaType.parse("multipart/form-data"), it.alamat_pelapor),
                        "nik_saksi_1" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nik_saksi_1),
                        "nama_lengkap_saksi_1" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_lengkap_saksi_1),
                        "alamat_saksi_1" to RequestBody.create(MediaType.parse("multipart/form-data"), it.alamat_saksi_1),
                        "pekerjaan_saksi_1" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pekerjaan_saksi_1),
                        "umur_saksi_1" to RequestBody.create(MediaType.parse("multipart/form-data"), it.umur_saksi_1),
                        "nik_saksi_2" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nik_saksi_2),
                        "nama_lengkap_saksi_2" to RequestBody.create(MediaType.parse("multipart/form-data"), it.nama_lengkap_saksi_2),
                        "alamat_saksi_2" to RequestBody.create(MediaType.parse("multipart/form-data"), it.alamat_saksi_2),
                        "pekerjaan_saksi_2" to RequestBody.create(MediaType.parse("multipart/form-data"), it.pekerjaan_saksi_2),
                        "umur_saksi_2" to RequestBody.create(MediaType.parse("multipart/form-data"), it.umur_saksi_2),
                        "jenis" to RequestBody.create(MediaType.parse("multipart/form-data"), intent.getStringExtra("jenis") ?: it.jenis)
                    )

                    // Each file key closes the quoted part name and adds a filename, so when the
                    // key is written into a header of the form name="<key>" the part carries both
                    // the name ktp_ayah and the filename ktp_ayah.jpg. The four required files are
                    // non-null here because the validation chain only reaches this branch when all
                    // are set.
                    listData["ktp_ayah\"; filename=\"ktp_ayah.jpg"] =
                        RequestBody.create(MediaType.parse("multipart/form-data"), ktpAyah)
                    listData["ktp_ibu\"; filename=\"ktp_ibu.jpg"] =
                        RequestBody.create(MediaType.parse("multipart/form-data"), ktpIbu)
                    listData["kk_orang_tua\"; filename=\"kk_orang_tua.jpg"] =
                        RequestBody.create(MediaType.parse("multipart/form-data"), kk)
                    listData["keterangan_kelahiran\"; filename=\"keterangan_kelahiran.jpg"] =
                        RequestBody.create(MediaType.parse("multipart/form-data"), keteranganLahir)
                    // Only the document of the checked radio button is attached; the other slot is
                    // left out even if a file was stored in it earlier.
                    if (rdSuratNikah.isChecked) {
                        if (suratNikah != null) {
                            listData["surat_nikah\"; filename=\"surat_nikah.jpg"] =
                                RequestBody.create(MediaType.parse("multipart/form-data"), suratNikah)
                        }
                    } else {
                        if (sptjm != null) {
                            listData["sptjm\"; filename=\"sptjm.jpg"] =
                                RequestBody.create(MediaType.parse("multipart/form-data"), sptjm)
                        }
                    }

                    // Shown only after all parts are built, so a validation toast never leaves the
                    // dialog open.
                    loading.show()

                    // Without edit mode the request creates a new entry; with it the same parts go
                    // to the edit call; both pass the kode extra, or an empty string when it is
                    // missing.
                    val result =
                        if (!intent.getBooleanExtra("edit_mode", false))
                            Client.api.actionBuatPermintaan(
                                intent.getStringExtra("kode") ?: "", listData)
                        else
                            Client.api.actionEditPermintaan(
                                intent.getStringExtra("kode") ?: "", listData)

                    // Retrofit delivers these callbacks asynchronously; each path dismisses the
                    // loading dialog first.
                    result.enqueue( object : Callback<ResponseApi<Any>> {
                        override fun onResponse(
                            call: Call<ResponseApi<Any>>,
                            response: Response<ResponseApi<Any>>) {
                            loading.dismiss()
                            if (response.isSuccessful) {
                                // A successful HTTP response with no body dismisses the dialog and
                                // does nothing else.
                                response.body()?.let {
                                    // Status 1 means accepted, and pesan then holds the code shown
                                    // on the result screen; any other status shows pesan as the
                                    // error text.
                                    if (it.status == 1) {
                                        val i = Intent(this@Permohonan7,
                                            HasilDaftarActivity::class.java).apply {
                                            putExtra("title", "Kode Permohonan akta kelahiran")
                                            putExtra("kode", it.pesan)
                                            putExtra("ss", "Harap (simpan) Kode Permohonan di atas untuk memantau proses pengajuan Akta Kelahiran")
                                            putExtra("exit", true)
                                        }
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task before the result screen starts, so back
                                        // from there does not return to the form; the exit extra
                                        // is passed along for that screen.
                                        finishAffinity()
                                        startActivity(i)
                                    } else {
                                        AlertDialog.Builder(this@Permohonan7)
                                            .setMessage(it.pesan)
                                            .show()
                                    }
                                }
                            } else {
                                // Non-2xx responses show the HTTP status message instead of a
                                // server message.
                                AlertDialog.Builder(this@Permohonan7)
                                    .setMessage(response.message())
                                    .show()
                            }
                        }

                        override fun onFailure(call: Call<ResponseApi<Any>>, t: Throwable) {
                            loading.dismiss()
                            // The throwable's message is logged, and the user gets only a generic
                            // dialog.
                            Log.d("permohonan_api", t.message ?: "")
                            AlertDialog.Builder(this@Permohonan7)
                                .setMessage("Terjadi masalah harap hubungi admin")
                                .show()
                        }
                    })
                }
            }
        }

        // Requests camera and storage permissions when the screen opens; the outcome is ignored
        // and no button is gated on it, and on a rationale request the prompt simply continues.
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object: MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {}
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?,
                                                                token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Builds the per-document dialog; cameraRequest and galeryRequest are the pair of codes for
     * that slot, file is its local image or null, and editFile is the stored server path used only
     * in edit mode.
     */
    private fun openImage(title: String,
                  cameraRequest: Int,
                  galeryRequest: Int,
                  file: File?,
                  editFile: String?) {

        val editMode = intent.getBooleanExtra("edit_mode", false)

        // In edit mode "Lihat Gambar" is inserted at index 0, shifting the other items by one
        AlertDialog.Builder(this)
            .setTitle("Tambahkan $title")
            .setItems(dialogItems.toTypedArray()) { dialog, which ->
                if (which == (if(editMode) 1 else 0) - 1) {
                    // Index -1 can never be selected, so without edit mode the view branch is
                    // never taken; in edit mode the items are 0 view, 1 camera, 2 gallery, 3
                    // cancel, and without it 0 camera, 1 gallery, 2 cancel.
                    dialog.dismiss()
                    // A local file chosen in this session takes precedence over the server copy.
                    if (file != null) {
                        // The viewer reads the local file through the app's FileProvider
                        with(Intent(Intent.ACTION_VIEW)) {
                            // The authority string must match a FileProvider declared for this
                            // app, or getUriForFile throws IllegalArgumentException.
                            data = FileProvider.getUriForFile(this@Permohonan7, "com.dranonix.anandasehat.fileprovider", file)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(this)
                        }
                    } else {
                        if (editMode && editFile != null) {
                            with(Intent(Intent.ACTION_VIEW)) {
                                // The remote address is HOST_UPLOAD_ASSET with the stored path
                                // appended as plain text, so editFile must already be relative to
                                // that host.
                                data = Uri.parse(SettingApp.HOST_UPLOAD_ASSET +
                                        editFile)
                                startActivity(this)
                            }
                        } else {
                            // Reached when there is neither a local file nor a stored path.
                            Toast.makeText(this,
                                "Anda belum mengatur gambar untuk $title", Toast.LENGTH_LONG).show()
                        }
                    }
                } else if (which == (if(editMode) 1 else 0)) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.resolveActivity(packageManager)
                    var photoFile: File? = null
                    try {
                        // createTempFile can throw IOException; it is logged and the camera is not
                        // launched.
                        photoFile = generateMediaFile()
                    } catch (e: IOException) {
                        Log.e("Permohonan 7", "Get Image Camera", e)
                    }
                    if (photoFile != null) {
                        // The new file is still empty; onActivityResult checks the photo taken
                        if (photoFile.length() / 1024 <= SettingApp.MAX_UPLOAD_SIZE) {
                            // The slot takes the file only when the camera returns a photo
                            fotoKamera = photoFile
                            // With EXTRA_OUTPUT the camera writes the full image into photoFile
                            // through a content URI instead of returning it in the result Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                                .getUriForFile(this,
                                    "com.dranonix.anandasehat.fileprovider", photoFile))
                            // The slot's camera code comes back to onActivityResult, which maps it
                            // to the document.
                            startActivityForResult(intent, cameraRequest)
                        } else {
                            AlertDialog.Builder(this)
                                .setMessage("File tidak boleh lebih dari 10MB")
                                .show()
                        }
                    }
                } else if (which == (if(editMode) 1 else 0) + 1) {
                    // Picks from the shared images collection; the returned content URI is
                    // resolved to a file in onActivityResult.
                    val intent = Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The chooser wraps the pick intent, and galeryRequest comes back as the
                    // requestCode.
                    startActivityForResult(Intent.createChooser(intent, "Pilih Gambar"),galeryRequest)
                } else if (which == (if(editMode) 1 else 0) + 2) {
                    // Cancel only closes the dialog.
                    dialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Creates a new empty .jpg in the app's external Pictures directory, named from
     * "anandasehat_", a yyyyMMdd_HHmmss timestamp of the current time and a random part that
     * createTempFile adds, so two calls within the same second still get distinct files.
     */
    private fun generateMediaFile(): File {
        val dtFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val datetime = "anandasehat_" + dtFormat.format(Date())
        return File.createTempFile(datetime, ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    /**
     * Routes camera and gallery results into their slots and refreshes the matching button and
     * label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results change nothing, so a slot keeps its earlier file.
        if (resultCode == Activity.RESULT_OK) {
            // For camera codes the file is the one openImage created before launching, since the
            // returned Intent is not read on that path.
            var file: File? = fotoKamera
            // Gallery codes hand the picked URI and generateMediaFile, as a function reference, to
            // SettingApp.SalinGambar and take the File it returns.
            if (requestCode == KTP_AYAH_GALERI || requestCode == KTP_IBU_GALERI ||
                requestCode == KK_GALERI || requestCode == LAHIR_GALERI ||
                requestCode == SURAT_GALERI || requestCode == SPTJM_GALERI) {

                // A pick with no image that can be read attaches nothing
                file = SettingApp.SalinGambar(this, data?.data, ::generateMediaFile)
                if (file == null) {
                    Toast.makeText(this, "Gambar tidak dapat dibaca", Toast.LENGTH_LONG).show()
                    return
                }
            } else if ((file?.length() ?: 0) / 1024 > SettingApp.MAX_UPLOAD_SIZE) {
                AlertDialog.Builder(this).setMessage("File tidak boleh lebih dari ${SettingApp.MAX_UPLOAD_SIZE_NAME}").show()
                return
            }
            // Camera codes take the file the capture wrote, gallery codes the new copy
            when(requestCode) {
                KTP_AYAH_GALERI, KTP_AYAH_CAMERA -> ktpAyah = file
                KTP_IBU_GALERI, KTP_IBU_CAMERA -> ktpIbu = file
                KK_GALERI, KK_CAMERA -> kk = file
                LAHIR_GALERI, LAHIR_CAMERA -> keteranganLahir = file
                SURAT_GALERI, SURAT_CAMERA -> suratNikah = file
                SPTJM_GALERI, SPTJM_CAMERA -> sptjm = file
            }
            // Each filled slot swaps its button text for a check icon at the end position and
            // shows the file's name in its label, which is the only visible sign that the document
            // is attached.
            when(requestCode) {
                KTP_AYAH_GALERI, KTP_AYAH_CAMERA -> {
                    btnKtpAyah.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnKtpAyah.text = ""
                    txtKtpAyah.text = ktpAyah?.name
                }
                KTP_IBU_GALERI, KTP_IBU_CAMERA -> {
                    btnKtpIbu.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnKtpIbu.text = ""
                    txtKtpIbu.text = ktpIbu?.name
                }
                KK_GALERI, KK_CAMERA -> {
                    btnKartuKeluarga.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnKartuKeluarga.text = ""
                    txtKk.text = kk?.name
                }
                LAHIR_GALERI, LAHIR_CAMERA -> {
                    btnKeteranganKelahiran.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnKeteranganKelahiran.text = ""
                    txtSuratKeterangan.text = keteranganLahir?.name
                }
                SURAT_GALERI, SURAT_CAMERA -> {
                    btnSuratNikah.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnSuratNikah.text = ""
                    txtSuratNikah.text = suratNikah?.name
                }
                SPTJM_GALERI, SPTJM_CAMERA -> {
                    btnSptjm.setCompoundDrawablesWithIntrinsicBounds(0,0,
                        R.drawable.ic_baseline_check_circle_24,0)
                    btnSptjm.text = ""
                    txtSptjm.text = sptjm?.name
                }
            }
        }
    }
}
