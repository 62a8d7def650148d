/*
 * Receives an incoming intent, passes it to the application's WeChat wrapper through
 * SessionManager and finishes at once: onCreate handles a fresh launch, and onNewIntent handles an
 * intent sent to an instance that is still alive.
 */
package com.daldelio.carsrepack.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.daldelio.carsrepack.SessionManager;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hand the WeChat callback intent to the wrapper and close right away
        SessionManager.getApplication().getWeChatWrapper().handleIntent(0, 0, getIntent());

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SessionManager.getApplication().getWeChatWrapper().handleIntent(0, 0, intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Passing zero for both animations removes the transition while the activity closes.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
