/*
 * Lets other code obtain an activity's ProgressDialog without knowing its concrete class;
 * MainActivity returns the dialog built in setupProgressDialog.
 */
package com.solderex.irregularverbs.activity;

import android.app.ProgressDialog;

public interface LoadableActivity {

    ProgressDialog getProgressDialog();
}
