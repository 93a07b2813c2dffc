package app.net.monitor;

import android.content.Context;

import java.io.File;

public final class NativeLoader {

    /**
     * Each call creates a new Logger to perform the load.
     */
    public static void load(Context context, String libName) {
        new Logger().load(context, libName);
    }

    /**
     * Storage for extracted native libraries, kept in one directory per abi.
     */
    public interface LibStore {
        /**
         * list native library names.
         *
         * @return The library names.
         */
        String[] listLibNames();

        /**
         * create the directory for the given abi.
         *
         * @param abi The abi.
         */
        void createDir(String abi);

        /**
         * Remove the file of the given name from the native library storage.
         *
         * @param libName name of the lib
         */
        void deleteLib(String libName);

        /**
         * Return the actual path of the lib.
         *
         * @param libName The lib name.
         * @return The lib path.
         */
        String getLibPath(String libName);

        /**
         * Return the directory of native libs under the abi.
         *
         * @param abi The abi.
         * @return The actual dir.
         */
        String getLibDir(String abi);

    }

    /**
     * Implementations write libName into libFile. NativeLibExtractor searches the abis in the
     * order given and throws LibNotFoundException when no APK contains the library.
     */
    public interface LibInstallCallback {
        /**
         * 文件描述：安装 lib 文件的实际功能函数
         * 参数名称：context 上下文 libname libName 名字 libFile lib文件
         */
        void install(Context context, String[] abis, String libName, File libFile);
    }
}
