// Stand-in for the civil registry's (Disdukcapil) HTTP server, kept in memory, for tests and tries.
// Written from the app's callers (Api/ApiInterface.kt and the activities that use it), not from the
// real server, which can't be had. Every answer is computed from the stored state; nothing is canned.
package com.dranonix.anandasehat.stub

import com.google.gson.GsonBuilder
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.net.URLDecoder
import java.security.SecureRandom

class RegistryServer(port: Int) : NanoHTTPD("127.0.0.1", port) {
    private class Bagian(val nama: String, val namaFile: String?, val isi: ByteArray)

    private val kunci = Any()
    private val akun = HashMap<String, Pair<String, String>>()              // kode akses -> (nik, email)
    private val permohonan = HashMap<String, MutableMap<String, String>>() // kode permohonan -> field
    private val berkasTersimpan = HashMap<String, ByteArray>()             // nama tersimpan -> isi
    private val acak = SecureRandom()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** Base URL the app's HOST should be set to, e.g. http://127.0.0.1:18089/anandasehat/ */
    val host: String get() = "http://127.0.0.1:$listeningPort/anandasehat/"

    override fun serve(session: IHTTPSession): Response = try {
        // NanoHTTPD never drains an unread body, so always read it (keeps keep-alive connections sane).
        val badan = if (session.method == Method.POST) bacaBadan(session) else ByteArray(0)
        val path = session.uri.replace(Regex("/+"), "/")
        val rute = Regex("/(index\\.php/.*|assets/.*)$").find(path)?.groupValues?.get(1) ?: ""
        val perintah = "${session.method} $rute"
        val kode = session.parameters["kode"]?.firstOrNull().orEmpty()
        val jenisIsi = session.headers["content-type"].orEmpty()
        when {
            perintah == "POST index.php/Api/register" -> formulir(badan).let { daftar(it["nik"], it["email"]) }
            perintah == "POST index.php/Api/login" -> masuk(formulir(badan)["kode"])
            perintah == "POST index.php/Api/buatPermintaan" -> buatPermintaan(kode, multipart(badan, jenisIsi))
            perintah == "POST index.php/Api/editPermintaan" -> editPermintaan(kode, multipart(badan, jenisIsi))
            perintah == "GET index.php/Api/ambilPermintaan" -> ambilPermintaan(kode)
            perintah == "GET assets/SPTJM.pdf" ->
                File("stubs/SPTJM.pdf").takeIf { it.isFile }?.let { isiBerkas(it.readBytes(), "application/pdf") }
                    ?: tidakAda()
            perintah.startsWith("GET assets/upload/") ->
                berkas(rute.removePrefix("assets/upload/"))?.let { isiBerkas(it, "image/jpeg") } ?: tidakAda()
            else -> tidakAda()
        }
    } catch (e: Exception) {
        jawab(0, "Kesalahan server: ${e.message}", kodeHttp = Response.Status.INTERNAL_ERROR)
    }

    // ---- the endpoints ----

    private fun daftar(nik: String?, email: String?): Response = synchronized(kunci) {
        when {
            nik.isNullOrBlank() || email.isNullOrBlank() -> jawab(0, "NIK dan email wajib diisi")
            akun.values.any { it.first == nik } -> jawab(0, "NIK sudah terdaftar, silakan masuk dengan kode akses")
            else -> {
                val kode = kodeBaru("", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 8) { it in akun }
                akun[kode] = nik to email
                jawab(1, kode)
            }
        }
    }

    private fun masuk(kode: String?): Response = synchronized(kunci) {
        if (kode != null && kode in akun) jawab(1, "Berhasil masuk") else jawab(0, "Kode akses salah")
    }

    private fun buatPermintaan(kodeAkses: String, bagian: List<Bagian>): Response = synchronized(kunci) {
        if (kodeAkses !in akun) return jawab(0, "Kode akses tidak ditemukan")
        val kode = kodeBaru("AS", "0123456789", 8) { it in permohonan }
        permohonan[kode] = mutableMapOf()
        simpan(kode, bagian)
        jawab(1, kode)
    }

    private fun editPermintaan(kode: String, bagian: List<Bagian>): Response = synchronized(kunci) {
        if (kode !in permohonan) return jawab(0, "Kode permohonan tidak ditemukan")
        simpan(kode, bagian)
        jawab(1, kode)
    }

    private fun ambilPermintaan(kode: String): Response = synchronized(kunci) {
        permohonan[kode]?.let { jawab(1, "Permohonan ditemukan", HashMap(it)) }
            ?: jawab(0, "Kode permohonan tidak ditemukan")
    }

