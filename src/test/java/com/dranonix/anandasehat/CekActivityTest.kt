/*
 * Drives the status check end to end against the test server reached through Registry. Each test
 * creates a request, may change its status on the server, then looks the code up through the cek
 * helper with 1. A found code must hand off to HasilCekActivity, whose description depends on the
 * status and its keterangan. Unknown and blank codes must stop on CekActivity.
 */
package com.dranonix.anandasehat

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dranonix.anandasehat.Activity.CekActivity
import com.dranonix.anandasehat.Activity.HasilCekActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CekActivityTest {
    private fun cek(kode: String) = cek(kode, 1)

    @Test
    fun tiapStatusMenampilkanKeterangannya() {
        val kode = permohonanBaru(mapOf("jenis" to "AKTA BARU", "nama_bayi" to "Ananda"))
        val harapan = listOf(
            Triple("Pengajuan", null, "Permohonan telah diterima untuk di verifikasi"),
            Triple("Diproses", "", " Permohonan akta kelahiran sedang di proses"),
            Triple("Ditolak", "KK buram", "Permohonan pembuatan akta kelahiran Anda di tolak karena : KK buram"),
            Triple("Kurang Persyaratan", "KTP Ibu", " Permohonan Anda di tunda karena kurang persyaratan yaitu KTP Ibu"),
            Triple("Selesai", "20-12-2026", "Permohonan akta kelahiran sudah selesai dan dapat diambil"))
        // A null keterangan leaves the fresh request untouched, so the first round checks the
        // status a new request starts with. The check uses startsWith, so for Selesai the date
        // 20-12-2026 never has to appear. The leading spaces in two expected texts must match
        // exactly.
        for ((status, keterangan, deskripsi) in harapan) {
            if (keterangan != null) Registry.server!!.ubahStatus(kode, status, keterangan)
            val hasil = layarBerikut(cek(kode))
            assertEquals(HasilCekActivity::class.java.name, hasil.component?.className)
            val layar = buka(HasilCekActivity::class.java, hasil)
            val teks = layar.findViewById<TextView>(R.id.txt_deskripsi).text.toString()
            assertTrue("$status: $teks", teks.startsWith(deskripsi))
        }
        // Opened directly with only a status extra, the screen shows the raw Pengajuan as the
        // label Dalam Pengajuan.
        assertEquals("Dalam Pengajuan", buka(HasilCekActivity::class.java, Intent().putExtra("status", "Pengajuan"))
            .findViewById<TextView>(R.id.txt_status_permohonan).text.toString())
    }

    @Test
    fun kodeTidakDikenalMendapatPesan() {
        // An unknown code is answered with a dialog, and no other screen starts.
        val cek = cek("AS00000000X")
        assertEquals("Mohon maaf kode permohonan tidak ditemukan", pesanDialogTerakhir())
        assertNull(shadowOf(cek).nextStartedActivity)
    }

    @Test
    fun kodeKosongAtauSpasiDitolakDiKolom() {
        // Input of spaces alone counts as empty, so the field gets the error and no dialog
        // appears.
        val cek = cek("  ")
        assertEquals("kode permohonan tidak boleh kosong", cek.findViewById<EditText>(R.id.edt_kode_permohonan).error?.toString())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
