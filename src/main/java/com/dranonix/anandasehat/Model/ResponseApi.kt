/*
 * Generic envelope Gson fills for each API reply; absent fields read as null, and status as 0.
 */
package com.dranonix.anandasehat.Model

import com.google.gson.annotations.SerializedName

data class ResponseApi<T>(
    @SerializedName("pesan") val pesan: String? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("status") val status: Int = 0
)
