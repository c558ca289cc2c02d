/*
 * Serves the embedded web page's native calls: each public method does one job (version check,
 * cache, key-value store, location, clipboard, camera, file save, mini-program share, compute) and
 * answers with JSON through runSendResultToWeb. The long path is startCompute: on an IO coroutine
 * it joins the device Wi-Fi, gets a scan result on one of three routes (NUC when unReToken is set,
 * BLK through beginScan and download, or the hotspot scanner's HTTP jobs), downloads it, records
 * it in a ComputeOperationLog, and may switch networks and upload. Progress lives in
 * operationState and scanning, which reportResults reads back. A partial wake lock is held from
 * startCompute until finishCompute releases it. Failures travel as ScanException messages to the
 * page, a notification and BroadcastHelper.
 */
package com.dalterio.module

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.util.Base64
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.ui.ViewUpdateDialogCustomBinding
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalterio.AppConstants
import com.dalterio.R
import com.dalterio.activity.UploadActivity
import com.dalterio.enums.ServerHost
import com.dalterio.model.AppVersionModel
import com.dalterio.model.BaseModel
import com.dalterio.model.ComputeOperationLog
import com.dalterio.model.GetSaveParam
import com.dalterio.model.SetPreservationParam
import com.dalterio.model.SetSaveParam
import com.dalterio.model.StartComputeParam
import com.dalterio.model.StartScanReturn
import com.dalterio.model.WxMinShareParam
import com.dalterio.utils.AppPaths
import com.dalterio.utils.BroadcastHelper
import com.dalterio.utils.GlobalCache
import com.dalterio.utils.LocationHelper
import com.dalterio.utils.NotificationHelper
import com.dalterio.utils.PermissionHelper
import com.dalterio.utils.ScanNetworkUtils
import com.dalterio.utils.VersionComparer
import com.dalterio.utils.WifiUtils
import com.dalterio.utils.ext.clipboardManager
import com.dalterio.utils.ext.connectivityManager
import com.dalterio.utils.ext.powerManager
import com.dalterio.utils.helper.ComputeOperationLogDao
import com.dalterio.utils.helper.JsBridgeResponse
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import exceptions.ScanException

/**
 * Steps of a compute, in the order the chain passes them; getresults reports the current one.
 */
enum class OperationState {
    /**
     * reportResults sends these constant names as they are, so renaming one changes what the page
     * receives; finishCompute doubles as the idle state, held before any compute and after every
     * run.
     */
    connectingWifi, startScan, finishScan, startDownFile, finishDownFile, startUploadFile, finishUploadFild, finishCompute
}

/**
 * Carries out the page's calls. Each call answers the page through runSendResultToWeb, keyed by the
 * name of the JsApi method that was called.
 */
class JsApiModule(val activity: FragmentActivity, private val webView: WebView, private val coroutineScope: CoroutineScope) {

    companion object {
        private const val TAG = "JsApiModule"

        /**
         * The page's function that receives every answer, as JSON.
         */
        const val WEB_CALLBACK = "onAppResult"

        /**
         * Pause between polls in the three poll helpers; none of those loops has an overall limit,
         * so each ends only when the remote side finishes, fails, stops answering or the coroutine
         * is cancelled.
         */
        private const val POLL_INTERVAL_MS = 500L

        /**
         * How long runWaitWifiConnected waits for a network after the scanner's Wi-Fi is released.
         */
        private const val NETWORK_WAIT_MS = 30_000L
    }

    /**
     * True when the current compute's unReToken is non-empty; it picks the NUC route for scanning
     * and downloading and is written into a newly built log as isUnReScanner. Set at the start of
     * each compute and kept until the next one.
     */
    private var unReScanner = false

    @Volatile
    private var scanning = false

    /**
     * Starts as finishCompute so a status query before any compute reports the idle state.
     */
    @Volatile
    private var operationState = OperationState.finishCompute

    /**
     * The BLK scan's result, passed back to the device as the source of its download.
     */
    private var lastResult = ""

