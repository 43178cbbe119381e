/*
 * Snapshots the device for crash reports. generateCore fills the device id, the whole-hour UTC
 * offset, the Build brand and model (the model doubles as deviceName), the screen size, the ABI, a
 * root flag and a ROM string. generate calls generateCore and then adds the OS release, IP,
 * network type, locale country and language, disk, RAM and battery figures, and orientation. Both
 * dereference CrashCore.sContext, so it must be set first. The BatteryUtils, ConfigLoader and
 * DeviceUtils2 helpers perform the underlying reads.
 */
package com.wellevia.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellevia.android.library.crashsdk.util.BatteryUtils;
import com.wellevia.android.library.crashsdk.util.ConfigLoader;
import com.wellevia.android.library.crashsdk.util.DeviceUtils2;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Implements JsonData like AppInfoData and CrashInfoData. Every field has a setter, so the output
 * of generate can be adjusted before use.
 */
public class DeviceInfoData implements JsonData {
	private String deviceId;

	/**
	 * Whole hours offset from UTC, computed in generateCore; fractional-hour zones are truncated.
	 */
	private int timeZone;

	private String deviceType;

	private String deviceModel;

	private String deviceSys;

	private String deviceName;

	private String deviceIp;

	private String diskTotal;

	private String diskFree;

	private String ramTotal;

	private String ramFree;

	private String ramUsage;

	private String batteryFree;

	private String netType;

	/**
	 * 1 for portrait and 2 for every other configuration orientation; see generate.
	 */
	private int orientation;

	private String screenResolution;

	private String language;

	private String country;

	private String arch;

	/**
	 * 1 when ConfigLoader.isRooted() returns true, otherwise 0.
	 */
	private int root;

	private String rom;

	private String gpuList;

	public String getArch () {
		return arch;
	}

	public String getBatteryFree () {
		return batteryFree;
	}

	public String getCountry () {
		return country;
	}

	public String getDeviceId () {
		return deviceId;
	}

	public String getDeviceIp () {
		return deviceIp;
	}

	public String getDeviceModel () {
		return deviceModel;
	}

	public String getDeviceName () {
		return deviceName;
	}

	public String getDeviceSys () {
		return deviceSys;
	}

	public String getDeviceType () {
		return deviceType;
	}

	public String getDiskFree () {
		return diskFree;
	}

	public String getDiskTotal () {
		return diskTotal;
	}

	public String getGpuList () {
		return gpuList;
	}

	public String getLanguage () {
		return language;
	}

	public String getNetType () {
		return netType;
	}

	public int getOrientation () {
		return orientation;
	}

	public String getRamFree () {
		return ramFree;
	}

	public String getRamTotal () {
		return ramTotal;
	}

	public String getRamUsage () {
		return ramUsage;
	}

	public String getRom () {
		return rom;
	}

	public int getRoot () {
		return root;
	}

	public String getScreenResolution () {
		return screenResolution;
	}

	public int getTimeZone () {
		return timeZone;
	}

	public void setArch (String arch) {
		this.arch = arch;
	}

	public void setBatteryFree (String batteryFree) {
		this.batteryFree = batteryFree;
	}

	public void setCountry (String country) {
		this.country = country;
	}

