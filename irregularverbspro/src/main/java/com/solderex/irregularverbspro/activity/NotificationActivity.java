/*
 * Activity that closes itself right after creation, showing no layout and doing no other work.
 */
package com.solderex.irregularverbspro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
