/*
 * Collects CPU facts from Build fields and /proc and /sys files: the hardware name, core count,
 * first core's top frequency and this process's CPU share. getCpuUsagePercent samples total and
 * process CPU time twice, 100 ms apart; the sampling helpers return 0 on unreadable or unparsable
 * files, and any 0 makes the usage 0.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Pattern;

public class CpuInfo {
    public static String getCpuHardware() {
        String hardWare = "NULL";
        // Two empty SoC fields join to just " ", which the checks below treat as empty.
        if (Build.VERSION.SDK_INT >= 31) {
            hardWare = Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        if (StringUtils.isEmpty(hardWare) || hardWare.equals(" ")) {
            try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String str;
                while ((str = br.readLine()) != null) {
                    // Each line containing "Hardware" overwrites the value, so the last one wins;
                    // a line without ": " throws and ends the scan with the value found so far.
                    if (str.contains("Hardware")) {
                        hardWare = str.split(": ")[1];
                    }
                }
            } catch (Exception ex) {
                Logger.e(ex.toString());
            }
        }
        if (StringUtils.isEmpty(hardWare) || hardWare.equals(" ")) {
            hardWare = Build.HARDWARE;
        }
        return hardWare;
    }

    public static int getCpuCoreCount() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches needs the whole name to match, so cpu0 to cpu7 give 8 while
                // cpufreq or cpuidle are skipped; an unreadable directory gives -1.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        int numberOfCores = -1;
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(new CpuFilter());
        if (null == files) {
            numberOfCores = -1;
        } else {
            numberOfCores = files.length;
        }
        return numberOfCores;
    }

    public static String getMaxCpuFreq() {
        String result = "NULL";
        try (BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String str = br.readLine();
            if (null != str) {
                // The number is divided by one million and printed with three decimals, e.g.
                // 2841600 gives "2.842"; the default locale may print a comma.
                long max = Long.parseLong(str);
                result = String.format(Locale.getDefault(), "%.3f", max / 1000000.0);
            }
        } catch (Exception ex) {
            result = "NULL";
        }
        return result;
    }

    public static double getCpuUsagePercent() {
        long start = 0;
        if (Build.VERSION.SDK_INT >= 26) {
            start = getCpuStateTime();
        } else {
            start = getTotalCpuTime();
        }
        long processStart = getProcessCpuTime();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long end = 0;
        if (Build.VERSION.SDK_INT >= 26) {
            end = getCpuStateTime();
        } else {
            end = getTotalCpuTime();
        }
        long processEnd = getProcessCpuTime();
        if (start == 0 || processStart == 0 || end == 0 || processEnd == 0) {
            return 0;
        }
        double process = processEnd - processStart;
        double total = end - start;
        // Process delta over total delta times 100, e.g. 5 process ticks against 50 total ticks
        // gives 10.0.
        return process / 1.0 / total / 1.0 * 100;
    }

    public static long getTotalCpuTime() {
        long totalTime = 0;
        try (RandomAccessFile rfile = new RandomAccessFile("/proc/stat", "r")) {
            String str = rfile.readLine();
            if (str != null) {
                // The first /proc/stat line has two spaces after "cpu", so splitting on one space
                // leaves an empty string at index 1 and the user, nice, system, idle, iowait, irq
                // and softirq counts at indexes 2 to 8.
                String[] times = str.split(" ");
                totalTime = Long.parseLong(times[2]) + Long.parseLong(times[3])
                        + Long.parseLong(times[4]) + Long.parseLong(times[5])
                        + Long.parseLong(times[6]) + Long.parseLong(times[7])
                        + Long.parseLong(times[8]);
            } else {
                totalTime = 0;
            }

        } catch (Exception ex) {
        }
        return totalTime;
    }

    public static long getProcessCpuTime() {
        long cpuTime = 0;
        try (RandomAccessFile rfile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")) {
            String line = rfile.readLine();
            if (line != null) {
                String[] stats = line.split(" ");
                // Indexes 13 and 14 hold the process's user and system CPU time.
                cpuTime = Long.parseLong(stats[13]) + Long.parseLong(stats[14]);
            } else {
                cpuTime = 0;
            }
        } catch (Exception ex) {
        }
        return cpuTime;
    }

    private static long getCpuStateTime() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        long cpuTime = 0;
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(new CpuFilter());
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            try (RandomAccessFile rfile = new RandomAccessFile(file.getAbsoluteFile() + "/cpufreq/stats/time_in_state", "r")) {
                String line = "";
                while ((line = rfile.readLine()) != null) {
                    // Each time_in_state line is a frequency and the time spent at it, so the
                    // second column is summed over every readable core.
                    cpuTime += Long.parseLong(line.split(" ")[1]);
                }
            } catch (Exception ex) {
                // an unreadable core (e.g. offline) is left out; the loop goes on
            }
        }
        return cpuTime;
    }
}
