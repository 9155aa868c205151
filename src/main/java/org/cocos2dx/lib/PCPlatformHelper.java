/*
 * Answers device and app questions through static methods: the external storage path, the package
 * name, available system memory as display text, summed Dalvik private dirty memory, and a cached
 * root check. init must run first, because every method except getExternalStoragePath reads the
 * shared Activity it stores.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

import org.cocos2dx.utils.PCNative;

public class PCPlatformHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static String getExternalStoragePath() {
		String path = "";
		File root = Environment.getExternalStorageDirectory();
		// An empty string is returned when storage is absent or not a directory.
		if (root != null && root.exists() && root.isDirectory()) {
			if (root.exists()) {
				path = root.getAbsolutePath();
			}
		}
		return path;
	}

	public static String getPackageName() {
		String packageName = "";
		if (sActivity != null) {
			packageName = sActivity.getApplication().getPackageName();
		}
		return packageName;
	}

	public static String getSysAvailableMemory() {
		ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		return formateFileSize(outInfo.availMem);
	}

	/**
	 * Sums the Dalvik private dirty memory of all running processes.
	 */
	public static String getRunningAppProcessInfo() {
		ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		int privateDirty = 0;
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
			int pid = appProcInfo.pid;
			// Each pid is queried alone, so memInfo holds one entry, read at index 0.
			android.os.Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[] { pid });
			privateDirty += memInfo[0].dalvikPrivateDirty;
		}
		// Integer division turns a summed 204800 into 200.
		privateDirty /= 1024;
		return String.valueOf(privateDirty);
	}

	/**
	 * Used format size fit for display
	 * 
	 * @param sizeBytes
	 * @return
	 */
	private static String formateFileSize(long sizeBytes) {
		return Formatter.formatFileSize(sActivity, sizeBytes);
	}

	/**
	 * A value of -1 means not yet checked, 0 means not rooted and 1 means rooted, so the native
	 * check runs once.
	 */
	private static int isAndroidRoot = -1;

	public static int checkAndroidRoot() {
		if (isAndroidRoot != -1) {
			return isAndroidRoot;
		}
		isAndroidRoot = 0;
		if (PCNative.checkRoot()) {
			isAndroidRoot = 1;
		}
		return isAndroidRoot;
	}
}
