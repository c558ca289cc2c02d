/*
 * Keeps one OSS client per Android Context. getInstance creates each client lazily, with
 * credentials fetched from AppConstants.OSS_AUTH_URL and pointed at AppConstants.OSS_ENDPOINT.
 * Passing an equal Context returns the same client again, and getContext returns the Context it
 * was built with.
 */
package com.dalterio.compoent;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.dalterio.AppConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

public class OssClientManager extends OSSClient {
    /**
     * Keyed by Context, so each distinct Context gets its own client. The concurrent map lets the
     * first lookup in getInstance skip the lock.
     */
    private static final Map<Context, OssClientManager> instances = new ConcurrentHashMap<Context, OssClientManager>();

    private Context context;

    private OssClientManager(
            Context context,
            String endpoint,
            OSSCredentialProvider credentialProvider,
            ClientConfiguration conf){
        super(context,endpoint,credentialProvider,conf);
        this.context=context;
    }
    public static OssClientManager getInstance(Context context) {
        OssClientManager instance = instances.get(context);
        if (instance ==null) {
            synchronized (OssClientManager.class) {
                // Checked again under the class lock, so two threads that both missed on the first
                // read build only one client for the same Context.
                if (instances.get(context) == null) {
                    OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(AppConstants.OSS_AUTH_URL);
                    ClientConfiguration conf = new ClientConfiguration();
                    // Timeouts are in milliseconds, so 20 * 1000 gives 20 seconds.
                    conf.setConnectionTimeout(20 * 1000);
                    conf.setSocketTimeout(20 * 1000);
                    conf.setMaxConcurrentRequest(5);
                    conf.setMaxErrorRetry(5);
                    instance = new OssClientManager(context, AppConstants.OSS_ENDPOINT, credentialProvider, conf);
                    instances.put(context, instance);
                } else {
                    instance = instances.get(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
