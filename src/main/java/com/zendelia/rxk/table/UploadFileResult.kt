/*
 * Uploads a file to the cache service as a multipart form part named img.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.util.toFormDataPart
import java.io.File

internal suspend fun uploadFileResult(file: File) =
    CacheApiClient.instance.getCacheService().uploadFile(part = file.toFormDataPart("img"))
