/*
 * The activity's lifecycle as a plug-in receives it from SSPSDK; a plug-in overrides what it needs.
 */
package com.valvobex.psdk.adapter;

import android.content.Intent;

public abstract class ActivityAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
