/*
 * Finds the current process's name, first by matching its pid in ActivityManager's running-process
 * list and then by reading /proc/<pid>/cmdline. An empty string means neither lookup worked.
 */
package com.daldelio.framework.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

public class ProcessNameHelper {

    public ProcessNameHelper() {
    }

    public String getProcessName(Context context) {
        int pid = Process.myPid();
        // A null context or a non-positive pid skips both lookups and returns "".
        if (context != null && pid > 0) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    ActivityManager.RunningAppProcessInfo p = null;
                    try {
                        for (ActivityManager.RunningAppProcessInfo proc : processes) {
                            if (proc.pid == pid) {
                                p = proc;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        p = null;
                    }
                    // When no entry matches the pid, or the scan threw, the /proc read below is
                    // tried.
                    if (p != null) {
                        return p.processName;
                    }
                }
            }

            // Fall back to reading the process name from /proc/<pid>/cmdline
            byte[] cmdLine = new byte[128];

            FileInputStream stream = null;
            try {
                stream = new FileInputStream("/proc/" + pid + "/cmdline");
                int readLen = stream.read(cmdLine);
                if (readLen > 0) {
                    for (int i = 0; i < readLen; i++) {
                        // Cuts the name at the first NUL or at any byte of 128 or above, since the
                        // signed check for 0 and below catches both. For example, "com.app:remote"
                        // followed by NUL and its arguments yields "com.app:remote", and at most
                        // 128 bytes are read.
                        if ((cmdLine[i] & 0xff) > 128 || cmdLine[i] <= 0) {
                            readLen = i;
                            break;
                        }
                    }

                    return new String(cmdLine, 0, readLen);
                }
            } catch (Exception e) {
                // A failed open or read returns "", and an empty file also ends with "" through
                // the final return.
                return "";
            } finally {
                if(stream != null){
                    try {
                        stream.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
        return "";
    }
}
