package com.zendelia.rxk.table

import app.util.toFormDataPart
import com.customer.entity.OssUploadBean
import com.customer.entity.ResponseBean
import api.CacheApiClient
import java.io.File
import okhttp3.MultipartBody

suspend fun uploadImagesSuspend(images: List<File>): ResponseBean<List<OssUploadBean>> {
    val tempList = arrayListOf<MultipartBody.Part>()
    // Each file becomes a part under the same field name "img"; an empty list sends no parts.
    images.forEach {
        tempList.add(it.toFormDataPart("img"))
    }
    // The first parameter of the upload call keeps its default value
    return CacheApiClient.service.uploadImg(parts = tempList)
}
