/*
 * Installs a native library by copying it out of the app's base and split APKs. install asks
 * findLibInApk for the first lib/<abi>/<libName> entry, trying the given ABIs in order within each
 * APK, then copies it to libFile, checking the copied byte count against the file length and
 * retrying up to five times. When no APK holds the library, listAbis collects the ABI folders that
 * do contain it and a LibNotFoundException carries them. The ZipFile found stays open inside an
 * ApkEntry until install's finally closes it.
 */
package app.net.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibExtractor implements NativeLoader.LibInstallCallback {

    /**
     * copy input stream to output stream.
     *
     * @param input  原始输入流
     * @param output 目标输出流
     * @return 实际copy的byte个数
     * @throws IOException 文件操作失败
     */
    private static long copyStream(final InputStream input, final OutputStream output) throws IOException {
        // Copies in 4096-byte chunks until read returns -1 and returns the total, which install
        // compares with the file length.
        final byte[] buffer = new byte[4096];
        int n = 0;
        long count = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        output.flush();
        return count;
    }

    private static ApkEntry findLibInApk(final Context context, final String[] abis, final String libName) {
        final String[] apks = getApkPaths(context);
        // 逐个apk进行查找
        for (final String apk : apks) {
            // 打开apk失败时最多重试5次
            ZipFile zip = null;
            // Each APK is opened up to five times; if all fail, zip stays null and that APK is
            // skipped.
            for (int i = 0; i < 5; i++) {
                try {
                    zip = new ZipFile(new File(apk), ZipFile.OPEN_READ);
                    break;
                } catch (final IOException e) {
                    // retry
                }
            }
            if (zip != null) {
                // 逐个abi进行查找
                for (int i = 0; i < 5; i++) {
                    for (final String abi : abis) {
                        // ABIs are tried in the order given, so the first listed ABI present in
                        // this APK wins; File.separatorChar is '/' on Android, matching zip entry
                        // names.
                        final String entryPath = "lib" + File.separatorChar + abi + File.separatorChar + libName;
                        Logger.log("Looking for %s in APK %s...", entryPath, apk);
                        final ZipEntry entry = zip.getEntry(entryPath);
                        if (entry != null) {
                            // The zip is left open for the caller to read from and close.
                            return new ApkEntry(zip, entry);
                        }
                    }
                }
                // 当前apk未查到，关闭
                try {
                    // Only an APK without a match is closed here.
                    zip.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
        }
        // apk里都没有
        return null;
    }

    private static void closeQuietly(final Closeable cl) {
        if (cl != null) {
            try {
                cl.close();
            } catch (final IOException e) {
                // ignore
            }
        }
    }

    private static String[] getApkPaths(final Context context) {
        final ApplicationInfo ai = context.getApplicationInfo();
        // splitSourceDirs exists from API 21; the base APK is always first, so it is searched
        // before any split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ai.splitSourceDirs != null
                && ai.splitSourceDirs.length != 0) {
            final String[] apks = new String[ai.splitSourceDirs.length + 1];
            apks[0] = ai.sourceDir;
            System.arraycopy(ai.splitSourceDirs, 0, apks, 1, ai.splitSourceDirs.length);
            return apks;
        } else {
            return new String[]{
                    ai.sourceDir
            };
        }
    }

    private static String[] listAbis(final Context context, final String libName) {
        // Group 1 captures the single folder between lib/ and libName; for example, entry
        // lib/arm64-v8a/libfoo.so with libName libfoo.so yields arm64-v8a.
        final Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)"
                + File.separatorChar + libName);
        final Set<String> names = new HashSet<String>();
        for (final String apk : getApkPaths(context)) {
            ZipFile zip;
            try {
                // An APK that cannot be opened is skipped here, not retried.
                zip = new ZipFile(new File(apk), ZipFile.OPEN_READ);
            } catch (final IOException e) {
                continue;
            }
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final Matcher m = pattern.matcher(entry.getName());
                if (m.matches()) {
                    names.add(m.group(1));
                }
            }
            closeQuietly(zip);
        }
        // The HashSet drops ABIs repeated across APKs, so the result has no duplicates and no
        // fixed order.
        return names.toArray(new String[names.size()]);
    }

    @Override
    public final void install(final Context context, final String[] abis, final String libName, final File libFile) {
        final NativeLibExtractor.ApkEntry entry = findLibInApk(context, abis, libName);
        String[] abiList = null;
        try {
            if (entry != null) {
                for (int i = 0; i < 5; i++) {
                    Logger.log("Found %s! Extracting...", libName);
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        // The target file is created if missing; if creation fails, the attempt is
                        // used up without copying.
                        if (libFile.exists() || libFile.createNewFile()) {
                            inputStream = entry.zipFile.getInputStream(entry.zipEntry);
                            outputStream = new FileOutputStream(libFile);
                            final long copied = copyStream(inputStream, outputStream);
                            ((FileOutputStream) outputStream).getFD().sync();
                            final long filesize = libFile.length();
                            // A size mismatch retries the copy into the same file; after five
                            // failed attempts install returns without throwing.
                            if (copied != filesize) {
                                continue;
                            } else {
                                // Readable and executable by everyone, writable by the owner only.
                                libFile.setReadable(true, false);
                                libFile.setExecutable(true, false);
                                libFile.setWritable(true);
                                // The return still runs both finally blocks, which close the
                                // streams and the APK.
                                return;
                            }
                        }
                    } catch (final IOException e) {
                        // ignore
                    } finally {
                        closeQuietly(inputStream);
                        closeQuietly(outputStream);
                    }
                }
            } else {
                try {
                    // If listing itself fails, the exception text is reported in place of the ABI
                    // list.
                    abiList = listAbis(context, libName);
                } catch (final Exception e2) {
                    abiList = new String[]{
                            e2.toString()
                    };
                }
                throw new LibNotFoundException(libName, abis, abiList);
            }
        } finally {
            // 无论成功与否都关闭apk
            try {
                // Closes the APK held by entry on every exit path, including after exhausted
                // retries; when nothing was found there is nothing to close.
                if (entry != null && entry.zipFile != null) {
                    entry.zipFile.close();
                }
            } catch (final IOException e2) {
                // ignore
            }
        }
    }

    /**
     * Pairs a found entry with its still-open ZipFile so install can read it and close the archive
     * afterwards.
     */
    static final class ApkEntry {
        public ZipEntry zipEntry;
        public ZipFile zipFile;

        public ApkEntry(final ZipFile zipFile, final ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
