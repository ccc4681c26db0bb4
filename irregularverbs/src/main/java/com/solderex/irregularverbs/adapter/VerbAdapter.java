package com.solderex.irregularverbs.adapter;

import android.content.Context;

import com.solderex.irregularverbs.model.Verb;

import java.util.List;

/**
 * The verb rows of a finished practice or exam.
 */
public class VerbAdapter extends VerbsAdapter {

    public VerbAdapter(Context context, List<Verb> verbs, boolean forceDisplayProgress) {
        super(context, verbs, forceDisplayProgress, 0);
    }
}
