/*
 * Talks to a scanner's HTTP API on port 8888 and to a compute server at ServerHost.HOSTS. It also
 * downloads point-cloud zip files and tests them, and uploads compute results to OSS. Every
 * request goes through one shared OkHttp client. The suspend functions call the blocking execute()
 * and never switch dispatcher, so callers must run them off the Android main thread. Downloads
 * write the body to disk and then call extractZip, which reports pass or fail through a
 * notification and a broadcast. Scan starts retry only on exceptions, up to five times, one second
 * apart, while record posts are enqueued and their callbacks only log.
 */
package com.dalterio.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.dalterio.AppConstants
import com.dalterio.MyApplication
import com.dalterio.compoent.OssClientManager
import com.dalterio.enums.ContentType
import com.dalterio.enums.ServerHost
import com.dalterio.model.ComputeOperationLog
import com.dalterio.model.FlsUploadRecordParam
import com.dalterio.model.GetModelReturn
import com.dalterio.model.LatestScanDetailListReturn
import com.dalterio.model.ScanDetailReturn
import com.dalterio.model.StartComputeParam
import com.dalterio.model.StartComputeSubParam
import com.dalterio.model.StartScanReturn
import com.dalterio.model.UnReScanDetailReturn
import com.dalterio.model.UnReScanStateReturn
import com.dalterio.model.UnReStartScanReturn
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import kotlinx.coroutines.delay
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Holds no state apart from httpClient; each method builds its own request and parses its own
 * reply with fastjson.
 */
object ScanNetworkUtils {
    /**
     * One client is reused so all calls share its connection pool, and the long 180-second limits
     * let large point-cloud transfers finish on connect, read and write.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(180, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .build()  


    /**
     * Tests the archive rather than unpacking it: each file entry's stream is opened and closed
     * again, and nothing is written out. Success is announced only when the last collected entry
     * is a file whose stream opened. A ZipException on any entry raises the "rescan" notice and
     * other exceptions raise the unknown-error notice, and the loop then carries on. If
     * ZipFile(path) throws, the exception reaches the caller's catch block.
     */
    private fun extractZip(path: String) {
        val zipFile = ZipFile(path)
        // Entries are collected up front so entries.size is known for the last-entry check below.
        var entries = ArrayList<ZipEntry>()
        val enu = zipFile.entries()
        while (enu.hasMoreElements()) {
            entries.add(enu.nextElement())
        }

        // The counter is 1-based: with 3 entries, success can fire only when entryCount reaches 3.
        var entryCount = 0
        for (ze in entries) {
            entryCount++
            val f = File(path)
            val destFile = f.parentFile
            val entryName = f.name
            // Directory entries only create a folder beside the archive; if one is last in the
            // list, no success message is sent.
            if (ze.isDirectory) {
                val newFile = File(destFile, entryName)
                newFile.mkdirs()
            } else {
                try {
                    val inputStream: InputStream = zipFile.getInputStream(ze)
                    Log.i("stream", "$inputStream------$entryName---$entryCount")
                    inputStream.close()
                    if (entries.size == entryCount) {
                        NotificationHelper.showNotification(
                            MyApplication.instance,"温馨提示", "该点云已通过有效性测试", 9992, false
                        )
                        BroadcastHelper.sendSuccessMessage("该点云已通过有效性测试")
                    }
                } catch (e: Exception) {
                    if (e is ZipException) {
                        NotificationHelper.showNotification(
                            MyApplication.instance,"温馨提示","此点云无法正常解压,请重新扫描", 9999, false
                        )
                        BroadcastHelper.sendFailMessage("此点云无法正常解压")
                    } else {
                        NotificationHelper.showNotification(
                            MyApplication.instance,"温馨提示", "此点云因未知错误,无法正常解压", 9992, false
                        )
                        BroadcastHelper.sendFailMessage("此点云因未知错误,无法正常解压")
                    }
                    e.printStackTrace()
                }
            }
        }
        zipFile.close()
    }

    /**
     * Serializes the record as JSON and enqueues the POST on OkHttp's dispatcher, so it returns at
     * once. It always returns null, and the outcome reaches only the log, through
     * ReloadRecordCallbackAsync.
     */
    private fun postUploadRecord(
        url: String,
        fileUrl: String,
        actualOrder: Long,
        measureModes: List<Int>?,
        taskId: String,
        testerId: String
    ): Response? {
        val log = FlsUploadRecordParam(actualOrder, fileUrl, measureModes, taskId, testerId)
        // Logs the same JSON text that is sent as the body.
        Log.i("feedback", JSON.toJSONString(log))
        val requestBody = JSON.toJSONString(log).toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder().url(url).post(requestBody).build()
        httpClient.newCall(request).enqueue(ReloadRecordCallbackAsync())
        return null
    }

