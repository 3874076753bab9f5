/*
 * Base activity that gives subclasses two helpers: a debug log under the "appdebug" tag and a
 * short toast on the application context.
 */
package com.cylatra.docbao24h.base;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void showLog(String message) {
        Log.d("appdebug", message);
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
