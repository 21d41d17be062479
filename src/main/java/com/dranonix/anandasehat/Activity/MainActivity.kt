/*
 * Serves as the main menu. On creation it looks for an immediate Play in-app update, asks for
 * camera and storage permissions through Dexter, and binds every button to the shared onClick.
 * onClick maps each view id to a target activity plus extras. CekActivity gets classTarget 1 or 2.
 * LoginActivity gets a "jenis" value, and for lost, damaged and changed certificates also
 * "pengajuan", which makes it route to Pengajuan1 instead of Permohonan1.
 */
package com.dranonix.anandasehat.Activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.dranonix.anandasehat.R
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * These lateinit fields are set in onCreate before any listener is attached; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var btnEditAkta: Button
    private lateinit var btnCekAkta: Button
    private lateinit var btnDaftar: Button
    private lateinit var btnBuatAkta: Button
    private lateinit var btnAktaHilang: Button
    private lateinit var btnAktaRusak: Button
    private lateinit var btnPerubahanAkta: Button

    private lateinit var btnInformasi: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val appUpdate = AppUpdateManagerFactory.create(this)
        // appUpdateInfo is a Task whose result arrives later, so the update check does not hold up
        // building the menu.
        val appUpdateInfo = appUpdate.appUpdateInfo
        // start an immediate in-app update when one is available
        appUpdateInfo.addOnSuccessListener {
            // Only an immediate update that is available and allowed starts the flow. The value
            // 101 is the request code that comes back in onActivityResult.
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdate.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this, 101)
            }
        }
        // Camera and storage permissions are asked for at launch. The result is ignored, so the
        // buttons below work whether or not access is granted; after a denial the request goes on.
        Dexter.withContext(this).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .withListener(object : MultiplePermissionsListener {
                // Left empty: whatever the user grants or denies, nothing on this screen changes.
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

            }).check()

        // The lookups must follow setContentView, or findViewById finds no views in the layout.
        btnBuatAkta = findViewById(R.id.btn_buat_akta)
        btnDaftar = findViewById(R.id.btn_daftar)
        btnCekAkta = findViewById(R.id.btn_cek_akta)
        btnEditAkta = findViewById(R.id.btn_update_akta)
        btnAktaHilang = findViewById(R.id.btn_akta_hilang)
        btnAktaRusak = findViewById(R.id.btn_akta_rusak)
        btnPerubahanAkta = findViewById(R.id.btn_perubahan_akta)

        btnInformasi = findViewById(R.id.btn_informasi)

        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        btnEditAkta.setOnClickListener(this)
        btnCekAkta.setOnClickListener(this)
        btnDaftar.setOnClickListener(this)
        btnBuatAkta.setOnClickListener(this)
        btnAktaHilang.setOnClickListener(this)
        btnAktaRusak.setOnClickListener(this)
        btnPerubahanAkta.setOnClickListener(this)

        btnInformasi.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Ids not listed in the when expression fall through and do nothing.
        when (v.id) {
            // Both btn_update_akta and btn_cek_akta open CekActivity; only the classTarget value
            // differs, 2 here and 1 for the check button.
            R.id.btn_update_akta -> {
                startActivity(Intent(this, CekActivity::class.java).apply {
                    putExtra("classTarget", 2)
                })
            }
            R.id.btn_cek_akta -> {
                startActivity(Intent(this, CekActivity::class.java).apply {
                    putExtra("classTarget", 1)
                })

            }
            // DaftarActivity is started with no extras.
            R.id.btn_daftar -> {
                startActivity(Intent(this, DaftarActivity::class.java))
            }

            // "AKTA BARU" carries no "pengajuan" extra, so a valid code from LoginActivity leads
            // to Permohonan1.
            R.id.btn_buat_akta -> {
                startActivity(Intent(this, LoginActivity::class.java).apply {
                    putExtra("jenis", "AKTA BARU")
                })

            }

            // With "pengajuan" set, LoginActivity sends a valid code to Pengajuan1 and forwards
            // "AKTA HILANG" as its "jenis". The next two branches differ only in that value.
            R.id.btn_akta_hilang -> {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("jenis", "AKTA HILANG")
                intent.putExtra("pengajuan", "pengajuan")
                startActivity(intent)
            }
            R.id.btn_akta_rusak -> {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("jenis", "AKTA RUSAK")
                intent.putExtra("pengajuan", "pengajuan")
                startActivity(intent)
            }
            R.id.btn_perubahan_akta -> {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("jenis", "PERUBAHAN AKTA")
                intent.putExtra("pengajuan", "pengajuan")
                startActivity(intent)
            }
            // InformasiActivity is started with no extras.
            R.id.btn_informasi -> {
                startActivity(Intent(this, InformasiActivity::class.java))
            }
        }
    }
}
