/*
 * Fetches a remote image to a local file under Constants.fpath and then shows it. Each loadImage
 * call creates a Handler on the calling thread, starts a worker thread that runs downloadFile and
 * then sends an empty message, and the Handler, back on the caller's thread, checks that the file
 * decodes as a Drawable before Glide displays it. downloadFile skips the network when a non-empty
 * file already exists, so a saved image is reused. The overload without an ImageView runs the same
 * download and check but binds nothing to a view.
 */
package com.beldetor.jingzhunfupin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDownloader {

    public static void loadImage(ImageView imageView, final String path, String url, Context context) {

        final String fpath = Constants.fpath + path;
        // The no-argument Handler binds to the current thread's Looper, so loadImage must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The message arrives even when the download was skipped or failed; decoding the
                // file here means Glide is asked to show only a readable image.
                Drawable mDrawable = Drawable.createFromPath(fpath);
                if (mDrawable != null) {
                    try {
                        // A signature built from the current time to the millisecond gives each
                        // load a new cache key, so Glide reads the file again instead of reusing a
                        // cached copy of an earlier version.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        Date curDate = new Date(System.currentTimeMillis());
                        String m = formatter.format(curDate);
                        Glide.with(context).load(fpath).signature(new StringSignature(m)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                super.run();
                downloadFile(url, fpath);
                handler.sendEmptyMessage(0);
            }
        }.start();

    }

    private static void downloadFile(String url, String fname) {

        // A missing URL, including the literal text "null", leaves any existing file untouched.
        if (url == null || url.equals("") || url.equals("null")) {
            return;
        }

        File file = new File(fname);
        // Directory part including the trailing '/'; for a name with no '/', lastIndexOf gives -1
        // and this is the empty string.
        File parentFile = new File(fname.substring(0, fname.lastIndexOf("/") + 1));
        // 文件不存在或为空时才下载
        if (!file.exists() || file.length() == 0) {
            if (!parentFile.exists())
                StorageUtil.createDirs(fname.substring(0, fname.lastIndexOf("/") + 1));
            FileOutputStream fo = null;
            InputStream is = null;
            try {
                fo = new FileOutputStream(file);
                URL ut = new URL(url);
                is = ut.openStream();
                int f = is.read();
                // Copies one byte per read call until the end of the stream.
                while (f != -1) {
                    fo.write(f);
                    f = is.read();
                }
                fo.close();
                is.close();
            } catch (IOException eee) {
                // Removing the partial file makes the next call see it as missing and download
                // again; a malformed URL is also an IOException and ends here.
                file.delete();
            } finally {
                closeQuietly(fo);
                closeQuietly(is);
            }
        }
    }

    /**
     * Null-safe close that swallows IOException, so the finally block can run even after the
     * streams were closed above.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void loadImage(final String path, String url, Context context) {

        final String fpath = Constants.fpath + path;
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                Drawable mDrawable = Drawable.createFromPath(fpath);
                if (mDrawable != null) {
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        Date curDate = new Date(System.currentTimeMillis());
                        String m = formatter.format(curDate);
                        Glide.with(context).load(fpath).signature(new StringSignature(m));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                super.run();
                downloadFile(url, fpath);
                handler.sendEmptyMessage(0);
            }
        }.start();

    }
}
