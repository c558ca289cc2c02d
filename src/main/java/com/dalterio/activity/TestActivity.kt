/*
 * Hosts a WebView page with a JavaScript bridge and shows loading dialogs and result toasts in
 * response to broadcasts. onCreate sets up the status bar and layout, exposes a JsApi to the page,
 * loads the home URL, and registers statusReceiver for four actions. Those broadcasts drive the
 * single loadingDialog field, which onDestroy dismisses after unregistering the receiver. One
 * click handler uploads a fixed zip on an IO coroutine and passes the returned image value to a
 * second request.
 */
package com.dalterio.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.dalterio.AppConstants
import com.dalterio.R
import com.dalterio.api.JsApi
import com.dalterio.compoent.WebViewUrlClient
import com.dalterio.model.UploadZipReturn
import com.dalterio.utils.AppPaths
import com.dalterio.utils.ScanNetworkUtils
import com.dalterio.utils.WifiSettingsLauncher
import app.ui.ActivityTestBinding
import com.mumu.dialog.LoadingDialog
import com.mumu.dialog.TipToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.AppRepository

/**
 * The test server's host, read once from the dalterio.capi setting.
 */
private val CAPI_HOST = System.getProperty("dalterio.capi", "capi.company.example")

class TestActivity: AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityTestBinding

    // Created on first use and shared by JsApi and the click handlers; onDestroy closes it.
    private val scope: AppRepository by lazy {
        AppRepository()
    }

    private lateinit var jsApi: JsApi

    // Holds at most one dialog at a time and stays null until the first showLoadingAction arrives.
    private var loadingDialog: LoadingDialog? = null

    /**
     * Shows the status broadcasts that BroadcastHelper sends while this screen is up.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra becomes an empty message, so the dialog and toast builders never
            // receive null.
            val message = intent.getStringExtra(AppPaths.msgKey) ?: ""
            // The filter admits only four actions, so the else branch handles the success and fail
            // actions; only showSuccessTotalAction sets the success flag.
            when (intent.action) {
                AppPaths.showLoadingAction -> {
                    // The old dialog is dismissed before the field is replaced, because once the
                    // reference is overwritten it could no longer be dismissed.
                    loadingDialog?.dismiss()
                    loadingDialog = LoadingDialog.Builder(this@TestActivity).setMessage(message).build()
                    loadingDialog?.show()
                }
                AppPaths.hideLoadingAction -> loadingDialog?.dismiss()
                else -> TipToast.Builder(this@TestActivity).setMessage(message)
                    .setSuccess(intent.action == AppPaths.showSuccessTotalAction).build().show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, and WifiSettingsLauncher is left to match the request codes
        // it owns.
        WifiSettingsLauncher.dispatchResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this, false)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .fitsSystemWindows(true)
            .init()
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.c.setOnClickListener(this)
        binding.b.setOnClickListener(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebViewUrlClient()
        jsApi = JsApi(this, binding.webView, scope)
        // The interface is added before loadUrl so the page's scripts can find JsApi when they
        // first run.
        binding.webView.addJavascriptInterface(jsApi, "JsApi")
        binding.webView.loadUrl(AppConstants.HOME_URL)
        val filter = IntentFilter()
        listOf(AppPaths.showLoadingAction, AppPaths.hideLoadingAction, AppPaths.showSuccessTotalAction, AppPaths.showFailTotalAction)
            .forEach { filter.addAction(it) }
        // From API 33 on, a dynamically registered receiver needs an export flag, and
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(statusReceiver, filter)
        }
    }

    override fun onClick(v: View) {
        if (v == binding.c) {
            scope.launch(Dispatchers.IO) {
            }
        } else if (v == binding.b) {
            // Uploads a sample zip and notifies the server with the returned data
            scope.launch(Dispatchers.IO) {
                val file = File(AppPaths.zipDir, "11.4 窗洞口尺寸测试_1栋1层101房任务(抹灰阶段)#17814043419222016_1_0.zip")
                // The existence check only writes a log entry, and the upload is attempted either
                // way.
                if (file.exists()) {
                    Log.d("222222", " is exists")
                } else {
                    Log.d("222222", " is no exists")
                }
                val response = ScanNetworkUtils.uploadImage("http://$CAPI_HOST/upload?name=img", file)
                // A null response skips the notification request entirely.
                if (response != null) {
                    val returnModel = JSON.parseObject(response.body?.string(), UploadZipReturn::class.java)
                    // If the parsed body has no data or no img, img is null and is inserted into
                    // the URL as the text null.
                    val img = returnModel?.data?.img
                    // Only img is filled in; the other query parameters are sent empty.
                    ScanNetworkUtils.requestAsync("https://$CAPI_HOST/api/v1/tongzhi?shangchuang=$img&data=&type=&model=")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the single registration made in onCreate.
        unregisterReceiver(statusReceiver)
        loadingDialog?.dismiss()
        // The click handlers launch on scope, so it is closed with the activity.
        scope.close()
    }
}
