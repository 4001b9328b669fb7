package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which hosts the game and this SDK. It is a plain Activity:
 * the engine itself is not part of this project.
 */
public class UnityPlayerActivity extends Activity {
}
