/*
 * Declares the Retrofit HTTP endpoints that create, edit and fetch a Permintaan by access code,
 * and that log in or register. Every reply is parsed into ResponseApi, and only the fetch types
 * its data as Permintaan.
 */
package com.dranonix.anandasehat.Api

import com.dranonix.anandasehat.Model.Permintaan
import com.dranonix.anandasehat.Model.ResponseApi
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiInterface {
    /**
     * Each map entry is sent as one multipart part named by its key, while the access code goes in
     * the URL query as kode rather than in the body.
     */
    @Multipart
    @POST("Api/editPermintaan")
    fun actionEditPermintaan(
        @Query("kode") kode_akses: String,
        @PartMap data: HashMap<String, RequestBody>
    ): Call<ResponseApi<Any>>

    @Multipart
    @POST("Api/buatPermintaan")
    fun actionBuatPermintaan(
        @Query("kode") kode_akses: String,
        @PartMap data: HashMap<String, RequestBody>
    ): Call<ResponseApi<Any>>

    @GET("Api/ambilPermintaan")
    fun actionAmbilPermintaan(
        @Query("kode") kode_akses: String
    ): Call<ResponseApi<Permintaan>>

    @FormUrlEncoded
    @POST("Api/login")
    fun actionLogin(
        @Field("kode") kode: String
    ): Call<ResponseApi<Any>>

    @FormUrlEncoded
    @POST("Api/register")
    fun actionRegister(
        @Field("nik") nik: String,
        @Field("email") email: String
    ): Call<ResponseApi<Any>>
}
