/*
 * Stand-in for the Unity engine's UnityPlayer (unity-classes.jar), which can't be had here.
 * It holds the current activity, as Unity does, and prints what the Java side sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		System.out.println("[UnitySendMessage] " + gameObject + "." + methodName + "(" + message + ")");
	}
}
