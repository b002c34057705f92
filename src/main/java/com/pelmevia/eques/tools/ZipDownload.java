/*
 * Downloads a file over HTTPS to a local path and unpacks a zip archive into a directory,
 * returning the paths it wrote. Both stream bytes through copy, which returns a byte count that
 * each caller compares against the length the server or zip entry reports. Errors are printed
 * rather than thrown, so callers learn of failure only from the log or, for extraction, from a
 * shorter result list.
 */
package com.pelmevia.eques.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ZipDownload {
    private final String TAG = "DownLoadZip";

    /**
     * Skips the transfer when a file already at target has exactly the reported content length.
     * With an unknown length (-1), no existing file can match, so it downloads again. A short copy
     * is only logged, and the partial file stays in place.
     */
    public void downloadZip(String url, String target) {
        try {
            URL mUrl = new URL(url);
            File file = new File(target);
            // Must run before openConnection so the new connection picks up the replaced default
            // socket factory.
            initHttps();
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            int fileLength = conn.getContentLength();
            if (file.exists() && fileLength == file.length()) {
                Log.d(TAG, "file " + file.getName() + " already exits!!");
                return;
            }
            InputStream raw;
            raw = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            int count = copy(raw, fos);
            if (count != fileLength && fileLength != -1) {
                Log.e(TAG, "Download incomplete bytesCopied=" + count + ", length" + fileLength);
            }
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the default SSL socket factory for every HttpsURLConnection created afterwards in
     * the process, not only this class's. If the context cannot be created, the previous default
     * stays.
     */
    private void initHttps() {
        SSLContext ssl = null;
        try {
            ssl = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate checks apply
            ssl.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ssl != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
    }


    /**
     * Copies in 8192-byte chunks until end of stream and returns the bytes written, even when an
     * IOException cuts the copy short. Callers detect truncation by comparing this count. Both
     * streams, and those they wrap, are closed before returning.
     */
    private int copy(final InputStream input, final OutputStream output) {
        int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesCopied = 0;
        BufferedInputStream inputStream = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream outputStream = new BufferedOutputStream(output, BUFFER_SIZE);
        try {
            int n;
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, n);
                bytesCopied += n;
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytesCopied;
    }

    /**
     * Writes every file entry under targetPath and returns their paths in entry order. Parent
     * directories are created per file, so directory entries are skipped. Any IOException,
     * including a size mismatch, ends the loop, leaving only the entries finished before it.
     */
    public ArrayList<String> zipExtracte(String filePath, String targetPath) {
        ArrayList<String> resultFileList = new ArrayList<String>();
        File zipFile = new File(filePath);
        File targetDir = new File(targetPath);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            Log.e(TAG, "Failed to make directories:" + targetDir.getAbsolutePath());
        }
        ZipFile zip = null;
        //抛出两种异常：
        // 1.zip file format error: ZipException,
        // 2.zip file error or decompose error: IOException
        try {
            zip = new ZipFile(zipFile);
            Enumeration zipEnum = zip.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                if (entry.isDirectory())
                    continue;
                File target = new File(targetDir, entry.getName());
                // Entries whose name resolves outside targetDir, for example "../x", are skipped
                // rather than written.
                if (!isInsideDir(targetDir, target)) {
                    Log.e(TAG, "Skipping entry outside target directory: " + entry.getName());
                    continue;
                }
                if (!target.getParentFile().exists()) {
                    Log.e(TAG, "make=" + target.getParentFile().getAbsolutePath());
                    target.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(target);
                int count = copy(zip.getInputStream(entry), fos);
                fos.close();
                // A size of -1 means the archive records none, so no check is possible.
                if (entry.getSize() != -1 && count != entry.getSize()) {
                    throw new IOException("Incomplete entry: " + entry.getName());
                }
                resultFileList.add(target.getPath());
            }

        } catch (ZipException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultFileList;
    }

    /**
     * Canonical paths resolve ".." and symlinks. The added separator keeps a sibling with the same
     * prefix out: with dir /data/out, /data/outside/a does not start with /data/out/.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
