package net.quavetec.networkcore.core.util;

public class PluginUtil {

    /**
     * Compares two dotted versions part by part as numbers, a missing part counting as 0, so 1.10
     * is newer than 1.9 and 1.0 equals 1.
     *
     * @return true when reported is newer than installed
     */
    public static boolean isVersionGreater(String installed, String reported) {
        String[] installedParts = installed.trim().split("\\.");
        String[] reportedParts = reported.trim().split("\\.");
        for (int i = 0; i < Math.max(installedParts.length, reportedParts.length); i++) {
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
            int reportedPart = i < reportedParts.length ? Integer.parseInt(reportedParts[i]) : 0;
            if (reportedPart != installedPart) {
                return reportedPart > installedPart;
            }
        }
        return false;
    }

}
