/*
 * Lists locally stored compute operation logs grouped by task name and lets the user select,
 * delete or upload them, showing per-item progress and speed. onCreate loads logs from
 * ComputeOperationLogDao into uploadList, dropping records whose local file is gone, and
 * groupTasksByName turns that list into the map handed to UploadAdapter. Button clicks and
 * sub-adapter callbacks read the adapter's selectList, check the uploading flag, then run delete
 * or upload work on scope with Dispatchers.IO, switching to Dispatchers.Main for view work. During
 * an upload the OSS progress callback sets uploadedBytes and currentLog, which updateUploadSpeed
 * and updateProgress turn into the values the adapter redraws.
 */
package com.dalterio.activity

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.gyf.immersionbar.ImmersionBar
import com.dalterio.R
import com.dalterio.adapter.UploadAdapter
import com.dalterio.adapter.UploadSubAdapter
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.FileDeleter
import com.dalterio.utils.ScanNetworkUtils
import com.dalterio.utils.helper.ComputeOperationLogDao
import com.mumu.dialog.LoadingDialog
import com.mumu.dialog.TipToast
import databinding.ActivityUploadBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click listener for the four header buttons and as the UploadSubAdapter listener,
 * which reports item deletes and selection changes back here.
 */
class UploadActivity : AppCompatActivity(), View.OnClickListener, UploadSubAdapter.onUploadSubAdapterListener {

    companion object {
        /**
         * Companion and top-level accessors let helper functions outside the class read and drive
         * its internal state.
         */
        internal fun isUploadingOf(activity: UploadActivity) = activity.uploading

        internal suspend fun uploadAllOf(activity: UploadActivity, list: List<ComputeOperationLog>) = activity.uploadAll(list)
    }

    internal lateinit var binding: ActivityUploadBinding

    /**
     * Created by HelperFactory on first use; every scope.launch below runs on it and onDestroy
     * cancels it.
     */
    internal val scope by lazy(HelperFactory)

    internal val adapter by lazy { UploadAdapter(this,this) }
    
    //以任务名分组的任务
    private var taskMap: HashMap<String, MutableList<ComputeOperationLog>> = hashMapOf()

    /**
     * Both delete paths refuse to touch files while this is true; it is written through
     * setUploadingOf.
     */
    internal var uploading = false

    /**
     * Logs whose local file existed at load time; delete removes entries and regrouping reads it.
     */
    internal var uploadList = arrayListOf<ComputeOperationLog>()


    /**
     * currentLog and the three fields below hold the state updateUploadSpeed needs between
     * progress callbacks.
     */
    private var currentLog: ComputeOperationLog? = null

    private var lastUploadedBytes: Long = 0

    private var uploadedBytes: Long = 0

    private var lastUploadTime: Long = 0


    //全选
    private var selectAll = false

    private var loadingDialog: LoadingDialog? = null

    private var toast: TipToast? = null