    /** Text parts become fields; file parts are kept under a new unique name put into the field. */
    private fun simpan(kode: String, bagian: List<Bagian>) {
        val data = permohonan.getValue(kode)
        for (b in bagian.filter { it.nama.isNotBlank() }) {
            if (b.namaFile == null) { data[b.nama] = String(b.isi, Charsets.UTF_8); continue }
            val nama = "${kode}_${b.nama}_${berkasTersimpan.size + 1}.jpg"
            berkasTersimpan[nama] = b.isi
            data[b.nama] = nama
        }
        data["label_status"] = "Pengajuan"
    }

    // ---- for tests: what the registry's staff do, and read access ----

    fun ubahStatus(kodePermohonan: String, status: String, keterangan: String?): Boolean = synchronized(kunci) {
        val data = permohonan[kodePermohonan]
        if (data == null) return false
        data["label_status"] = status
        if (keterangan == null) data.remove("keterangan") else data["keterangan"] = keterangan
        true
    }

    fun permintaan(kode: String): Map<String, String>? = synchronized(kunci) { permohonan[kode]?.toMap() }

    fun berkas(nama: String): ByteArray? = synchronized(kunci) { berkasTersimpan[nama]?.copyOf() }

    // ---- HTTP plumbing ----

    private fun bacaBadan(session: IHTTPSession): ByteArray {
        val panjang = session.headers["content-length"]?.trim()?.toIntOrNull() ?: 0
        return ByteArray(panjang).also { DataInputStream(session.inputStream).readFully(it) }
    }

    private fun formulir(badan: ByteArray): Map<String, String> =
        String(badan, Charsets.UTF_8).split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    /**
     * Own multipart parser. NanoHTTPD 2.3.1's parseBody does not fit the app's requests: a text part
     * with a Content-Type (OkHttp's `multipart/form-data; charset=utf-8`) goes to a temp file with a
     * null value in parms (an empty one gets the path ""), and every file part after the first is
     * renamed by a counter (ktp_ibu -> ktp_ibu1, kk_orang_tua -> kk_orang_tua2, ...).
     * Here a part without a filename is text (UTF-8), whatever its Content-Type.
     */
    private fun multipart(badan: ByteArray, jenisIsi: String): List<Bagian> {
        val batas = Regex("boundary=\"?([^\";,]+)\"?", RegexOption.IGNORE_CASE).find(jenisIsi)?.groupValues?.get(1)
            ?: return emptyList()
        val teks = "\r\n" + String(badan, Charsets.ISO_8859_1) // one char per byte, so bytes survive
        return teks.split("\r\n--$batas").drop(1).filter { "\r\n\r\n" in it }.mapNotNull { bagian ->
            val kepala = String(bagian.substringBefore("\r\n\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val nama = Regex("\\bname=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(kepala)?.groupValues?.get(1)
            val namaFile = Regex("\\bfilename=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(kepala)?.groupValues?.get(1)
            nama?.let { Bagian(it, namaFile, bagian.substringAfter("\r\n\r\n").toByteArray(Charsets.ISO_8859_1)) }
        }
    }

    private fun kodeBaru(awalan: String, huruf: String, panjang: Int, dipakai: (String) -> Boolean): String {
        while (true) {
            val kode = awalan + (1..panjang).map { huruf[acak.nextInt(huruf.length)] }.joinToString("")
            if (!dipakai(kode)) return kode
        }
    }

    private fun jawab(status: Int, pesan: String?, data: Any? = null, kodeHttp: Response.Status = Response.Status.OK) =
        newFixedLengthResponse(kodeHttp, "application/json; charset=utf-8",
            gson.toJson(mapOf("status" to status, "pesan" to pesan, "data" to data)))

    private fun isiBerkas(isi: ByteArray, mime: String) =
        newFixedLengthResponse(Response.Status.OK, mime, ByteArrayInputStream(isi), isi.size.toLong())

    private fun tidakAda() = jawab(0, "Tidak ditemukan", kodeHttp = Response.Status.NOT_FOUND)

    companion object {
        /** Starts a stand-in on 127.0.0.1 at [port]. */
        fun jalankan(port: Int): RegistryServer =
            RegistryServer(port).apply { start(SOCKET_READ_TIMEOUT, false) }
    }
}

fun main(args: Array<String>) {
    val server = RegistryServer.jalankan(args.firstOrNull()?.toInt() ?: 8080)
    println("RegistryServer mendengarkan di ${server.host} (Api: ${server.host}index.php/)")
    Thread.currentThread().join() // runs until killed
}
