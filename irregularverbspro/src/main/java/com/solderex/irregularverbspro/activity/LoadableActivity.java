/*
 * Contract letting callers set up and obtain an activity's android ProgressDialog.
 */
package com.solderex.irregularverbspro.activity;

import android.app.ProgressDialog;

public interface LoadableActivity {

    void initProgressDialog();
    ProgressDialog getProgressDialog();

}