	public void setDeviceId (String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceIp (String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public void setDeviceModel (String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceName (String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceSys (String deviceSys) {
		this.deviceSys = deviceSys;
	}

	public void setDeviceType (String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDiskFree (String diskFree) {
		this.diskFree = diskFree;
	}

	public void setDiskTotal (String diskTotal) {
		this.diskTotal = diskTotal;
	}

	public void setGpuList (String gpuList) {
		this.gpuList = gpuList;
	}

	public void setLanguage (String language) {
		this.language = language;
	}

	public void setNetType (String netType) {
		this.netType = netType;
	}

	public void setOrientation (int orientation) {
		this.orientation = orientation;
	}

	public void setRamFree (String ramFree) {
		this.ramFree = ramFree;
	}

	public void setRamTotal (String ramTotal) {
		this.ramTotal = ramTotal;
	}

	public void setRamUsage (String ramUsage) {
		this.ramUsage = ramUsage;
	}

	public void setRom (String rom) {
		this.rom = rom;
	}

	public void setRoot (int root) {
		this.root = root;
	}

	public void setScreenResolution (String screenResolution) {
		this.screenResolution = screenResolution;
	}

	public void setTimeZone (int timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public String toString() {
		return "DeviceInfoJSON{" +
			"deviceId='" + deviceId + '\'' +
			", timeZone=" + timeZone +
			", deviceType='" + deviceType + '\'' +
			", deviceModel='" + deviceModel + '\'' +
			", deviceSys='" + deviceSys + '\'' +
			", deviceName='" + deviceName + '\'' +
			", deviceIp='" + deviceIp + '\'' +
			", diskTotal='" + diskTotal + '\'' +
			", diskFree='" + diskFree + '\'' +
			", ramTotal='" + ramTotal + '\'' +
			", ramFree='" + ramFree + '\'' +
			", ramUsage='" + ramUsage + '\'' +
			", batteryFree='" + batteryFree + '\'' +
			", orientation=" + orientation +
			", screenResolution='" + screenResolution + '\'' +
			", language='" + language + '\'' +
			", country='" + country + '\'' +
			", arch='" + arch + '\'' +
			", netType='" + netType + '\'' +
			", root=" + root +
			", rom='" + rom + '\'' +
			", gpuList='" + gpuList + '\'' +
			'}';
	}

	/**
	 * The three ints are compared first, and all nineteen String fields go through Objects.equals,
	 * so null matches null. Every field takes part, and hashCode hashes the same twenty-two
	 * fields.
	 */
	@Override
	public boolean equals (Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj != null && DeviceInfoData.class == obj.getClass()) {
			final DeviceInfoData that = (DeviceInfoData) obj;

			return timeZone == that.timeZone &&
				orientation == that.orientation &&
				root == that.root &&
				Objects.equals(deviceId, that.deviceId) &&
				Objects.equals(deviceType, that.deviceType) &&
				Objects.equals(deviceModel, that.deviceModel) &&
				Objects.equals(deviceSys, that.deviceSys) &&
				Objects.equals(deviceName, that.deviceName) &&
				Objects.equals(deviceIp, that.deviceIp) &&
				Objects.equals(diskTotal, that.diskTotal) &&
				Objects.equals(diskFree, that.diskFree) &&
				Objects.equals(ramTotal, that.ramTotal) &&
				Objects.equals(ramFree, that.ramFree) &&
				Objects.equals(ramUsage, that.ramUsage) &&
				Objects.equals(batteryFree, that.batteryFree) &&
				Objects.equals(screenResolution, that.screenResolution) &&
				Objects.equals(language, that.language) &&
				Objects.equals(country, that.country) &&
				Objects.equals(arch, that.arch) &&
				Objects.equals(netType, that.netType) &&
				Objects.equals(rom, that.rom) &&
				Objects.equals(gpuList, that.gpuList);
		}

		return false;
	}

	@Override
	public int hashCode () {
		return Objects.hash(
			deviceId, timeZone, deviceType, deviceModel, deviceSys,
			deviceName, deviceIp, diskTotal, diskFree, ramTotal, ramFree, ramUsage, batteryFree,
			orientation, screenResolution, language, country, arch, netType, root, rom, gpuList
		);
	}

	/**
	 * Starts from generateCore so the identity fields are set, then adds the fields generateCore
	 * leaves unset. Each call invokes the helpers again, so the disk, RAM, battery, network and
	 * orientation values are read at call time rather than cached in this class.
	 */
	public static DeviceInfoData generate () {
		final DeviceInfoData data = generateCore();

		data.deviceSys = Build.VERSION.RELEASE;
		data.deviceIp = DeviceUtils2.getIpAddress();
		// The network-type, RAM and battery helpers need the context, while the disk helpers and
		// the IP lookup take none.
		data.netType = ConfigLoader.getNetType(CrashCore.sContext);
		// Country and language both come from Locale.getDefault(), so they follow the default
		// locale at call time, for example "US" and "en".
		data.country = Locale.getDefault().getCountry();
		data.diskTotal = BatteryUtils.getDiskTotal();
		data.diskFree = BatteryUtils.getDiskFree();
		data.ramTotal = BatteryUtils.getRamTotal(CrashCore.sContext);
		data.ramFree = BatteryUtils.getRamFree(CrashCore.sContext);
		data.ramUsage = BatteryUtils.getRamUsage(CrashCore.sContext);
		data.batteryFree = BatteryUtils.getBatteryFree(CrashCore.sContext);

		// Maps Configuration.ORIENTATION_PORTRAIT to 1. Landscape, square and undefined all fall
		// through to 2, so 2 does not strictly mean landscape.
		int ori = CrashCore.sContext.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			data.orientation = 1;
		} else {
			data.orientation = 2;
		}

		data.language = Locale.getDefault().getLanguage();
		// gpuList stays an empty string; no GPU data is gathered here.
		data.gpuList ="";

		return data;
	}

	public static DeviceInfoData generateCore () {
		final DeviceInfoData data = new DeviceInfoData();

		data.deviceId = ConfigLoader.getDeviceId(CrashCore.sContext);
		// 时区 = 时间/3600000毫秒
		int timeZoneRawOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);

		// getOffset includes any daylight saving in effect now, and int division truncates toward
		// zero. For example, +5:30 (19800000 ms) gives 5, -3:30 (-12600000 ms) gives -3, and +9:00
		// gives 9.
		data.timeZone = timeZoneRawOffset;
		data.deviceType = Build.BRAND;
		data.deviceModel = Build.MODEL;
		// deviceName is a copy of Build.MODEL, not a separately read device name.
		data.deviceName = data.deviceModel;

		// Reads the default display's metrics through WindowManager. The result is formatted as
		// width*height, for example 1080*2400.
		WindowManager wm = (WindowManager) CrashCore.sContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		data.screenResolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
		data.arch = Build.CPU_ABI;
		// Encodes the root check as 1 or 0 so the field stays an int.
		data.root = ConfigLoader.isRooted()?1:0;
		data.rom = ConfigLoader.getRom();
		data.gpuList = "";

		return data;
	}
}
