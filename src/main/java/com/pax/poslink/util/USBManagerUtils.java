/*
 * Checks whether a USB device, given by its device-node name, has a driver whose resolved path
 * contains ttyPos, or exposes the tty that /dev/ttyPos0 resolves to. isTtyPos0 takes a bus digit
 * and a device number from the name. findDeviceDirByDevnum then finds the matching directory under
 * /sys/bus/usb/devices by reading each devnum file. isPosDeviceDriverBound inspects that entry and
 * its interface entries, first through their driver link and then through matchesPos0Tty. Each
 * failure along the way is logged and reported as false, and no state is kept between calls.
 */
package com.pax.poslink.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class USBManagerUtils {

    /**
     * Returns true at the first matching entry. An entry matches if its driver link resolves to a
     * path containing ttyPos, or if its tty folder lists the node behind /dev/ttyPos0. A cdc_acm
     * driver on its own is only logged, and the tty check still runs for that entry.
     */
    private static boolean isPosDeviceDriverBound(File usbDevicesDir, String prefix, int devnum) {
        String deviceDirName = findDeviceDirByDevnum(usbDevicesDir, prefix, devnum);
        Log.w("USBManagerUtils", "Resolved device path: " + deviceDirName);

        if (deviceDirName == null) {
            return false;
        }
        
        // The directory is listed a second time because findDeviceDirByDevnum returns only the
        // device's own name, and sysfs lists interface entries beside it rather than inside it.
        File[] dirs = usbDevicesDir.listFiles();
        if (dirs == null) {
            return false;
        }

        for (File dir : dirs) {
            if (dir.isDirectory()) {
                // The device entry and its interfaces (named device:config.interface) are tried;
                // another port or a child device whose name only starts the same is not.
                if (!dir.getName().equals(deviceDirName) && !dir.getName().startsWith(deviceDirName + ":")) {
                    continue;
                }

                String driverPath = "/sys/bus/usb/devices/" + dir.getName() + "/driver";
                try {
                    File driverLink = new File(driverPath);
                    // getCanonicalPath follows the driver symlink, so the check sees the real
                    // driver directory path instead of the link name.
                    String realPath = driverLink.getCanonicalPath();
                    Log.w("USBManagerUtils", "Driver path: " + realPath);
                    if (realPath.contains("ttyPos")) {
                        return true;
                    } else if (realPath.contains("cdc_acm")) {
                        Log.w("USBManagerUtils", "Found cdc_acm driver");
                    }
                } catch (IOException e) {
                    Log.e("USBManagerUtils", "Failed to resolve driver path", e);
                }

                // This step is also reached after the driver check failed or threw, so an
                // interface bound to another driver can still match through its tty entries.
                File ttyFolder = new File("/sys/bus/usb/devices/" + dir.getName() + "/tty");
                if (ttyFolder.exists()) {
                    if (matchesPos0Tty(ttyFolder)) {
                        return true; // Stop searching after match found
                    }
                }
            }
        } // for

        return false;
    }

    /**
     * For example, if /dev/ttyPos0 links to /dev/ttyACM0, the name compared is ttyACM0, and a tty
     * folder holding a ttyACM0 entry matches. /dev/ttyPos0 is resolved again on every call, and an
     * IOException while resolving gives false.
     */
    private static boolean matchesPos0Tty(File ttyFolder) {
        try {
            File ttyPos0 = new File("/dev/ttyPos0");
            String canonicalPath = ttyPos0.getCanonicalPath();
            // strip the leading "/dev/"
            String name = canonicalPath.substring(5);
            Log.w("USBManagerUtils", "ttyPos0 real path: " + canonicalPath);

            File[] files = ttyFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    Log.w("USBManagerUtils", "Found tty: " + file.getName());
                    if (file.getName().equals(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Log.e("USBManagerUtils", "Failed to resolve ttyPos0 path", e);
        }
        return false;
    }

    public static boolean isTtyPos0(String deviceName) {
        // The 18-character minimum makes sure both substrings below exist: index 15 for the bus
        // digit, and at least one character from index 17 on.
        if (deviceName == null || deviceName.length() < 18) {
            Log.w("USBManagerUtils", "Invalid deviceName: " + deviceName);
            return false;
        }

        try {
            // takes the bus digit at index 15 and the device number from index 17 on
            String prefix = deviceName.substring(15, 16);
            // For /dev/bus/usb/001/002, prefix becomes "1" and devnum becomes 2. Only the last bus
            // digit is kept, so buses 1 and 11 give the same prefix. A non-numeric tail throws
            // here and lands in the catch below.
            int devnum = Integer.parseInt(deviceName.substring(17));

            File usbDevicesDir = new File("/sys/bus/usb/devices/");
            return isPosDeviceDriverBound(usbDevicesDir, prefix, devnum);
        } catch (Exception e) {
            Log.e("USBManagerUtils", "Error parsing deviceName: " + deviceName, e);
            return false;
        }
    }

    /**
     * Returns the name of the first directory, in listFiles order, whose name starts with prefix
     * and whose devnum file's first line, trimmed, parses to targetDevnum; returns null when none
     * does. Entries without a devnum file are passed over, and unreadable or non-numeric files are
     * logged and skipped. Prefix "1" also admits names starting with "10" or "11".
     */
    private static String findDeviceDirByDevnum(File usbDevicesDir, String prefix, int targetDevnum) {
        File[] dirs = usbDevicesDir.listFiles();
        if (dirs == null) return null;

        for (File dir : dirs) {
            if (dir.isDirectory()) {
                if (!dir.getName().startsWith(prefix)) {
                    continue;
                }

                File devnumFile = new File(dir, "devnum");
                if (devnumFile.exists()) {
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(new FileInputStream(devnumFile), "UTF-8"))) {
                        String line = br.readLine();
                        if (line != null) {
                            int devnum = Integer.parseInt(line.trim());
                            if (targetDevnum == devnum) {
                                return dir.getName();
                            }
                        }
                    } catch (IOException | NumberFormatException e) {
                        Log.e("USBManagerUtils", "Error reading devnum from " + devnumFile.getPath(), e);
                    }
                }
            }
        }
        return null;
    }
}
