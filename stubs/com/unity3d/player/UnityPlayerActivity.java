/*
 * Stand-in for the Unity engine's host activity (the engine is not rebuilt here): a plain Activity,
 * so that the game's activity can be created and driven through its lifecycle.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
