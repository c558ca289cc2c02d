package com.dalterio.module

import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSON
import com.dalterio.enums.ServerHost
import com.dalterio.model.StartComputeParam
import com.dalterio.model.StartScanReturn
import com.dalterio.utils.AppPaths
import com.dalterio.utils.BroadcastHelper
import com.dalterio.utils.NotificationHelper
import com.dalterio.utils.ScanNetworkUtils
import com.dalterio.utils.WifiUtils
import com.dalterio.utils.helper.ComputeOperationLogDao
import com.dalterio.utils.helper.JsBridgeResponse
import java.io.File
import kotlinx.coroutines.delay
import exceptions.ScanException

class JsApiModule {


    private suspend fun startCompute(json: String?) {
        val param = JSON.parseObject(json, StartComputeParam::class.java)
        // A non-empty unReToken switches every later step to the unReScanner branches: server
        // address, scan start, polling and download.
        unReScanner = !param.unReToken.isNullOrEmpty()

        // Set before the try so that finishCompute in finally always clears it, including on the
        // early return and on any exception.
        scanning = true
        try {
            try {
                // A failed acquire is only logged; the compute continues without the wake lock.
                wakeLockFor?.acquire()
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
            runStartCompute(param)
        } catch (e: ScanException) {
            // A ScanException message goes to the web side unchanged. Other exceptions send a
            // fixed message there, while the notification still shows their own text.
            runSendResultToWeb(JsBridgeResponse.errorResponse("startCompute", e.message ?: "扫描失败"))
            NotificationHelper.showNotification(activity, e.message ?: "扫描失败")
            BroadcastHelper.instance.sendLogMessage(e.message ?: "扫描失败")
        } catch (e: Exception) {
            e.printStackTrace()
            runSendResultToWeb(JsBridgeResponse.errorResponse("startCompute", "扫描失败"))
            NotificationHelper.showNotification(activity, e.message ?: "扫描失败")
            BroadcastHelper.instance.sendLogMessage("扫描失败")
        } finally {
            finishCompute()
        }
    }

    private fun finishCompute() {
        BroadcastHelper.instance.sendAction()
        operationState = OperationState.finishCompute
        scanning = false
        try {
            wakeLockFor?.release()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }


    private suspend fun runStartCompute(param: StartComputeParam) {
        operationState = OperationState.connectingWifi
        // Devices below API 29 (Q) use a separate Wi-Fi connect routine.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            runConnectWifiForCompute(param)
        } else {
            runConnectWifiApi29(param)
        }
        val localComputeObj = runGetOrCreateLog(param)
        var lastUrl = ""
        var returnUrl: StartScanReturn? = null
        val nucServer: String?
        if (!unReScanner) {
            nucServer = ScanNetworkUtils.fetchNucServer("192.168.43.1")
        } else {
            nucServer = ServerHost.UCL360.address
        }
        // Returns without throwing, so no error response is sent to the web side, but the finally
        // block in startCompute still runs finishCompute. A null isBLK does not take this return.
        if (nucServer == null && param.isBLK == false) {
            BroadcastHelper.instance.sendLogMessage("从设备获取对象失败")
            return
        }
        //如果不是新的扫描 获取上一次下载的点云地址
        if (param.scan) {
            if (!unReScanner) {
                lastUrl = runPollLatestScanLink()
                if (lastUrl.isEmpty()) {
                    val message = "下载地址不存在，请重新扫描"
                    BroadcastHelper.instance.sendLogMessage(message)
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
                    BroadcastHelper.instance.sendLogMessage("启动扫描接口报错")
                    throw ScanException("扫描失败")
                }
                val result = runWaitUnReScanFinished(param.taskId)
                if (!result) {
                    BroadcastHelper.instance.sendLogMessage("获取扫描结果接口报错")
                    throw ScanException("扫描失败")
                }
            } else {
                if (param.isBLK == true) {
                    val start = beginScan().toString()
                    Log.i("c++", start)
                    // The native result is expected as "key-code;key-message", e.g.
                    // "code-0;msg-ok" gives code "0" and message "ok". A message holding a further
                    // '-' is cut at it. A missing ';' or '-' throws IndexOutOfBoundsException,
                    // which the generic handler reports as 扫描失败.
                    val substrings = start.split(";")
                    val code = substrings[0].split("-")[1]
                    val message = substrings[1].split("-")[1]
                    if (code != "0") {
                        BroadcastHelper.instance.sendLogMessage(message)
                        throw ScanException("扫描失败")
                    }
                    // Kept for the BLK download call further down, which passes it as the source.
                    lastResult = message
                } else {
                    returnUrl = ScanNetworkUtils.startScan("192.168.43.1")
                    if (returnUrl == null || returnUrl.jobId.isEmpty()) {
                        BroadcastHelper.instance.sendLogMessage("启动扫描接口报错")
                        throw ScanException("扫描失败")
                    }
                    lastUrl = runPollScanDetailLink(returnUrl.jobId)
                    if (lastUrl.isEmpty()) {
                        BroadcastHelper.instance.sendLogMessage("获取扫描结果接口报错")
                        throw ScanException("扫描失败")
                    }
                }
            }
            operationState = OperationState.finishScan
        }

        operationState = OperationState.startDownFile
        BroadcastHelper.instance.sendStatusMessage("下载中")
        // Same taskId_actualOrder_type_splitNum pattern as the BLK csv file name.
        val name =
            "${param.taskId}_${param.actualOrder}_${param.type}_${param.splitNum}"
        val resourceFile: File?
        if (unReScanner) {
            // !param.scan is true when this run started a fresh scan rather than reusing the last
            // link.
            resourceFile = runDownloadPointCloudFile(
                name,
                param.taskId,
                !param.scan,
                localComputeObj,
                nucServer ?: "",
                param.type,
                JSON.toJSONString(param.params),
                param.apiUrl
            )
            if (resourceFile == null) throw ScanException("下载点云文件失败")
        } else {
            if (param.isBLK == true) {
                val path = File(AppPaths.zipDir)
                if (!path.exists()) path.mkdirs()
                val cacheDir: String = path.absolutePath.toString()
                val localS =
                    "${cacheDir}/${param.taskId}_${param.actualOrder}_${param.type}_${param.splitNum}.csv"
                val download = download(lastResult, localS).toString()
                Log.i("c++", download)
                // Same "key-code;key-message" format and parsing as the scan result; a non-"0"
                // code aborts before the log record is saved.
                val substrings = download.split(";")
                val code = substrings[0].split("-")[1]
                val message = substrings[1].split("-")[1]
                if (code != "0") {
                    BroadcastHelper.instance.sendLogMessage(message)
                    throw ScanException("下载失败")
                }
                // On a fresh BLK scan lastUrl is still the empty string; it only holds a link when
                // a previous scan is reused.
                localComputeObj.deviceFile = lastUrl
                localComputeObj.fetchStatus = 1
                localComputeObj.uploadStatus = -1
                localComputeObj.localFile = localS
                localComputeObj.createTime = System.currentTimeMillis()
                localComputeObj.type = param.type
                localComputeObj.param = JSON.toJSONString(param.params)
                localComputeObj.model = ""
                localComputeObj.apiUrl = param.apiUrl

                val result = ComputeOperationLogDao.save(localComputeObj)
                // The id returned by save is written back so later steps refer to the stored
                // record.
                localComputeObj.id = result
                Log.i("objectbox返回", "是新的实体" + result)
            } else {
                resourceFile = runDownloadZipFile(
                    name,
                    lastUrl,
                    !param.scan,
                    localComputeObj,
                    nucServer ?: "",
                    param.type,
                    JSON.toJSONString(param.params),
                    param.apiUrl
                )
                if (resourceFile == null) throw ScanException("下载点云文件失败")
            }
        }
        operationState = OperationState.finishDownFile
        val upload = param.upload
        //如果支持无线上传文件到服务器,跳转到4g网络
        if (upload) {
            // The device Wi-Fi is dropped so the phone can reach another network. If none
            // connects, the file stays saved locally and the error says so.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiUtils.releaseNetwork(activity, "请手动切换上传的wifi或4G网络", true)
            } else {
                WifiUtils.forgetWifiNetworks(activity)
            }
            val connected = runWaitWifiConnected(null)
            if (!connected) throw ScanException("上传文件失败，文件已保存,请到文件列表手动上传")
            operationState = OperationState.startUploadFile
            runUploadFile(localComputeObj, param.apiUrl)
            operationState = OperationState.finishUploadFild
        } else {
            delay(1500)
            NotificationHelper.showNotification(activity, "扫描完成", "点云文件已保存")
            BroadcastHelper.instance.sendErrorMessage("扫描完成")
        }
    }

}