    override fun onClick(v: View) {
        when (v) {
            //返回
            binding.backButton -> {
                finish()
            }

            //全选
            binding.selectAllButton -> {
                // The flag is flipped and the icon redrawn before the selection is applied, so
                // toggleSelectAll sees the new value.
                selectAll = !selectAll
                updateSelectAllIcon()
                toggleSelectAll()
            }

            //批量删除
            binding.deleteButton -> {
                //询问是否删除点云文件
                val builder = AlertDialog.Builder(this)
                builder.apply {
                    setTitle("删除点云文件")
                    setMessage("是否批量删除选择的点云文件？")
                    setCancelable(false)
                    setPositiveButton("确认") { _, _ ->
                        scope.launch(Dispatchers.IO) {
                            // The selection is read on the IO thread; an empty selection or a
                            // running upload ends the job before anything is deleted.
                            val selectList = adapter.selectList

                            if (selectList.isEmpty()) {
                                withContext(Dispatchers.Main) {
                                    ShowNoSelectionToast.run(this@UploadActivity)
                                }
                                return@launch
                            }

                            if (uploading) {
                                withContext(Dispatchers.Main) {
                                    waitForTaskToast(this@UploadActivity)
                                }
                                return@launch
                            }

                            withContext(Dispatchers.Main) {
                                startDeleteCoroutine(this@UploadActivity)
                            }

                            // Runs on IO between the two main-thread calls, so database and file
                            // deletion stay off the UI thread.
                            removeDeletedLogs(selectList)

                            withContext(Dispatchers.Main) {
                                deleteDoneCoroutine(this@UploadActivity)
                            }
                            
                        }
                    }
                    setNegativeButton("取消") { d, _ ->
                        d.dismiss()
                    }
                }.show()
            }

            //批量上传
            binding.uploadButton -> {
                scope.launch(Dispatchers.IO) {
                    adapter.selectList.let {
                        // anyUploaded becomes true if any one selected log is already uploaded.
                        // A confirmation is then asked before uploading again.
                        var anyUploaded = false
                        it.forEach { log ->
                            if (log.isUploadSuccess) {
                                anyUploaded = true
                            }
                        }
                        if (anyUploaded) {
                            MainScope().launch {
                                // 选中项包含已上传点云时，确认是否重新上传
                                ConfirmDuplicateUploadDialog.run(this@UploadActivity, it)
                            }

                        } else {
                            // Nothing is uploaded yet, so the group upload starts straight away in
                            // a second coroutine on scope.
                            startGroupUpload(this@UploadActivity, it)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this, false).statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .fitsSystemWindows(true)
            .init()
        binding = ActivityUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindClickListeners()
        // Loading happens before the RecyclerView gets its adapter; the grouped data arrives later
        // when groupTasksByName posts it on Main.
        loadLocalUploads()
        binding.recyclerView.run {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@UploadActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@UploadActivity.adapter
        }
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.selectAllButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.uploadButton.setOnClickListener(this)
    }

    /**
     * 按任务名分组任务
     */
    internal suspend fun groupTasksByName(uploadList: List<ComputeOperationLog>) {
        //每次分组前清空taskMap
        val tmpMap = HashMap<String, MutableList<ComputeOperationLog>>()

        // Example: logs with task names A, B, A give the map A to the first and third logs and B
        // to the second, keeping list order.
        uploadList.forEach {
            if (tmpMap[it.taskName] == null) {
                tmpMap[it.taskName] = mutableListOf()
            }
            tmpMap[it.taskName]?.add(it)
        }

        taskMap = tmpMap

        withContext(Dispatchers.Main) {
            // The adapter gets its own copy of the map, so later replacement of taskMap does not
            // change what it holds; the lists inside are shared.
            adapter.setNewData(HashMap(taskMap))
        }
    }

    /**
     * 根据进度条回调更新上传速度
     */
    private fun updateUploadSpeed() {
        // Speed is only measured while a log is being uploaded.
        if (currentLog == null) return

        val uploadedBytesDiff = (uploadedBytes - lastUploadedBytes).toDouble()

        // A smaller byte count than last time means a new file started, so both counters restart
        // from zero.
        if (uploadedBytesDiff < 0) {
            uploadedBytes = 0L
            lastUploadedBytes = 0L
            return
        }

        val uploadedMB = uploadedBytesDiff / 1024.0 / 1024.0

        val currentTime = System.currentTimeMillis()

        val timeElapsed = (currentTime - lastUploadTime) / 1000.0

        // Speed is only computed once at least 2e6 bytes have arrived since the last sample; e.g.
        // 3,145,728 bytes in 1.5 s gives 3 MB / 1.5 = 2 MB/s.
        if (timeElapsed == 0.0 || uploadedBytesDiff < 2e6)
            return

        val uploadSpeed = uploadedMB / timeElapsed

        // Readings above 100 MB/s are dropped without moving the sample point.
        if (uploadSpeed > 100) {
            return
        }
        Log.i("222", "当前上传差$uploadedBytesDiff------上传时间差为:$timeElapsed-----速度为:{$uploadSpeed}m/s")

        currentLog!!.uploadSpeed = uploadSpeed

        // Only an accepted sample becomes the new baseline, so skipped callbacks add up into the
        // next difference.
        lastUploadedBytes = uploadedBytes
        lastUploadTime = currentTime

        // At 98 percent or more the measurement state is cleared for the next file.
        if (currentLog!!.uploadProgress >= 98) {
            currentLog = null
            uploadedBytes = 0L
            lastUploadedBytes = 0L
        }
    }

    internal fun updateSelectAllIcon() {
        binding.selectAllIcon.setImageResource(
            if (selectAll) R.drawable.ic_select_able else R.drawable.ic_select_normal
        )
    }

    private suspend fun removeDeletedLogs(selectList: List<ComputeOperationLog>) {
        selectList.forEach { log ->
            uploadList.find { it.id == log.id }?.let {
                ComputeOperationLogDao.remove(it.id)
                uploadList.remove(it)
                val localFile = File(it.localFile)
                if (localFile.exists()) {
                    FileDeleter.deleteFileOrDirectory(localFile)
                }
            }
        }
        // After removal the select-all state resets and the remaining logs are regrouped and
        // pushed to the adapter.
        withContext(Dispatchers.Main) {
            selectAll = false
            updateSelectAllIcon()
            groupTasksByName(uploadList)
        }
    }

    internal fun dismissLoadingDialog() {
        runOnUiThread {
            val dialog = loadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun loadLocalUploads() {
        val tmpList = ArrayList<ComputeOperationLog>()
        ComputeOperationLogDao.getAll().forEach {
            val file = File(it.localFile)
            if (file.exists()) {
                // Progress -1 marks a log with no upload in this session.
                it.uploadProgress = -1
                tmpList.add(it)
            } else {
                // Records whose file no longer exists are removed from the DAO and never shown.
                ComputeOperationLogDao.remove(it.id)
            }
        }
        uploadList.clear()
        uploadList.addAll(tmpList)
        //初始化分组
        scope.launch(Dispatchers.IO) {
            groupTasksByName(uploadList)
        }
    }

    /**
     * 二次弹窗 选中未同步
     */
    private fun toggleSelectAll() {
        if (selectAll) {

            // Becomes true when at least one log is already uploaded.
            var allSelected = false
            val toSelectList = mutableListOf<ComputeOperationLog>()

            uploadList.forEach {
                if (!it.isUploadSuccess) {
                    toSelectList.add(it)
                } else {
                    allSelected = true
                }
            }

            // The dialog is only asked for when every log is already uploaded.
            if (toSelectList.isEmpty() && allSelected) {
                // 当所选项都已同步且 toSelectList 为空时，弹出提示框
                val builder = AlertDialog.Builder(this)
                builder.setTitle("温馨提示")
                builder.setMessage("无未上传点云,是否确定选中已上传点云?")
                builder.setPositiveButton("确定") { _, _ ->
                    // 选中所有文件：勾选全部文件
                    adapter.clearSelectList()
                    // The confirm button replaces the selection with a copy of all logs, uploaded
                    // ones included.
                    adapter.setSelectList(uploadList.toList()) // 创建一个当前 uploadList 的快照副本
                }
                builder.setNegativeButton("取消") { _, _ ->
                    // 当点击“取消”时，将 selectAll 恢复为之前的状态
                    selectAll = !selectAll
                    updateSelectAllIcon() // 更新全选图标
                }
                builder.show()
            }
            // show() does not wait for a choice, so this runs right away; with the dialog case the
            // adapter first gets the empty list.
            adapter.setSelectList(toSelectList)
        } else {
            adapter.clearSelectList()
        }
    }

    /**
     * 弹出显示dialog
     */
    private fun showMessageDialog(message: String, listener: DialogInterface.OnDismissListener? = null) {
        // All dialog work is posted to the UI thread, so this may be called from IO coroutines
        // such as uploadAll.
        runOnUiThread {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build()
            } else {
                // The old dialog is dismissed before being replaced so only one loading dialog is
                // referenced and shown.
                loadingDialog?.dismiss()
                loadingDialog = LoadingDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build()
            }
            loadingDialog?.setOnDismissListener(listener)
            loadingDialog?.show()
        }
    }

    /**
     * 展示Toast
     */
    private fun showToast(message: String, isSuccess: Boolean) {
        runOnUiThread {
            if (toast == null) {
                toast = TipToast.Builder(this)
                    .setMessage(message)
                    .setSuccess(isSuccess)
                    .build()
            } else {
                // A shown toast is cancelled before a new one is built, so messages replace each
                // other instead of queuing.
                toast?.cancel()
                toast = TipToast.Builder(this)
                    .setMessage(message)
                    .setSuccess(isSuccess)
                    .build()
            }
            toast?.show()
        }
    }

    /**
     * 更新进度条
     */
    private fun updateProgress(uploadedBytes: Long, totalBytes: Long, currentLog: ComputeOperationLog) {
        // Example: 5,000,000 of 20,000,000 bytes gives 25; the result is truncated to an integer
        // percent.
        val uploadProgress = (uploadedBytes.toDouble() / totalBytes * 100).toInt()
        currentLog.uploadProgress = uploadProgress
        // The whole list is redrawn on every progress callback.
        adapter.notifyDataSetChanged()
    }

    /**
     * 上传所有点云
     */
    private suspend fun uploadAll(selectList: List<ComputeOperationLog>) {
        // Every selected log starts at 0 percent so the adapter shows it as queued.
        selectList.forEach { log ->
            log.uploadProgress = 0
        }

        withContext(Dispatchers.Main) {
            adapter.notifyDataSetChanged()
        }

        // Iterating over a copy keeps the loop unaffected if the passed list changes during the
        // long uploads.
        val selectListCopy = ArrayList(selectList)

        selectListCopy.forEach { log ->
            val localFile = File(log.localFile)

            if (localFile.exists()) {

                // The dialog is rebuilt for each existing file, and uploadOne suspends, so files
                // go up one after another.
                showMessageDialog("上传中,请勿退出本页面")
                uploadOne(log)

            } else {
                withContext(Dispatchers.Main) {
                    MarkCloudFileMissing.run(log, this@UploadActivity)
                }
            }
        }
        // Set from the calling thread; the icon is not redrawn here.
        selectAll = false
        withContext(Dispatchers.Main) {
            ReloadUploadList.run(this@UploadActivity)
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * 上传一个点云
     */
    private suspend fun uploadOne(log: ComputeOperationLog) {
        // Cleared first so a re-upload is not shown as done while in progress.
        log.isUploadSuccess = false

        // The callback hands each update to MainScope, so the shared speed fields and the adapter
        // are changed on the main thread.
        val progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            MainScope().launch {
                Log.i("上传", "上传资料详情:" + "已经上传$uploadedBytes" + "   一共有$totalSize")
                uploadedBytes = currentSize
                currentLog = log
                updateUploadSpeed()
                updateProgress(currentSize, totalSize, log)
            }
        }
        // Passed to the upload call; showToast posts to the UI thread itself, so it may be called
        // from any thread.
        val success: (Boolean) -> Unit = { isDone ->
            if (isDone) {
                showToast("上传成功",true)
            } else {
                showToast("上传失败",false)
            }
        }
        // The start time is the baseline for the first speed sample of this file.
        lastUploadTime = System.currentTimeMillis()

        // Returns whether the upload succeeded; the result then picks the main-thread handler
        // below.
        val isSuccess = ScanNetworkUtils.uploadComputeResult(File(log.localFile), log, log.apiUrl, progressCallback,success)

        if (!isSuccess) {
            withContext(Dispatchers.Main) {
                MarkUploadFailed.run(this@UploadActivity, log)
            }
        } else {
            withContext(Dispatchers.Main) {
                MarkUploadSucceeded.run(log, this@UploadActivity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before the scope is cancelled; the MainScope() launches in onClick
        // and uploadOne are separate and not cancelled here.
        binding.backButton.setOnClickListener(null)
        binding.selectAllButton.setOnClickListener(null)
        binding.deleteButton.setOnClickListener(null)
        binding.uploadButton.setOnClickListener(null)
        scope.cancel()
    }

    /**
     * 子适配器删除回调
     */
    override fun onSubItemDelete(deleteList: List<ComputeOperationLog>) {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle("删除点云文件")
            setMessage("是否删除点云文件？")
            setCancelable(false)
            setPositiveButton("确认") { _, _ ->
                scope.launch(Dispatchers.IO) {
                    // As in the batch delete, files are not deleted while an upload batch may
                    // still be reading them.
                    if (uploading) {
                        withContext(Dispatchers.Main) {
                            waitForTaskToast(this@UploadActivity)
                        }
                        return@launch
                    }
                    // An empty list skips removal, so no regrouping happens.
                    if (deleteList.isNotEmpty()) {
                        removeDeletedLogs(deleteList)
                    }

                }
            }
            setNegativeButton("取消") { d, _ ->
                d.dismiss()
            }
        }.show()
    }

    override fun onUploadSubAdapterItemSelectChange() {
        // Select-all is on only when the selection count equals the total, e.g. 3 of 3; 2 of 3
        // turns it off.
        selectAll = adapter.selectList.size == uploadList.size
        updateSelectAllIcon()
    }
}

/**
 * Writes the flag the delete paths check.
 */
internal fun setUploadingOf(activity: UploadActivity, uploading: Boolean) {
    activity.uploading = uploading
}

internal fun getBindingOf(activity: UploadActivity) = activity.binding

internal fun getAdapterOf(activity: UploadActivity) = activity.adapter

internal fun getUploadListOf(activity: UploadActivity): List<ComputeOperationLog> = activity.uploadList

internal fun dismissLoadingOnUi(activity: UploadActivity) = activity.dismissLoadingDialog()

internal fun updateSelectAllIcon(activity: UploadActivity) = activity.updateSelectAllIcon()

/**
 * Grouping runs on IO; groupTasksByName switches to Main itself for the adapter update.
 */
internal fun groupTasksInBackground(activity: UploadActivity, list: List<ComputeOperationLog>) {
    activity.scope.launch(Dispatchers.IO) { activity.groupTasksByName(list) }
}

/**
 * Starts uploadCoroutine on the activity's scope with Dispatchers.IO, so the caller does not wait
 * for it.
 */
internal fun startGroupUpload(activity: UploadActivity, list: List<ComputeOperationLog>) {
    activity.scope.launch(Dispatchers.IO) { uploadCoroutine(activity, list) }
}
