/*
 * Wraps the file as a single form-data part named "video" and sends it to the service's
 * uploadTransVideo call.
 */
package com.zendelia.rxk.table

import app.util.toFormDataPart
import com.customer.entity.OssUploadBean
import com.customer.entity.ResponseBean
import api.CacheApiClient
import java.io.File

suspend fun uploadVideoSuspend(file: File): ResponseBean<OssUploadBean> =
    CacheApiClient.service.uploadTransVideo(file.toFormDataPart("video"))
