/*
 * Uploads a local file to the dalterio bucket under the given object key through OssClientManager,
 * attaching the progress callback when one is given. Any exception is printed and turned into a
 * null result, so null means the upload failed.
 */
package com.dalterio.utils

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dalterio.compoent.OssClientManager
import java.io.File

object OssUploader {
    suspend fun upload(
        client: OssClientManager,
        objectKey: String,
        file: File,
        callback: OSSProgressCallback<PutObjectRequest>?
    ): PutObjectResult? {
        // 根据对象名创建上传请求
        val put = PutObjectRequest("dalterio", objectKey, file.absolutePath)
        // 设置上传过程回调
        if (callback != null) {
            put.setProgressCallback(callback)
        }
        try {
            return client.putObject(put)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
