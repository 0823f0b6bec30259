/*
 * Minimal AppCompat base activity whose TAG holds the runtime subclass's simple name, giving each
 * subclass its own log tag.
 */
package com.bralario.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
