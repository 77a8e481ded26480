/*
 * Permission checks on integer power codes: project checks test list membership, while task checks
 * also grant a fixed set of codes when the project role list contains 3 (creator codes) or else 2
 * (member codes). The ShowTip variants run the same test and show a no-permission toast when it
 * fails.
 */
package com.torleto.pt.utils;

import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;

public class ProjectPowerCheckUtil {
    // 任务团队成员
    private static final int[] taskExecutor = new int[]{10, 11, 12, 18, 19, 20, 21, 22, 23, 50, 51, 52, 53};
    // 任务团队创建者
    private static final int[] taskCreator = new int[]{10, 11, 12, 16, 17, 18, 19, 20, 21, 22, 23, 50, 51, 52, 53};

    public static boolean check(int power, ArrayList<Integer> projectPowerLs) {
        if (projectPowerLs == null) return false;
        return projectPowerLs.contains(power);
    }

    public static boolean checkProjectPowerShowTip(int power, ArrayList<Integer> projectPowerLs) {
        // A null list returns false without the toast.
        if (projectPowerLs == null) return false;
        boolean result = projectPowerLs.contains(power);
        if (!result) {
            ToastUtils.toast("无操作权限");
        }
        return result;
    }

    public static boolean checkTaskPower(int power, ArrayList<Integer> taskPowerLs, ArrayList<Integer> taskProjectPowerLs) {
        if (taskPowerLs == null || taskProjectPowerLs == null) return false;
        boolean result = taskPowerLs.contains(power);
        // 3 is tested before 2, so a list with both uses the wider creator set; e.g. power 16 with
        // role list [2] falls back to taskPowerLs, but with [3] it is granted.
        if (taskProjectPowerLs.contains(3)) {
            for (int creatorEnable : taskCreator) {
                if (power == creatorEnable) {
                    return true;
                }
            }
        } else if (taskProjectPowerLs.contains(2)) {
            for (int executorEnable : taskExecutor) {
                if (power == executorEnable) {
                    return true;
                }
            }
        }
        return result;
    }

    public static boolean checkTaskPowerShowTip(int power, ArrayList<Integer> taskPowerLs, ArrayList<Integer> taskProjectPowerLs) {
        if (taskPowerLs == null || taskProjectPowerLs == null) return false;
        // Same decision as checkTaskPower, but the loops record a grant and break so the toast
        // check below still runs.
        boolean result = taskPowerLs.contains(power);
        if (taskProjectPowerLs.contains(3)) {
            for (int creatorEnable : taskCreator) {
                if (power == creatorEnable) {
                    result = true;
                    break;
                }
            }
        } else if (taskProjectPowerLs.contains(2)) {
            for (int executorEnable : taskExecutor) {
                if (power == executorEnable) {
                    result = true;
                    break;
                }
            }
        }
        if (!result) {
            ToastUtils.toast("无操作权限");
        }
        return result;
    }
}
