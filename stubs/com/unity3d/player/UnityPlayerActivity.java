/*
 * Stand-in for the Unity engine's UnityPlayerActivity (unity-classes.jar), which can't be had here.
 * It is the plain activity that the game's host activity extends; the engine's player view is not rebuilt.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
