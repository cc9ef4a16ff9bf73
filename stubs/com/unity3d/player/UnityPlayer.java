// Stand-in for Unity's player: Unity is not rebuilt here. It logs what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
