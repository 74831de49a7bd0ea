/*
 * Defines an IntentService whose worker thread is named "DownLoadService" by default, or by the
 * name given to the second constructor.
 */
package com.velrelin.service;

import android.app.IntentService;
import android.content.Intent;

public class DownLoadService extends IntentService {

    public DownLoadService() {
        super("DownLoadService");
    }

    public DownLoadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

}
