/*
 * Loads a native library by name: first with System.loadLibrary, and only if that throws
 * UnsatisfiedLinkError, by having NativeLibExtractor install the library file into a per-abi
 * directory under the app's files dir and loading it from there with System.load. The static log
 * helper writes formatted debug lines under one tag, and other classes of the package use it too.
 * DirLibStore keeps its abi as mutable state, so getLibPath and listLibNames resolve in whichever
 * abi createDir last set, or the constructor's one.
 */
package app.net.monitor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * Loads native libraries: by the system loader first, else extracted from the APKs into the app's
 * own storage.
 */
public final class Logger {
    private static final String TAG = "NativeLoader";

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void load(Context context, String libName) {
        try {
            // On success nothing else runs; any error other than UnsatisfiedLinkError propagates
            // to the caller.
            System.loadLibrary(libName);
            return;
        } catch (UnsatisfiedLinkError e) {
            log("loadLibrary(%s) failed: %s", libName, e.getMessage());
        }
        // Only the first, preferred abi names the directory, while the full list goes to the
        // extractor.
        String[] abis = Build.SUPPORTED_ABIS;
        String fileName = System.mapLibraryName(libName);
        NativeLoader.LibStore store = new DirLibStore(new File(context.getFilesDir(), "native_libs"), abis[0]);
        // For libName "foo" on arm64-v8a this creates files/native_libs/arm64-v8a, and libFile
        // becomes files/native_libs/arm64-v8a/libfoo.so.
        store.createDir(abis[0]);
        File libFile = new File(store.getLibPath(fileName));
        new NativeLibExtractor().install(context, abis, fileName, libFile);
        System.load(libFile.getAbsolutePath());
    }

    /**
     * Extracted libraries, one directory per abi under root; names resolve in the current abi's one.
     */
    static final class DirLibStore implements NativeLoader.LibStore {
        private final File root;
        private String abi;

        DirLibStore(File root, String abi) {
            this.root = root;
            this.abi = abi;
        }

        @Override
        public String[] listLibNames() {
            // File.list returns null when the directory is missing or not a directory, and that
            // becomes an empty array.
            String[] names = new File(getLibDir(abi)).list();
            return names != null ? names : new String[0];
        }

        @Override
        public void createDir(String abi) {
            this.abi = abi;
            new File(getLibDir(abi)).mkdirs();
        }

        @Override
        public void deleteLib(String libName) {
            new File(getLibPath(libName)).delete();
        }

        @Override
        public String getLibPath(String libName) {
            return new File(getLibDir(abi), libName).getAbsolutePath();
        }

        @Override
        public String getLibDir(String abi) {
            return new File(root, abi).getAbsolutePath();
        }
    }
}
