/*
 * Singleton that feeds OkHttp into Retrofit with Gson JSON parsing and exposes the generated api
 * proxy.
 */
package com.dranonix.anandasehat.Api

import com.dranonix.anandasehat.SettingApp
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Client {
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(300, TimeUnit.MINUTES)
        .readTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(SettingApp.HOST_API)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Must stay below retrofit, which it reads during object initialization.
     */
    val api: ApiInterface = retrofit.create(ApiInterface::class.java)
}
