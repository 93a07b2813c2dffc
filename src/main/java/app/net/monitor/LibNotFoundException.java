package app.net.monitor;

import java.util.Arrays;

/**
 * No APK holds the native library for any of the abis asked for.
 */
public final class LibNotFoundException extends RuntimeException {

    public LibNotFoundException(String libName, String[] requestedAbis, String[] abisFoundInApk) {
        super("Could not find '" + libName + "'. Looked for: " + Arrays.toString(requestedAbis)
                + ", but only found: " + Arrays.toString(abisFoundInApk) + ".");
    }
}
