/*
 * Exercises registration on DaftarActivity: a NIK and an email go in, the server returns an access
 * code, and HasilDaftarActivity shows it. The shown code is checked with the same API login call
 * the app uses, and it is copied to the clipboard. An invalid NIK or one that is already
 * registered must stop on the form.
 */
package com.dranonix.anandasehat

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.dranonix.anandasehat.Activity.DaftarActivity
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Api.Client
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DaftarActivityTest {
    private fun daftar(nik: String): DaftarActivity {
        // Read only for its side effect before the form submits; the value is discarded.
        Registry.server
        val daftar = buka(DaftarActivity::class.java)
        isi(daftar, mapOf(R.id.edt_nik_daftar to nik, R.id.edt_email_daftar to "ibu@contoh.id"))
        tekan(daftar, R.id.btn_daftar)
        return daftar
    }

    @Test
    fun daftarMenampilkanKodeAksesDariServerYangBisaDisalin() {
        val hasil = layarBerikut(daftar(nikBaru()))
        assertEquals(HasilDaftarActivity::class.java.name, hasil.component?.className)
        val layar = buka(HasilDaftarActivity::class.java, hasil)
        val kode = layar.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString()
        // Status 1 from actionLogin shows that the displayed code is a working access code on the
        // server.
        assertEquals(1, Client.api.actionLogin(kode).execute().body()?.status)
        tekan(layar, R.id.btn_salin)
        val papan = layar.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(kode, papan.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun nikPendekDitolakDanNikTerdaftarMendapatPesan() {
        // Six digits fail the 16-digit rule on the field itself, and no dialog appears.
        val pendek = daftar("320101")
        assertEquals("Nik Harus 16 digit", pendek.findViewById<EditText>(R.id.edt_nik_daftar).error?.toString())
        assertNull(ShadowDialog.getLatestDialog())

        val nik = nikBaru()
        // Registers the NIK straight through the API first, so the attempt through the UI is a
        // duplicate.
        Client.api.actionRegister(nik, "ayah@contoh.id").execute()
        val kedua = daftar(nik)
        assertTrue(pesanDialogTerakhir().startsWith("NIK yang diinput sudah terdaftar"))
        assertNull(shadowOf(kedua).nextStartedActivity)
    }
}
