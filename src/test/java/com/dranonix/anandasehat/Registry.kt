package com.dranonix.anandasehat

import android.os.Looper
import com.dranonix.anandasehat.stub.RegistryServer
import java.net.BindException
import java.net.URI
import kotlin.random.Random
import org.robolectric.Shadows.shadowOf

/** The registry's stand-in on the port of anandasehat.host; null where one started on its own already listens there. */
object Registry {
    val server: RegistryServer? by lazy {
        try { RegistryServer.jalankan(URI(SettingApp.HOST).port) } catch (e: BindException) { null }
    }
}

fun nikBaru(): String = "32" + (1..14).map { Random.nextInt(10) }.joinToString("")

/** Runs the main looper until [kondisi] holds: Retrofit answers on the main thread, as on a device. */
fun tunggu(kondisi: () -> Boolean) {
    val batas = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (kondisi()) return
        check(System.currentTimeMillis() < batas) { "Waktu habis menunggu jawaban server" }
        Thread.sleep(20)
    }
}
