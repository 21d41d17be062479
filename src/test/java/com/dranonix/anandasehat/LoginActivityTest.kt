/*
 * Tests LoginActivity, which takes an access code and, when the server knows the code, opens the
 * form for the jenis given in its own intent. The masuk helper opens the screen with a given
 * intent, types the code and taps login. It returns the activity, so the test can read the next
 * started screen or the field error.
 */
package com.dranonix.anandasehat

import android.content.Intent
import android.widget.EditText
import com.dranonix.anandasehat.Activity.LoginActivity
import com.dranonix.anandasehat.Activity.Pengajuan1
import com.dranonix.anandasehat.Activity.Permohonan1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private fun masuk(kode: String, dari: Intent): LoginActivity {
        // Read only for its side effect, before the login screen opens.
        Registry.server
        val login = buka(LoginActivity::class.java, dari)
        login.findViewById<EditText>(R.id.edt_kode_perohonan).setText(kode)
        tekan(login, R.id.btn_login)
        return login
    }

    @Test
    fun kodeAksesMembukaFormulirSesuaiJenis() {
        val kode = kodeAksesBaru()
        val baru = layarBerikut(masuk(kode, Intent().putExtra("jenis", "AKTA BARU")))
        assertEquals(Permohonan1::class.java.name, baru.component?.className)
        assertEquals(kode to "AKTA BARU", baru.getStringExtra("kode") to baru.getStringExtra("jenis"))

        // The pengajuan extra switches the target from Permohonan1 to Pengajuan1. Both kode and
        // jenis are passed on in either case.
        val hilang = layarBerikut(masuk(kode, Intent().putExtra("jenis", "AKTA HILANG").putExtra("pengajuan", "pengajuan")))
        assertEquals(Pengajuan1::class.java.name, hilang.component?.className)
        assertEquals(kode to "AKTA HILANG", hilang.getStringExtra("kode") to hilang.getStringExtra("jenis"))
    }

    @Test
    fun kodeTidakDikenalMendapatPesan() {
        val login = masuk("BUKANKODE", Intent().putExtra("jenis", "AKTA BARU"))
        assertEquals("Mohon maaf kode akses (username) tidak ditemukan", pesanDialogTerakhir())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun kodeKosongAtauSpasiDitolakDiKolom() {
        // Spaces alone count as empty: the field error appears, with no dialog and no next screen.
        val login = masuk("   ", Intent())
        assertEquals("tidak boleh kosong", login.findViewById<EditText>(R.id.edt_kode_perohonan).error?.toString())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
