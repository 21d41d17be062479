package com.dranonix.anandasehat

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.dranonix.anandasehat.Activity.MainActivity
import com.dranonix.anandasehat.Activity.Pengajuan2
import com.dranonix.anandasehat.Activity.Permohonan7
import com.dranonix.anandasehat.Model.Permintaan
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FotoTest {
    @Test
    fun izinKameraYangPernahDitolakTetapDimintaLagi() {
        val app = RuntimeEnvironment.getApplication()
        for (izin in IZIN) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(izin, true)
        val permintaan = Intent().putExtra("permintaan", Permintaan(jenis = "AKTA HILANG"))
        for ((layar, intent) in listOf(MainActivity::class.java to null, Pengajuan2::class.java to permintaan, Permohonan7::class.java to permintaan)) {
            @Suppress("UNCHECKED_CAST")
            val dibuka = Robolectric.buildActivity(layar as Class<Activity>, intent).setup().get()
            val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(dibuka).nextStartedActivity).setup().get()
            tunggu { true }
            val diminta = shadowOf(dexter).lastRequestedPermission
            assertNotNull(layar.simpleName, diminta)
            assertEquals(IZIN.toSet(), diminta.requestedPermissions.toSet())
            // the user answers, and Dexter is free for the next request
            dexter.onRequestPermissionsResult(diminta.requestCode, diminta.requestedPermissions,
                IntArray(diminta.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
    }
}
