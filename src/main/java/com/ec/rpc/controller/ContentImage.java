/*
 * Selection listener whose two callbacks do nothing, so selecting or clearing an item has no
 * effect.
 */
package com.ec.rpc.controller;

import android.view.View;
import android.widget.AdapterView;

public class ContentImage implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }


}