    /**
     * Built on first use; null when powerManager returns none, in which case the safe calls skip
     * acquire and release. acquire() has no timeout, so the lock is held until finishCompute
     * releases it.
     */
    private val wakeLock: PowerManager.WakeLock? by lazy {
        activity.powerManager?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dalterio:compute")
    }

    /**
     * Posts to the UI thread, where WebView calls must run, so IO coroutines can call this
     * directly. The json is spliced into the script unquoted, so it must itself be a valid
     * expression such as a JSON object.
     */
    private fun runSendResultToWeb(json: String) {
        activity.runOnUiThread {
            webView.evaluateJavascript("javascript:$WEB_CALLBACK($json)", null)
        }
    }

    /**
     * Answers with the built-in version at once, then fetches the latest release in the
     * background; a network, body or parse failure ends quietly. The dialog appears only when
     * compareVersions ranks the server's version above the local one, e.g. server 1.2.0 against
     * local 1.1.9 gives a positive result.
     */
    fun getAppVersion() {
        runSendResultToWeb(JsBridgeResponse.stringResponse("version", AppConstants.VERSION_NAME))
        coroutineScope.launch(Dispatchers.IO) {
            val body = ScanNetworkUtils.fetchCurrentVersion()?.use { it.body?.string() } ?: return@launch
            val version = runCatching { JSON.parseObject(body, BaseModel::class.java) }.getOrNull()?.data ?: return@launch
            if (VersionComparer.compareVersions(version.version, AppConstants.VERSION_NAME).toInt() > 0) {
                withContext(Dispatchers.Main) { showUpdateDialog(version) }
            }
        }
    }

