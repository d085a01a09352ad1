package com.beldetor.jingzhunfupin.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误日志记录: 先用 setMessage 记下错误信息，再用 saveError 把它连同时间追加到应用私有目录
 * (files/log/error.log) 中。append/report 是同一对操作的另一组名字。
 */
public class ErrorReporter {

    /**
     * 日志目录名(位于 getFilesDir() 下)和文件名
     */
    public static final String LOG_DIR = "log";
    public static final String LOG_FILE = "error.log";

    private static final String TAG = "ErrorReporter";

    private final File logFile;
    private String message = "";

    public ErrorReporter(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), LOG_DIR);
        this.logFile = new File(dir, LOG_FILE);
    }

    /**
     * 记下要保存的错误信息(替换之前未保存的信息)
     */
    public synchronized void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /**
     * 把记下的错误信息连同时间追加到日志文件，然后清空；没有信息时不写
     *
     * @return 是否已写入
     */
    public synchronized boolean saveError() {
        if (message.length() == 0) {
            return false;
        }
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return false;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
            writer.write(time + "\n" + message + "\n\n");
            message = "";
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + logFile, e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 日志文件
     */
    public File getLogFile() {
        return logFile;
    }

    /**
     * 同 {@link #setMessage(String)}
     */
    public void append(String message) {
        setMessage(message);
    }

    /**
     * 同 {@link #saveError()}
     */
    public boolean report() {
        return saveError();
    }
}
