/*
 * Groups the files and keys for uploading one crash: a dump file, an extra file with its JSON, a
 * crash type, and key and path strings, all set through setters. buildDumpPath and
 * buildExtraFilePath turn the stored files into File.separator-joined upload paths. They read the
 * app ID from CrashCore.sUserStrategy and the versionName from PackageManager. Any exception
 * inside either builder is printed and becomes a null return, for example an unset file, a file
 * name shorter than eight characters or a failed package lookup.
 */
package com.wellevia.android.library.crashsdk.net.storage;

import android.content.Context;

import com.wellevia.android.library.crashsdk.util.ConfigLoader;
import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.util.Md5Utils;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.io.File;

import org.json.JSONObject;

public class CrashFilePaths {
	private int crashType;

	private File dumpFile;

	private File extraFile;

	private JSONObject extraJson;

	private String extraKey;

	private String fileKey;

	private String uploadKey;

	private String uploadPath;

	public int getCrashType () {
		return crashType;
	}

	public File getDumpFile () {
		return dumpFile;
	}

	public File getExtraFile () {
		return extraFile;
	}

	public JSONObject getExtraJson () {
		return extraJson;
	}

	public String getExtraKey () {
		return extraKey;
	}

	public String getFileKey () {
		return fileKey;
	}

	public String getUploadKey () {
		return uploadKey;
	}

	public String getUploadPath () {
		return uploadPath;
	}

	public void setCrashType (int crashType) {
		this.crashType = crashType;
	}

	public void setDumpFile (File dumpFile) {
		this.dumpFile = dumpFile;
	}

	public void setExtraFile (File extraFile) {
		this.extraFile = extraFile;
	}

	public void setExtraJson (JSONObject extraJson) {
		this.extraJson = extraJson;
	}

	public void setExtraKey (String extraKey) {
		this.extraKey = extraKey;
	}

	public void setFileKey (String fileKey) {
		this.fileKey = fileKey;
	}

	public void setUploadKey (String uploadKey) {
		this.uploadKey = uploadKey;
	}

	public void setUploadPath (String uploadPath) {
		this.uploadPath = uploadPath;
	}

	/**
	 * Segments, in order: the guid joined directly to "dump", the first eight characters of the
	 * dump file's name, the app ID, "android", crashType, a fixed version literal, and the app's
	 * versionName. The last segment is the MD5 of app ID + device ID + file name, with the file
	 * suffix appended directly after it.
	 */
	public String buildDumpPath (Context context, String guid) {
		try {
			String dateHourDir = dumpFile.getName().substring(0, 8);
			String storageName = CrashCore.sUserStrategy.getAppID();
			String platform = "android";
			String version = "2.2.0.0";
			String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String fileName = dumpFile.getName();
			String md5Key = Md5Utils.md5(storageName + ConfigLoader.getDeviceId(context) + fileName);

			String suffix = FileUtils.getFileSuffix(dumpFile);

			String path = guid + "dump" + File.separator
					+ dateHourDir + File.separator
					+ storageName + File.separator
					+ platform + File.separator
					+ crashType + File.separator
					+ version + File.separator
					+ packageName + File.separator
					+ md5Key
					+ suffix;
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same layout as buildDumpPath, but it starts with guid + "extraFile" and has no crashType
	 * segment. It ends with the caller's fileName as its own segment after the MD5, not with a
	 * suffix. The MD5 and the eight-character prefix come from extraFile's name, not from
	 * fileName.
	 */
	public String buildExtraFilePath (Context context, String guid, String fileName) {
		try {
			String dateHourDir = extraFile.getName().substring(0, 8);
			String storageName = CrashCore.sUserStrategy.getAppID();
			String platform = "android";
			String version = "2.2.0.0";
			String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			String srcName = extraFile.getName();
			String md5Key = Md5Utils.md5(storageName + ConfigLoader.getDeviceId(context) + srcName);


			String path = guid + "extraFile" + File.separator
					+ dateHourDir + File.separator
					+ storageName + File.separator
					+ platform + File.separator
					+ version + File.separator
					+ packageName + File.separator
					+ md5Key + File.separator
					+ fileName;
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
