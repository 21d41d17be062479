package com.dranonix.anandasehat

import android.widget.EditText
import com.dranonix.anandasehat.Activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun kodeKosongAtauSpasiDitolakDiKolom() {
        val login = buka(LoginActivity::class.java)
        val kode = login.findViewById<EditText>(R.id.edt_kode_perohonan)
        kode.setText("   ")
        tekan(login, R.id.btn_login)
        assertEquals("tidak boleh kosong", kode.error?.toString())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