    /**
     * Fetches downloadPath from the scanner at savePath's destination, writing in 6 KiB chunks,
     * and then runs extractZip on it. Returns true only when writing and that call finish without
     * throwing. Returns false when there is no body or when an exception is caught and handed to
     * CrashHandler. A zip that fails the test inside extractZip still returns true, because
     * extractZip catches its own entry errors.
     */
    suspend fun downloadFile(wifiAddress: String, downloadPath: String, savePath: String): Boolean{

        val request = Request.Builder()
            .url("http://$wifiAddress:8888$downloadPath")
            .build()
        val response = httpClient.newCall(request).execute()
        val inputStream = response.body?.byteStream()
        if (inputStream != null) {
            val file = File(savePath)
            // Any earlier file at this path is removed before the new download is written.
            if (file.exists()) {
                file.delete()
            }

            var length: Int
            val buffer = ByteArray(1024 * 6)
            //获取文件的总大小
            val total = response.body?.contentLength()?:0
            // Running byte count, used only for the progress log.
            var sum: Long = 0
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                while (inputStream.read(buffer).also { length = it } > 0) {
                    fos.write(buffer, 0, length)
                    sum += length.toLong()
                    // Logged only. With total 12288 and 6144 bytes read the value is 50. OkHttp
                    // reports -1 for an unknown length, which makes the value negative.
                    val progress = (sum * 1.0f / total * 100).toInt()
                    Log.d("ktx"," total ="+total+" , sum ="+sum+",process = $progress")
                }
                extractZip(savePath)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                CrashHandler.getInstance().handleCrash(e)
            } finally {
                // The output is flushed and closed and the response released whether the copy
                // succeeded or threw.
                fos?.flush()
                fos?.close()
                response.close()
            }
        }
        return false
    }

    /**
     * Fetches a task's point cloud from the compute server as type=pts. It streams the body to
     * savePath in 6 KiB chunks without a progress log, then tests it with extractZip. Only a 200
     * response is read.
     */
    suspend fun downloadPointCloud(taskId: String, savePath: String): Boolean {
        val req = Request.Builder()
            .url("http://${ServerHost.HOSTS.address}/nuc/getPointCloud?taskId=$taskId&type=pts")
            .build()
        val resp = httpClient.newCall(req).execute()
        // Any other status skips the download and falls through to close the response and return
        // false.
        if (resp.code == 200){
            val inputStream = resp.body?.byteStream()
            if (inputStream != null) {
                val file = File(savePath)
                if (file.exists()) {
                    file.delete()
                }

                var length: Int
                val buffer = ByteArray(1024 * 6)
                var fos: FileOutputStream? = null
                // Success once the file is written, even if the zip check afterwards fails
                var downloaded = false
                try {
                    fos = FileOutputStream(file)
                    while (inputStream.read(buffer).also { length = it } > 0) {
                        fos.write(buffer, 0, length)
                    }
                    downloaded = true
                    // If this call throws, the exception is caught below and downloaded stays
                    // true, so the method still reports success.
                    extractZip(savePath)

                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashHandler.getInstance().handleCrash(e)
                } finally {
                    fos?.flush()
                    fos?.close()
                    resp.close()
                }
                return downloaded
            }


        }
        resp.close()
        return false

    }

    /**
     * Returns the raw response, which the caller must close. Returns null when building or
     * executing the request throws.
     */
    suspend fun fetchCurrentVersion(): Response?{
        try {
            val request = Request.Builder()
                .url(AppConstants.VERSION_CHECK_URL)
                .build()
            return httpClient.newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * GETs the scanner's job list and maps it to LatestScanDetailListReturn. Status 0 is accepted
     * alongside 200. Any other status or an empty body closes the response and returns null, as
     * does any exception.
     */
    suspend fun fetchLatestScanDetails(wifiAddress: String): LatestScanDetailListReturn?{
        try {

            val request = Request.Builder()
                .url("http://$wifiAddress:8888/lswebapi/jobs")
                .header("Content-Type", "application/x.lswebapi.start-scan-operation.hal+json")
                .get()
                .build()
            val response = httpClient.newCall(request).execute()
            if (response.code == 200 || response.code == 0) {
                // A missing body becomes an empty string, so the single isNotEmpty check covers
                // both cases. string() reads the body fully and closes it, which is why the
                // success path needs no close().
                val bodyData = response.body?.string()?:""
                Log.d("ktx", "str = $bodyData")
                if (bodyData.isNotEmpty()) {
                    val model = JSON.parseObject(bodyData, LatestScanDetailListReturn::class.java)
                    Log.d("ktx", "model = $model")
                    return model
                }
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
    /**
     * Same request pattern as fetchLatestScanDetails against scanner-infos, but returns only the
     * model field of the parsed reply.
     */
    suspend fun fetchScannerModel(wifiAddress: String): String? {
        val getModelRequest = Request.Builder()
            .url("http://$wifiAddress:8888/lswebapi/scanner-infos")
            .header("Content-Type", "application/x.lswebapi.start-scan-operation.hal+json")
            .get()
            .build()

        try {
            val getModelResponse = httpClient.newCall(getModelRequest).execute()
            if (getModelResponse.code == 200 || getModelResponse.code == 0) {
                val bodyData = getModelResponse.body?.string()?:""
                Log.d("ktx", "str = $bodyData")
                if (bodyData.isNotEmpty()) {
                    val model = JSON.parseObject(bodyData, GetModelReturn::class.java)
                    Log.d("ktx", "model = $model")
                    return model.model
                }
            }
            getModelResponse.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Fetches one job by id with the same accept rules as the job list: 200 or 0, non-empty body,
     * otherwise null.
     */
    suspend fun fetchScanDetail(wifiAddress: String,id: String): ScanDetailReturn? {

            try {

                val request = Request.Builder()
                    .url("http://$wifiAddress:8888/lswebapi/jobs/$id")
                    .header("Content-Type", "application/x.lswebapi.start-scan-operation.hal+json")
                    .get()
                    .build()
                val response = httpClient.newCall(request).execute()
                if (response.code == 200 || response.code == 0) {
                    val bodyData = response.body?.string()?:""
                    Log.d("ktx", "str 1 = $bodyData")
                    if (bodyData.isNotEmpty()) {
                        val model = JSON.parseObject(bodyData, ScanDetailReturn::class.java)
                        Log.d("ktx", "model 1 = $model")
                        return model
                    }
                }
                response.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null

    }
    /**
     * POSTs {"taskId": id} as JSON and parses the reply in two stages: first the envelope, then,
     * only when its result is "success", the envelope's data string as UnReScanStateReturn. Any
     * other result returns null.
     */
    suspend fun fetchUnReScanState(id: String): UnReScanStateReturn? {
        val formData = JSONObject()
        formData["taskId"] =id
        try {
            val formBody = formData.toJSONString()
                .toRequestBody(ContentType.APPLICATION_JSON.mimeType.toMediaType())

            val request = Request.Builder()
                .url("http://${ServerHost.HOSTS.address}/nuc/queryState")
                .post(formBody)
                .build()
            val response = httpClient.newCall(request).execute()
            if (response.code == 200 || response.code == 0) {
                val bodyData = response.body?.string()?:""
                Log.d("ktx", "str 1 = $bodyData")
                if (bodyData.isNotEmpty()) {
                    val model = JSON.parseObject(bodyData, UnReScanDetailReturn::class.java)
                    if (model.result == "success"){
                        return JSON.parseObject(model.data, UnReScanStateReturn::class.java)
                    }

                }
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * Posts the start-scan operation, retrying only when execute or parsing throws. For example,
     * three exceptions followed by a good reply return the parsed model on the fourth attempt
     * after about three seconds of delay. Five exceptions in a row give null.
     */
    suspend fun startScan(wifiAddress: String): StartScanReturn? {
        var response:Response? = null
        var count = 0
        while (response == null && count < 5){
            // The POST needs a body even though it carries no data, so an empty one is sent; the
            // scanner-specific type goes in the header.
            val formData = "".toRequestBody()
            val request = Request.Builder()
                .url("http://$wifiAddress:8888/lswebapi/operations/scan-operation")
                .header("Content-Type", "application/x.lswebapi.start-scan-operation.hal+json")
                .post(formData)
                .build()

            try {
                response = httpClient.newCall(request).execute()
                if (response.code == 200 || response.code == 0) {
                    val bodyData = response.body?.string()?:""
                    Log.d("ktx", "str = $bodyData")
                    if (bodyData.isNotEmpty()) {
                        val model = JSON.parseObject(bodyData, StartScanReturn::class.java)
                        Log.d("ktx", "model = $model")
                        return model
                    }
                }
                // Leaving response non-null ends the loop, so a bad status or an empty body is not
                // retried and the method returns null.
                response.close()

            } catch (e: Exception) {
                e.printStackTrace()
                count++
                delay(1000)
                // Resetting to null keeps the while condition true for the next attempt.
                response = null
            }

        }
        return null
    }

    /**
     * Maps StartComputeParam onto the compute server's scan form: taskId, name as project,
     * actualOrder as room, and unReToken as licenseCode, with fixed task type "Modeling". Returns
     * true only when the reply's result is "success", and null otherwise; it never returns false.
     * Retries follow the same exception-only, five-attempt rule as startScan.
     */
    suspend fun startNucScan(scanData: StartComputeParam): Boolean? {
        val formData = JSONObject()
        formData["taskId"] = scanData.taskId
        formData["project"] = scanData.name
        formData["building"] = ""
        formData["suite"] = ""
        formData["room"] = scanData.actualOrder.toString()
        formData["stage"] = ""
        formData["taskType"] = "Modeling"
        formData["licenseCode"] = scanData.unReToken
        var response: Response? = null
        var count = 0

        while (response == null && count < 5){
            // The JSON body is rebuilt on each pass of the retry loop from the same formData.
            val formBody = formData.toJSONString()
                .toRequestBody(ContentType.APPLICATION_JSON.mimeType.toMediaType())

            val request = Request.Builder()
                .url("http://${ServerHost.HOSTS.address}/nuc/scan")
                .post(formBody)
                .build()

            try {
                response = httpClient.newCall(request).execute()
                if (response.code == 200 || response.code == 0) {
                    val bodyData = response.body?.string()?:""
                    Log.d("ktx", "str = $bodyData")
                    if (bodyData.isNotEmpty()) {
                        val result = JSON.parseObject(bodyData, UnReStartScanReturn::class.java)
                        if(result.result == "success"){
                            return true
                        }
                    }
                }
                response.close()

            } catch (e: Exception) {
                e.printStackTrace()
                count++
                delay(1000)
                response = null
            }

        }
        return null
    }

    /**
     * Sends the file as a multipart form part named "img". The caller receives the raw response
     * and must close it; the method returns null when the request throws.
     */
    suspend fun uploadImage(url: String, file: File): Response? {

            try {
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "img", file.name,
                        file.asRequestBody("multipart/form-data".toMediaType()))
                    .build()

                val request = Request.Builder().url(url).post(requestBody).build()
                return httpClient.newCall(request).execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
    }
    /**
     * Fires a GET without waiting and always returns null; the result is only logged by
     * ReloadRecordCallback.
     */
    fun requestAsync(url: String): Response? {
        val request = Request.Builder().url(url).build()
        httpClient.newCall(request).enqueue(ReloadRecordCallback())
        return null
    }
    /**
     * Parses log.param to find the OSS object key, uploads the file there, and then reports
     * through both onResult and the Boolean return. A null result from OssUploader counts as
     * failure: onResult(false), a notification, and false are returned. On success the upload
     * record is posted only when a record URL is given.
     */
    suspend fun uploadComputeResult(file: File, log: ComputeOperationLog, uploadRecordUrl: String, callback: OSSProgressCallback<PutObjectRequest>?, onResult: (Boolean) -> Unit): Boolean{
        val ossClientManager = OssClientManager.getInstance(MyApplication.instance)
        val subData =  JSON.parseObject(log.param, StartComputeSubParam::class.java)
        val url = subData.fileUrl
        val ossResult = OssUploader.upload(ossClientManager, url, file, callback)
        Log.i("oss上传地址",url)
        if (ossResult == null) {
            onResult(false)
            NotificationHelper.showNotification(MyApplication.instance,"上传oss失败")
            return false
        }
        // onResult(true) fires before the record POST is enqueued, so it reflects only the OSS
        // upload and not the record.
        onResult(true)
        if (uploadRecordUrl.isNotEmpty()) {
            postUploadRecord(uploadRecordUrl, url, log.actualOrder, subData.measureModes, log.taskId, log.testerId)
        }
        return true
    }
    /**
     * Logs the outcome of requestAsync calls; closing the response in onResponse releases its
     * connection back to the pool.
     */
    class ReloadRecordCallback : Callback {
        override fun onResponse(call: Call, response: Response) {
            Log.d("upload-record", "reload-record-suceed")
            response.close()
        }

        override fun onFailure(call: Call, e: IOException) {
            Log.d("upload-record", "reload-record-fail:$e")
        }
    }

    /**
     * Used by postUploadRecord; its behaviour matches ReloadRecordCallback, with logging and
     * closing the response as the only actions.
     */
    class ReloadRecordCallbackAsync : Callback {
        override fun onResponse(call: Call, response: Response) {
            Log.d("upload-record", "reload-record-suceed")
            response.close()
        }

        override fun onFailure(call: Call, e: IOException) {
            Log.d("upload-record", "reload-record-fail:$e")
        }
    }

}
