/*
 * Stand-in for the GCloud plug-in's lifecycle dispatcher: it loads the observers named to it, where
 * their classes exist, and hands each activity lifecycle call on to them.
 */
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    /**
     * What an observer receives; an observer overrides only the calls it cares for.
     */
    public interface Observer {
        default void onCreate(Activity activity, Bundle savedInstanceState) {}
        default void onStart() {}
        default void onPause() {}
        default void onResume() {}
        default void onNewIntent(Intent intent) {}
        default void onStop() {}
        default void onDestroy() {}
        default void onRestart() {}
        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
        default void onActivityResult(int requestCode, int resultCode, Intent data) {}
    }

    private final List<Observer> observers = new ArrayList<Observer>();

    /**
     * Loads and registers the named observer; a class that is missing or is no Observer is logged
     * and left out.
     */
    public void addObserverByName(String className) {
        try {
            observers.add((Observer) Class.forName(className).newInstance());
        } catch (Exception e) {
            Log.i("GCloudAppLifecycle", "observer not loaded: " + className + " (" + e + ")");
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (Observer o : observers) o.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        for (Observer o : observers) o.onStart();
    }

    public void onPause() {
        for (Observer o : observers) o.onPause();
    }

    public void onResume() {
        for (Observer o : observers) o.onResume();
    }

    public void onNewIntent(Intent intent) {
        for (Observer o : observers) o.onNewIntent(intent);
    }

    public void onStop() {
        for (Observer o : observers) o.onStop();
    }

    public void onDestroy() {
        for (Observer o : observers) o.onDestroy();
    }

    public void onRestart() {
        for (Observer o : observers) o.onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Observer o : observers) o.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Observer o : observers) o.onActivityResult(requestCode, resultCode, data);
    }
}
