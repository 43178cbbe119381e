/*
 * Static helpers that ask the system whether this process is in an error state and whether the
 * main thread's message queue is stalled. getProcessErrorState checks once at once and then polls
 * every half second for about 20 s. Each check matches entries from getProcessesInErrorState
 * against Process.myPid() with the NOT_RESPONDING condition. isProcessCrashing does the same match
 * for CRASHED without waiting, and isRunningProcess looks for this pid in the running process
 * list. isHandlerBlocked measures how overdue the head message of the main looper's queue is; no
 * state is shared between calls beyond the logger.
 */
package com.wellevia.android.library.crashsdk.sigquit;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;

import com.wellevia.android.library.crashsdk.c.Logger2;

import java.lang.reflect.Field;
import java.util.List;

public class AnrDetector {
    private static final Logger2 logger = Logger2.create("CrashSDK.SigQuitCrashHandler");

    /**
     * 检查是否发生了ANR,并获得进程状态
     */
    public static ActivityManager.ProcessErrorStateInfo getProcessErrorState(ActivityManager activityManager){
        try {
            //先检查一下ANR, 如果当前没有只好等待一些时间
            ActivityManager.ProcessErrorStateInfo processErrorStateInfo = pollProcessErrorState(activityManager, 0);
            // A first pass with zero timeout makes one query, plus one 500 ms sleep, so an ANR the
            // system has already recorded returns without the long wait.
            if (processErrorStateInfo != null){
                return processErrorStateInfo;
            }
            // Second pass: 20000 / 500 gives 40 rounds, so up to 40 queries about 500 ms apart
            // before giving up with null.
            return pollProcessErrorState(activityManager, 20 * 1000);
        } catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查当前进程是否正在崩溃
     * */
    public static boolean isProcessCrashing(ActivityManager activityManager){
        // Without an ActivityManager the process counts as crashing, which makes
        // SigQuitCrashHandler drop the ANR event.
        if(activityManager == null) {
            return true;
        }
        List<ActivityManager.ProcessErrorStateInfo> errList =  activityManager.getProcessesInErrorState();
        if (errList != null && errList.size() > 0) {
            for(ActivityManager.ProcessErrorStateInfo processErrorStateInfo : errList){
                logger.debug("processErrorStateInfo.processName:" + processErrorStateInfo.processName);
                logger.debug("processErrorStateInfo.condition:" + processErrorStateInfo.condition);
                // Only an entry for this pid in CRASHED condition counts; a NOT_RESPONDING entry
                // for the same pid gives false here.
                if (processErrorStateInfo.pid == Process.myPid() && processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.CRASHED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**检查进程是否正常运行*/
    public static boolean isRunningProcess(ActivityManager activityManager){
        // A null manager is reported as running, while a null process list below is reported as
        // not running.
        if (activityManager == null){
            logger.debug("isRunningProcess activityManager == null");
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null){
            logger.debug("isRunningProcess runningAppProcesses == null");
            return false;
        }

        int pid = Process.myPid();

        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.pid == pid) {
                logger.debug("isRunningProcess process is running");
                return true;
            }
        }

        logger.debug("isRunningProcess process is not running");
        return false;
    }

    /** 检查进程ANR状态,最多等待 waitTimeoutMs 毫秒
     */
    private static ActivityManager.ProcessErrorStateInfo pollProcessErrorState(ActivityManager activityManager, long waitTimeoutMs){
        if (activityManager == null){
            return null;
        }

        int sleepTimeMs = 500;

        if (waitTimeoutMs < 0) {
            waitTimeoutMs = 0;
        }

        // Integer division: 20000 ms gives 40 rounds, and anything under 500 ms gives 0, which
        // still allows one round because the exit test runs after the first query.
        int waitTimes = (int) (waitTimeoutMs / sleepTimeMs);

        int checkTimes = 1;
        while(true){
            List<ActivityManager.ProcessErrorStateInfo> errList = activityManager.getProcessesInErrorState();
            if (errList != null && errList.size() > 0){
                for(ActivityManager.ProcessErrorStateInfo processErrorStateInfo : errList){
                    logger.debug("processErrorStateInfo.processName:" + processErrorStateInfo.processName);
                    logger.debug("processErrorStateInfo.condition:" + processErrorStateInfo.condition);
                    // Entries of other processes are ignored; only this pid with NOT_RESPONDING
                    // ends the poll.
                    if (processErrorStateInfo.pid == Process.myPid() && processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING){
                        return processErrorStateInfo;
                    }
                }
            } else {
                logger.debug("get getProcessesInErrorState failed times:" + checkTimes);
            }

            try {
                // The sleep also follows the last query, so a call that finds nothing lasts at
                // least 500 ms; an interrupt only cuts the current sleep short.
                Thread.sleep(sleepTimeMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Post-increment compares the number of finished rounds before bumping it, so the loop
            // makes max(waitTimes, 1) queries.
            if (checkTimes++ >= waitTimes) {
                return null;
            }
        }
    }

    /**
     * 是否TimeOut
     * */
    public static boolean isHandlerBlocked(long timeoutMs) {
        //android.os.Build.VERSION_CODES.M
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // Reads the private mMessages head of the main queue by reflection and compares
                // its due time with uptimeMillis. Example: due at 1000, now 7000, gives 6000,
                // which exceeds a 5000 timeout and returns true.
                MessageQueue queue = Looper.getMainLooper().getQueue();
                Field field = queue.getClass().getDeclaredField("mMessages");
                field.setAccessible(true);
                Message msg = (Message) field.get(queue);
                if (msg != null) {
                    // A due time of 0 is reported as not blocked.
                    if (msg.getWhen() != 0) {
                        long upTimeMillis = SystemClock.uptimeMillis() - msg.getWhen();
                        logger.debug("isHandlerBlock upTimeMillis:" + upTimeMillis);
                        return upTimeMillis > timeoutMs;
                    } else {
                        logger.debug("isHandlerBlock when is 0");
                        return false;
                    }
                } else {
                    logger.debug("isHandlerBlock message is null");
                    return false;
                }
            } catch (Exception e) {
                logger.debug("isHandlerBlock exception:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