    /**
     * Not cancelable, so only one of the two buttons closes it; confirm opens version.uri in a
     * viewer app. The version shows with a V prefix, e.g. V1.2.0. Must be called on the main
     * thread.
     */
    private fun showUpdateDialog(version: AppVersionModel) {
        val binding = ViewUpdateDialogCustomBinding.inflate(activity.layoutInflater)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).setCancelable(false).create()
        binding.tvUpdateTitle.setText(R.string.update_title)
        binding.tvVersionName.text = "V${version.version}"
        binding.tvUpdateContent.text = version.clientName
        binding.btnUpdateSure.setOnClickListener {
            dialog.dismiss()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.uri)))
        }
        binding.btnUpdateCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Both the cache clear and the reply run on the UI thread, so the reply is sent only after
     * clearCache has returned.
     */
    fun clearCache() {
        activity.runOnUiThread {
            webView.clearCache(true)
            runSendResultToWeb(JsBridgeResponse.successResponse("clearcache"))
        }
    }

    /**
     * Stores param.data under param.key in the process-wide GlobalCache map, replacing any earlier
     * value, then echoes the pair back. A parse failure throws out to the caller and no answer is
     * sent.
     */
    fun setSave(msg: String) {
        val param = JSON.parseObject(msg, SetSaveParam::class.java)
        GlobalCache.valueMap[param.key] = param.data
        runSendResultToWeb(JsBridgeResponse.saveResponse("setsave", param))
    }

    fun getSave(msg: String) {
        val key = JSON.parseObject(msg, GetSaveParam::class.java).key
        // An unknown key answers with an empty string, so a missing key and one saved as empty
        // look the same to the page.
        runSendResultToWeb(JsBridgeResponse.saveResponse("getsave", SetSaveParam(key, GlobalCache.valueMap[key] ?: "")))
    }

    fun getLocation() {
        // The request starts on the UI thread; the answer is sent whenever LocationHelper calls
        // back, possibly later.
        activity.runOnUiThread {
            LocationHelper.requestLocation {
                runSendResultToWeb(JsBridgeResponse.locationResponse("getlocation", it))
            }
        }
    }

    /**
     * The whole message becomes the clipboard text without being parsed as JSON.
     */
    fun copyToClipboard(msg: String) {
        activity.runOnUiThread {
            activity.clipboardManager?.setPrimaryClip(ClipData.newPlainText("text", msg))
            runSendResultToWeb(JsBridgeResponse.successResponse("clipboardWrite"))
        }
    }

    fun openUploadActivity() {
        activity.startActivity(Intent(activity, UploadActivity::class.java))
        // Success is reported as soon as the activity start is requested, not when any upload
        // finishes.
        runSendResultToWeb(JsBridgeResponse.successResponse("upload"))
    }

    fun openCamera() {
        // The preview is launched only after the camera permission is granted; a denial answers
        // with an error instead.
        PermissionHelper.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), {
            activity.runOnUiThread {
                // Registered under the key camera and launched at once with null, since
                // TakePicturePreview takes no input.
                activity.activityResultRegistry.register("camera", ActivityResultContracts.TakePicturePreview()) { bitmap ->
                    if (bitmap == null) {
                        // A null bitmap means the user came back without taking a photo.
                        runSendResultToWeb(JsBridgeResponse.errorResponse("camera", "未拍摄照片"))
                    } else {
                        // Compresses the preview to JPEG at quality 90 and sends it as single-line
                        // Base64; NO_WRAP keeps line breaks out of the script string.
                        val jpeg = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
                        runSendResultToWeb(JsBridgeResponse.imageResponse("camera", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)))
                    }
                }.launch(null)
            }
        }) {
            runSendResultToWeb(JsBridgeResponse.errorResponse("camera", "没有相机权限"))
        }
    }

    /**
     * Sends a snapshot of the state name and the scanning flag, e.g. operationState startDownFile
     * with scanning true while a download runs.
     */
    fun reportResults(msg: String) {
        val state = JSONObject()
        state["operationState"] = operationState.name
        state["scanning"] = scanning
        runSendResultToWeb(JsBridgeResponse.objectResponse("getresults", state))
    }

    /**
     * Downloads param.url on an IO coroutine into AppPaths.saveDir, naming the file after the
     * URL's last path segment, e.g. a URL ending in /a/b.pdf gives b.pdf, or preservation when
     * there is none. Any failure in creating the folder, connecting or copying is caught by
     * runCatching and answered with an error.
     */
    fun setPreservation(msg: String) {
        val param = JSON.parseObject(msg, SetPreservationParam::class.java)
        coroutineScope.launch(Dispatchers.IO) {
            val saved = runCatching {
                val dir = File(AppPaths.saveDir)
                dir.mkdirs()
                val file = File(dir, Uri.parse(param.url).lastPathSegment ?: "preservation")
                URL(param.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            saved.exceptionOrNull()?.printStackTrace()
            runSendResultToWeb(
                if (saved.isSuccess) JsBridgeResponse.successResponse("setpreservation")
                else JsBridgeResponse.errorResponse("setpreservation", "保存失败")
            )
        }
    }

    fun shareWxMiniProgram(msg: String, media: SHARE_MEDIA) {
        // The answer type is wxMinShareCircle for WEIXIN_CIRCLE and wxMinShare for every other
        // media value, so the page can tell the two shares apart.
        val type = if (media == SHARE_MEDIA.WEIXIN_CIRCLE) "wxMinShareCircle" else "wxMinShare"
        val param = JSON.parseObject(msg, WxMinShareParam::class.java)
        val card = UMMin(param.url).apply {
            title = param.title
            description = param.description
            path = param.path
            userName = param.userName
        }
        activity.runOnUiThread {
            // The share runs on the UI thread; result, error and cancel each send one answer,
            // while onStart sends none.
            ShareAction(activity).withMedia(card).setPlatform(media).setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {}

                override fun onResult(platform: SHARE_MEDIA) {
                    runSendResultToWeb(JsBridgeResponse.successResponse(type))
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    runSendResultToWeb(JsBridgeResponse.errorResponse(type, t.message ?: "分享失败"))
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    runSendResultToWeb(JsBridgeResponse.errorResponse(type, "取消分享"))
                }
            }).share()
        }
    }

    /**
     * Returns at once; the chain runs on an IO coroutine of the given scope, so cancelling that
     * scope stops it at the next suspension point while finishCompute still runs from the finally
     * block.
     */
    fun startCompute(msg: String) {
        coroutineScope.launch(Dispatchers.IO) {
            startCompute(json = msg)
        }
    }

    /**
     * scanning is set before the try so the finally clears it on every path. ScanException
     * messages reach the page unchanged; any other exception answers a generic failure, though its
     * message still shows in the notification.
     */
    private suspend fun startCompute(json: String?) {
        val param = JSON.parseObject(json, StartComputeParam::class.java)
        unReScanner = !param.unReToken.isNullOrEmpty()

        scanning = true
        try {
            // A wake-lock failure is only logged, so the compute goes on without the lock.
            try {
                wakeLock?.acquire()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            runStartCompute(param)
        } catch (e: ScanException) {
            runSendResultToWeb(JsBridgeResponse.errorResponse("startCompute", e.message ?: "扫描失败"))
            NotificationHelper.showNotification(activity, e.message ?: "扫描失败")
            BroadcastHelper.instance.sendFailMessage(e.message ?: "扫描失败")
        } catch (e: Exception) {
            e.printStackTrace()
            runSendResultToWeb(JsBridgeResponse.errorResponse("startCompute", "扫描失败"))
            NotificationHelper.showNotification(activity, e.message ?: "扫描失败")
            BroadcastHelper.instance.sendFailMessage("扫描失败")
        } finally {
            finishCompute()
        }
    }

    /**
     * Runs after every compute, successful or not: hides the page's loading view, returns to the
     * idle state and releases the lock. Release errors, such as releasing a lock that is not held,
     * are only logged.
     */
    private fun finishCompute() {
        BroadcastHelper.instance.sendHideLoading()
        operationState = OperationState.finishCompute
        scanning = false
        try {
            wakeLock?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Steps run in order: join the device Wi-Fi, load or build the log, pick the scanner model,
     * get a point-cloud source, download it, then upload or finish. Each failure after the Wi-Fi
     * step throws ScanException, except a missing model, which only broadcasts and returns
     * normally.
     */
    private suspend fun runStartCompute(param: StartComputeParam) {
        operationState = OperationState.connectingWifi
        // Before Android 10 the app joins the network itself; from 10 on it asks for it through a
        // network specifier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            runConnectWifiForCompute(param)
        } else {
            runConnectWifiApi29(param)
        }
        val localComputeObj = runGetOrCreateLog(param)
        var lastUrl = ""
        var returnUrl: StartScanReturn? = null
        val scannerModel: String?
        if (!unReScanner) {
            // On the NUC route the model is the UCL360 server address rather than a reply from the
            // device.
            scannerModel = ScanNetworkUtils.fetchScannerModel(AppConstants.HOTSPOT_IP)
        } else {
            scannerModel = ServerHost.UCL360.address
        }
        // A null model stops the run only when isBLK is false; with isBLK null or true the run
        // goes on and the null model is later passed on as an empty string.
        if (scannerModel == null && param.isBLK == false) {
            BroadcastHelper.instance.sendFailMessage("从设备获取对象失败")
            return
        }
        //如果不是新的扫描 获取上一次下载的点云地址
        if (param.scan) {
            if (!unReScanner) {
                lastUrl = runPollLatestScanLink()
                if (lastUrl.isEmpty()) {
                    val message = "下载地址不存在，请重新扫描"
                    BroadcastHelper.instance.sendFailMessage(message)
                    throw ScanException(message)
                }
            }
        } else {
            operationState = OperationState.startScan
            BroadcastHelper.instance.sendStatusMessage("扫描中")
            NotificationHelper.showNotification(activity, "开始扫描", "请勿断开设备链接")
            if (unReScanner) {
                val startNucScanResource = ScanNetworkUtils.startNucScan(param)
                if (startNucScanResource == null) {
                    BroadcastHelper.instance.sendFailMessage("启动扫描接口报错")
                    throw ScanException("扫描失败")
                }
                val result = runWaitUnReScanFinished(param.taskId)
                if (!result) {
                    BroadcastHelper.instance.sendFailMessage("获取扫描结果接口报错")
                    throw ScanException("扫描失败")
                }
            } else {
                if (param.isBLK == true) {
                    // The reply is text shaped like code-0;message-result: each ;-separated piece
                    // is split on dashes and its second part taken, so message-a-b yields just a.
                    // Any code other than 0 fails the run; a reply with too few pieces or dashes
                    // throws an index error that startCompute reports as a generic failure.
                    val start = beginScan().toString()
                    Log.i("c++", start)
                    val substrings = start.split(";")
                    val code = substrings[0].split("-")[1]
                    val message = substrings[1].split("-")[1]
                    if (code != "0") {
                        BroadcastHelper.instance.sendFailMessage(message)
                        throw ScanException("扫描失败")
                    }
                    // Kept as the source that download later fetches from.
                    lastResult = message
                } else {
                    // The scanner must return a job id; a null reply or empty id fails the run
                    // before any polling.
                    returnUrl = ScanNetworkUtils.startScan(AppConstants.HOTSPOT_IP)
                    if (returnUrl == null || returnUrl.jobId.isEmpty()) {
                        BroadcastHelper.instance.sendFailMessage("启动扫描接口报错")
                        throw ScanException("扫描失败")
                    }
                    lastUrl = runPollScanDetailLink(returnUrl.jobId)
                    if (lastUrl.isEmpty()) {
                        BroadcastHelper.instance.sendFailMessage("获取扫描结果接口报错")
                        throw ScanException("扫描失败")
                    }
                }
            }
            operationState = OperationState.finishScan
        }

        operationState = OperationState.startDownFile
        BroadcastHelper.instance.sendStatusMessage("下载中")
        // Base name joining task id, actual order, type and split number with underscores, e.g.
        // 12_3_1_2.
        val name =
            "${param.taskId}_${param.actualOrder}_${param.type}_${param.splitNum}"
        val resourceFile: File?
        if (unReScanner) {
            // On the NUC route the point cloud is fetched by task id rather than from lastUrl.
            resourceFile = runDownloadPointCloudFile(
                name,
                param.taskId,
                !param.scan,
                localComputeObj,
                scannerModel ?: "",
                param.type,
                JSON.toJSONString(param.params),
                param.apiUrl
            )
            if (resourceFile == null) throw ScanException("下载点云文件失败")
        } else {
            // BLK writes a .csv with the same base name into zipDir and fills the log inline
            // instead of through runSaveLog, storing an empty model.
            if (param.isBLK == true) {
                val path = File(AppPaths.zipDir)
                if (!path.exists()) path.mkdirs()
                val cacheDir = path.absolutePath
                val localPath =
                    "${cacheDir}/${param.taskId}_${param.actualOrder}_${param.type}_${param.splitNum}.csv"
                // Same code-message reply format as beginScan, parsed the same way.
                val download = download(lastResult, localPath).toString()
                Log.i("c++", download)
                val substrings = download.split(";")
                val code = substrings[0].split("-")[1]
                val message = substrings[1].split("-")[1]
                if (code != "0") {
                    BroadcastHelper.instance.sendFailMessage(message)
                    throw ScanException("下载失败")
                }
                // lastUrl holds the reuse link, or stays empty after a new BLK scan.
                localComputeObj.deviceFile = lastUrl
                localComputeObj.fetchStatus = 1
                localComputeObj.uploadStatus = -1
                localComputeObj.localFile = localPath
                localComputeObj.createTime = System.currentTimeMillis()
                localComputeObj.type = param.type
                localComputeObj.param = JSON.toJSONString(param.params)
                localComputeObj.model = ""
                localComputeObj.apiUrl = param.apiUrl

                // save returns the record id, kept on the object so that the save after upload
                // passes the same id.
                val result = ComputeOperationLogDao.save(localComputeObj)
                localComputeObj.id = result
                Log.i("objectbox返回", "是新的实体" + result)
            } else {
                resourceFile = runDownloadZipFile(
                    name,
                    lastUrl,
                    !param.scan,
                    localComputeObj,
                    scannerModel ?: "",
                    param.type,
                    JSON.toJSONString(param.params),
                    param.apiUrl
                )
                if (resourceFile == null) throw ScanException("下载点云文件失败")
            }
        }
        operationState = OperationState.finishDownFile
        //如果支持无线上传文件到服务器,跳转到4g网络
        if (param.upload) {
            // To upload, the phone leaves the device Wi-Fi: from Android 10 the specifier network
            // is released with a hint to switch to another Wi-Fi or 4G by hand, while earlier
            // versions forget the app's Wi-Fi networks. Then it waits up to NETWORK_WAIT_MS for
            // any connection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiUtils.releaseNetwork(activity, "请手动切换上传的wifi或4G网络", true)
            } else {
                WifiUtils.forgetWifiNetworks(activity)
            }
            val connected = runWaitWifiConnected(null)
            // The downloaded file and its saved log, with uploadStatus -1, remain on the phone,
            // which the message points the user to.
            if (!connected) throw ScanException("上传文件失败，文件已保存,请到文件列表手动上传")
            operationState = OperationState.startUploadFile
            runUploadFile(localComputeObj, param.apiUrl)
            operationState = OperationState.finishUploadFild
        } else {
            // Without upload, waits 1.5 s before announcing success.
            delay(1500)
            NotificationHelper.showNotification(activity, "扫描完成", "点云文件已保存")
            BroadcastHelper.instance.sendSuccessMessage("扫描完成")
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun runConnectWifiApi29(param: StartComputeParam) {
        // Fails the run when the system does not grant the device network.
        if (!WifiUtils.connectBySpecifier(activity, param.wifiName, param.wifiPassword)) {
            throw ScanException("连接设备wifi失败")
        }
    }

    private suspend fun runConnectWifiForCompute(param: StartComputeParam) {
        // Waits for Wi-Fi to be on, then requires the device's SSID in the scan results, whose
        // capabilities go to connectWifi with the password.
        WifiUtils.waitForWifiEnabled(activity, true)
        val result = WifiUtils.findScanResult(activity, param.wifiName) ?: throw ScanException("未找到设备wifi")
        if (!WifiUtils.connectWifi(activity, param.wifiName, param.wifiPassword, result.capabilities)) {
            throw ScanException("连接设备wifi失败")
        }
    }

    private fun runGetOrCreateLog(param: StartComputeParam): ComputeOperationLog {
        // An existing log matched by task name, actual order and split number is reused, so
        // repeating a run overwrites that record; otherwise a new unsaved log is built from the
        // parameters.
        return ComputeOperationLogDao.findOne(param.name, param.actualOrder, param.splitNum) ?: ComputeOperationLog(
            testerId = param.testerId,
            taskId = param.taskId,
            taskName = param.name,
            actualOrder = param.actualOrder,
            type = param.type,
            number = param.splitNum,
            isUnReScanner = unReScanner
        )
    }

    /**
     * Polls the scan job until it has finished and returns its point-cloud link; "" when the
     * scanner stops answering or the job has no link.
     */
    private suspend fun runPollScanDetailLink(jobId: String): String {
        while (true) {
            val detail = ScanNetworkUtils.fetchScanDetail(AppConstants.HOTSPOT_IP, jobId) ?: return ""
            // A job whose status never becomes finished keeps this loop polling every 500 ms until
            // the coroutine is cancelled.
            if (detail.status == "finished") return detail._links?.enclosure?.href ?: ""
            delay(POLL_INTERVAL_MS)
        }
    }

    /**
     * As runPollScanDetailLink, for the newest job the scanner holds; "" when it holds none.
     */
    private suspend fun runPollLatestScanLink(): String {
        while (true) {
            // Only the last entry of the embedded values is checked, taken as the newest job.
            val latest = ScanNetworkUtils.fetchLatestScanDetails(AppConstants.HOTSPOT_IP)?._embedded?.values?.lastOrNull() ?: return ""
            if (latest.status == "finished") return latest._links?.enclosure?.href ?: ""
            delay(POLL_INTERVAL_MS)
        }
    }

    /**
     * True once the NUC task has finished, false when it failed or the server stops answering.
     */
    private suspend fun runWaitUnReScanFinished(taskId: String): Boolean {
        while (true) {
            // Any state other than finished or failed, e.g. running, waits and polls again; a null
            // reply ends with false.
            when (ScanNetworkUtils.fetchUnReScanState(taskId)?.state ?: return false) {
                "finished" -> return true
                "failed" -> return false
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    private suspend fun runDownloadZipFile(
        name: String, url: String, newScan: Boolean, log: ComputeOperationLog, model: String, type: Int, param: String, apiUrl: String
    ): File? {
        // newScan is only logged and does not change what is downloaded.
        Log.i(TAG, "download $url, new scan: $newScan")
        val file = zipFile(name)
        // Downloads over the device hotspot; on failure returns null and leaves the log untouched,
        // and the caller turns that null into a ScanException.
        if (!ScanNetworkUtils.downloadFile(AppConstants.HOTSPOT_IP, url, file.absolutePath)) return null
        runSaveLog(log, url, file, model, type, param, apiUrl)
        return file
    }

    private suspend fun runDownloadPointCloudFile(
        name: String, taskId: String, newScan: Boolean, log: ComputeOperationLog, model: String, type: Int, param: String, apiUrl: String
    ): File? {
        Log.i(TAG, "download point cloud of $taskId, new scan: $newScan")
        val file = zipFile(name)
        if (!ScanNetworkUtils.downloadPointCloud(taskId, file.absolutePath)) return null
        runSaveLog(log, taskId, file, model, type, param, apiUrl)
        return file
    }

    /**
     * Creates zipDir when needed and returns name.zip inside it; only the path is built here, the
     * file itself is written by the download.
     */
    private fun zipFile(name: String): File {
        val path = File(AppPaths.zipDir)
        if (!path.exists()) path.mkdirs()
        return File(path, "$name.zip")
    }

    /**
     * Marks the log as fetched (fetchStatus 1) and not yet uploaded (uploadStatus -1), points it
     * at the local file, stamps the time, then saves it and keeps the returned id on the object.
     */
    private fun runSaveLog(log: ComputeOperationLog, deviceFile: String, file: File, model: String, type: Int, param: String, apiUrl: String) {
        log.deviceFile = deviceFile
        log.fetchStatus = 1
        log.uploadStatus = -1
        log.localFile = file.absolutePath
        log.createTime = System.currentTimeMillis()
        log.type = type
        log.param = param
        log.model = model
        log.apiUrl = apiUrl
        log.id = ComputeOperationLogDao.save(log)
    }

    /**
     * Waits until the phone is on a network again (on the Wi-Fi named ssid, or any network when it
     * is null); false after NETWORK_WAIT_MS.
     */
    private suspend fun runWaitWifiConnected(ssid: String?): Boolean {
        // Checks every WifiUtils.POLL_INTERVAL_MS. With an ssid, the reported SSID must equal it
        // wrapped in double quotes, e.g. Device must show as "Device"; startCompute passes null,
        // so any connected network counts.
        val timeStart = System.currentTimeMillis()
        while (System.currentTimeMillis() - timeStart < NETWORK_WAIT_MS) {
            val connected = activity.connectivityManager?.activeNetworkInfo?.isConnected == true
            if (connected && (ssid == null || WifiUtils.getCurrentWifi(activity).ssid == "\"$ssid\"")) return true
            delay(WifiUtils.POLL_INTERVAL_MS)
        }
        return false
    }

    /**
     * Uploads the log's local file with an empty progress callback; on success marks
     * isUploadSuccess and saves again under the same id. A failed upload throws with a message
     * saying the file is kept for manual upload.
     */
    private suspend fun runUploadFile(log: ComputeOperationLog, apiUrl: String) {
        val uploaded = ScanNetworkUtils.uploadComputeResult(File(log.localFile), log, apiUrl, null) {}
        if (!uploaded) throw ScanException("上传文件失败，文件已保存,请到文件列表手动上传")
        log.isUploadSuccess = true
        ComputeOperationLogDao.save(log)
        NotificationHelper.showNotification(activity, "上传完成", "点云文件已上传")
        BroadcastHelper.instance.sendSuccessMessage("上传完成")
    }
}
