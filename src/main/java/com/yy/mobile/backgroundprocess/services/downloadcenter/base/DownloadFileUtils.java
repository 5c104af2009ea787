/*
 * Static helpers for downloads. They clean file names, extract a zip holding one file to a target
 * path, report disk space in KB, run small HTTP checks, and take uppercase-hex fingerprints of a
 * file's first and last 64 bytes. The helpers share only constants; getFileFromTask reads the
 * "path" and "filename" keys that DownloadTaskInfo.buildTask writes. Most failures are swallowed
 * and turned into null, "", false or true (isScreenOn). unzipFile instead reports each failure as
 * an UnzipError.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFileUtils {
    public static final String UNZIP_SUFFIX = "unzip";
    /**
     * Each entry is replaced by one space in sanitizeFileName, so a two-character entry that comes
     * before its one-character form changes the result. For example, "a||b" becomes "a b" and not
     * "a  b".
     */
    private static final String[] ILLEGAL_CHARS = {
            "'",
            "<",
            ">",
            "%",
            "\"\"",
            ",",
            ";",
            "||",
            "[",
            "]",
            "&",
            "*",
            "/",
            "|",
            "\"",
            ":",
            "\\",
            "?",
            "【",
            "】"
    };

    public static final int MAX_FILE_NAME_LENGTH = 255;
    public static final String TEMP_SUFFIX = ".temp";


    /**
     * 255 minus the five characters of ".temp" gives 250, so a name can take the temp suffix and
     * still fit the 255 limit.
     */
    public final static int MAX_NAME_LENGTH = MAX_FILE_NAME_LENGTH - TEMP_SUFFIX
            .length();

    /**
     * Steps run in a fixed order: FileUtils validation, replacing illegal characters, trim, the
     * leading-dot prefix, then truncation. Because trim comes first, " .cfg" is seen as ".cfg" and
     * gets the prefix. A name made only of illegal characters comes back "". A null or empty name
     * is returned unchanged.
     */
    public static String sanitizeFileName(String name) {
        if (!StringUtils.isEmpty(name)) {
            if (!FileUtils.isValidFileName(name)) {
                name = FileUtils.toValidFileName(name);
            }
            String[] illegalChars = ILLEGAL_CHARS;
            for(String illegalChar : illegalChars) {
                if(name.contains(illegalChar)) {
                    name = name.replace(illegalChar, " ");
                }
            }
            name = name.trim();

            // Rename file start with '.'
            if (name.startsWith(".")) {
                // add common prefix for the files stars with '.'
                name = "YYDownload_temp" + name;
            }

            int maxNameLen = MAX_NAME_LENGTH;
            if (name.length() >= maxNameLen) {
                name = truncateFileName(name, maxNameLen);
            }
        }
        return name;
    }

    /**
     * Cuts a name down to maxLen while keeping its extension. For example, with maxLen 10,
     * "abcdefghijkl.txt" gives ext "txt", extLen 4 and truncatedLen 6, so the result is
     * "abcdef.txt". If the extension needs more room than maxLen, or there is none, the name is
     * simply cut to maxLen.
     */
    public static String truncateFileName(String name, int maxLen) {
        if (name == null || name.length() < maxLen || maxLen <= 0) {
            return name;
        }
        String ext = getFileExtension(name);
        if (ext == null) {
            return name.substring(0, maxLen);
        }
        int extLen = ext.length() + 1; // reserve one for '.'
        int truncatedLen = maxLen - extLen;
        if (truncatedLen < 0) {
            return name.substring(0, maxLen);
        }
        return name.substring(0, truncatedLen) + "." + ext;
    }

    /**
     * Returns the text after the last dot, such as "gz" for "archive.tar.gz". A dot at index 0
     * (".cfg") or as the last character ("a.") gives null, so truncateFileName treats those names
     * as having no extension.
     */
    public static String getFileExtension(String name) {
        String extension = null;
        if (name != null) {
            // keep file extension
            int lastIndexOfDot = name.lastIndexOf('.');
            if (lastIndexOfDot > 0 && lastIndexOfDot != name.length() - 1) {
                extension = name.substring(lastIndexOfDot + 1);
            }
        }
        return extension;
    }

    /**
     * Extracts into a sibling folder named after the zip plus "unzip" (a.zip becomes a.zipunzip)
     * and requires exactly one extracted regular file. That file replaces any file or folder at
     * unzipedFilePath, and the temporary folder is then deleted.
     */
    public static void unzipFile(String zipedFilePath, String unzipedFilePath) throws UnzipError {
        if (!StringUtils.isEmpty(zipedFilePath) && !StringUtils.isEmpty(unzipedFilePath)) {
            File zipedFile = new File(zipedFilePath);
            // check zip file
            if (!zipedFile.exists()) {
                throw new UnzipError("file to unzip " + zipedFile.getPath() +
                        "not existed");
            }

            String tempParent = zipedFile.getParent();

            File tempRoot = new File(tempParent, zipedFile.getName() + UNZIP_SUFFIX);
            // check unziped directory
            if (tempRoot.exists()) {
                // A plain file sitting at the temporary path is swapped for a folder. An existing
                // folder there is handed to FileUtils.deleteDir before extraction.
                if (tempRoot.isFile()) {
                    tempRoot.delete();
                    tempRoot.mkdir();
                } else if (tempRoot.isDirectory()) {
                    FileUtils.deleteDir(tempRoot.getPath());
                }
            } else {
                tempRoot.mkdir();
            }

            File[] files = null;

            try {
                files =
                        FileUtils.unzip(zipedFilePath, tempRoot.getPath(), "");
            } catch (IOException e) {
                deleteRecursively(tempRoot);
                Logger2.error(DownloadFileUtils.class,
                        "DynamicLoad, unzip so error: " + e.toString());
                throw new UnzipError(null, e); // zip error
            }

            // A zip with zero entries or several entries fails here; for example, two entries give
            // "unziped files count 2".
            if ((files == null) || (files.length != 1)) {
                throw new UnzipError("unziped files count " +
                        ((files != null) ? files.length : 0));
            } else {
                boolean unzipFileExisted = files[0].exists();
                boolean unzipFileIsFolder = files[0].isDirectory();
                if(unzipFileExisted && !unzipFileIsFolder) {
                    File unzipedFile = new File(unzipedFilePath);
                    // check unziped directory
                    if(unzipedFile.exists()) {
                        if (unzipedFile.isFile()) {
                            unzipedFile.delete();
                        } else if (unzipedFile.isDirectory()) {
                            deleteRecursively(unzipedFile);
                        }
                    }
                    boolean renameStatus = files[0].renameTo(unzipedFile);
                    // The temporary folder is deleted before the rename result is checked, so it
                    // is removed whether or not the rename worked.
                    deleteRecursively(tempRoot);
                    if(!renameStatus) {
                        throw new UnzipError("renameTo error:" +
                                unzipedFile.getPath() +
                                " origin:" + files[0].getPath());
                    }
                } else if(!unzipFileExisted) {
                    throw new UnzipError("unziped file not existed :" +
                            files[0].getPath());
                } else {
                    throw new UnzipError("unziped file is dir");
                }
            }
            return;
        } else {
            throw new UnzipError("filePath empty");
        }
    }

    /**
     * Null is ignored. A folder's contents go through FileUtils.deleteDir first, because
     * File.delete removes only empty folders, and then the entry itself is deleted.
     */
    public static void deleteRecursively(final File fileOrDirectory) {
        if(fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            FileUtils.deleteDir(fileOrDirectory.getPath());
        }
        fileOrDirectory.delete();
    }

    /**
     * Returns null for a null task or when "path" or "filename" is missing, since getString
     * returns "" for a missing key and the empty check rejects it.
     */
    public static File getFileFromTask(final DownloadTaskInfo taskInfo) {
        File file = null;
        if(taskInfo != null) {
            String savePath = taskInfo.getString("path");
            String name = taskInfo.getString("filename");
            if (!StringUtils.isEmpty(savePath) && !StringUtils.isEmpty(name)) {
                file = new File(savePath, name);
            }
        }
        return file;
    }

    /**
     * Returns "" for an empty or malformed URL, because the parse exception is swallowed.
     * Otherwise it returns URL.getHost, which leaves out the port.
     */
    public static String getHost(String url) {
        String host = "";
        if(!StringUtils.isEmpty(url)) {
            try {
                URL u = new URL(url);
                host = u.getHost();
            } catch (Throwable e) {
            }
        }
        return host;
    }

    /**
     * Integer division drops the remainder, so 1,500 usable bytes read as 1 KB.
     */
    public static long getDataAvailableKb() {
        return Environment.getDataDirectory().getUsableSpace() / 1024;
    }

    public static long getFileUsableKb(final File file)
    {
        return file.getUsableSpace() / 1024;
    }

    public static long getDataTotalKb()
    {
        return Environment.getDataDirectory().getTotalSpace() / 1024;
    }

    /**
     * A blocking GET with 10-second connect and socket timeouts. Only status codes 200 through 206
     * count as reachable; any exception gives false. The connection manager is shut down in
     * finally on every path.
     */
    public static boolean checkUrlReachable(final String url) {
        boolean reachable = false;
        if (!StringUtils.isEmpty(url)) {
            reachable = false;
            DefaultHttpClient httpService = null;
            httpService = new DefaultHttpClient();
            httpService.getParams().setIntParameter("http.connection.timeout",
                    10000);
            httpService.getParams().setIntParameter("http.socket.timeout", 10000);

            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse rsp = httpService.execute(httpGet);
                if (rsp != null &&
                        rsp.getStatusLine().getStatusCode() >= 200 &&
                        rsp.getStatusLine().getStatusCode() <= 206) {
                    reachable = true;
                }
            } catch (Throwable e) {
                //ignore all the error.
                reachable = false;
            } finally {
                httpService.getConnectionManager().shutdown();
            }
        }
        return reachable;
    }

    /**
     * Answers true when the PowerManager call fails, so callers treat an unknown screen state as
     * on.
     */
    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = true;
        try {
            PowerManager pm =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        } catch (Exception e) {
            isScreenOn = true;
        }
        return isScreenOn;
    }

    /**
     * Returns the result of a single read of at most 2500 bytes, decoded with the platform's
     * default charset. A longer body, or one that arrives in several chunks, comes back cut short.
     * Returns null for a null URL, any exception or an empty first read.
     */
    public static String fetchUrlContent(String url) {
        if(url != null) {
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                inputStream = connection.getInputStream();
                byte[] buf = new byte[2500];
                // a single read of at most 2500 bytes
                int read = inputStream.read(buf, 0, 2500);
                if(read > 0) {
                    return new String(buf, 0, read);
                }
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes each byte as two digits, high nibble first. Masking before the shift turns a negative
     * byte such as -1 into index 15 for both digits, giving "FF" rather than a negative array
     * index.
     */
    public static class HexEncoder {
        private static final char[] LOWER_HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        private static final char[] UPPER_HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        protected static char[] encodeHex(byte[] data, char[] toDigits) {
            int l = data.length;
            char[] out = new char[l << 1];
            // two characters form the hex value.
            for (int i = 0, j = 0; i < l; i++) {
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

        public static String toHexString(byte[] data, boolean lower) {
            return encodeToString(data, lower ? LOWER_HEX_DIGITS : UPPER_HEX_DIGITS);
        }

        protected static String encodeToString(byte[] data, char[] toDigits) {
            return new String(encodeHex(data, toDigits));
        }
    }
    /**
     * Size of the window that readHeadHash and readTailHash encode, so a fingerprint is at most
     * 128 hex characters.
     */
    private static final int MAX_HASH_BYTES = 64;
    /**
     * Encodes the first min(length, 64) bytes. A null or missing file gives null, because opening
     * the stream throws. An existing empty file gives "" from a zero-length array.
     */
    public static String readHeadHash(File downloadedFile) {
        String data = null;
        if (downloadedFile == null) {
        }
        else {
            byte[] hashStream = null;
            int hashLen = MAX_HASH_BYTES;
            if (downloadedFile.length() > hashLen) {
            }
            else {
                hashLen = (int) downloadedFile.length();
            }
            hashStream = new byte[hashLen];
            InputStream input = null;
            boolean readStatus = false;
            try {
                input = new FileInputStream(downloadedFile);
                input.read(hashStream, 0, hashLen);
                data = HexEncoder.toHexString(hashStream, false);
                readStatus = true;
            } catch (Exception e) {
                readStatus = false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
            if(!readStatus) {
                data = null;
            }
        }
        return data;
    }

    /**
     * For a 100-byte file, seekPos is 36 and the last 64 bytes are encoded. A 40-byte file seeks
     * to 0 and encodes all 40. Unlike readHeadHash, a zero-length file gives null here.
     */
    public static String readTailHash(File downloadedFile) {
        String data = null;
        if ((downloadedFile == null) || (downloadedFile.length() <= 0)) {
        }
        else {
            byte[] hashStream = null;
            long fileLen = downloadedFile.length();
            int hashLen = MAX_HASH_BYTES;
            long seekPos = 0;
            if (fileLen - hashLen > 0) {
                seekPos = fileLen - hashLen;
            }
            hashLen = (int) (fileLen - seekPos);
            hashStream = new byte[hashLen];
            RandomAccessFile input = null;
            boolean readStaus = false;
            try {
                input = new RandomAccessFile(downloadedFile, "r");
                input.seek(seekPos);
                input.read(hashStream, 0, hashLen);
                data = HexEncoder.toHexString(hashStream, false);
                readStaus = true;
            } catch (Exception e) {
                readStaus = false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
            if(!readStaus) {
                data = null;
            }
        }
        return data;
    }
 }
