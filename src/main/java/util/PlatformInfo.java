package util;

public final class PlatformInfo {
    public static String label;
}
