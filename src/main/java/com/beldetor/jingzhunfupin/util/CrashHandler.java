/*
 * Replaces the process-wide uncaught exception handler so a crash is recorded through
 * ErrorReporter and the app restarts. init must run first, since it supplies the Context, the
 * ErrorReporter and the previous default handler that uncaughtException relies on. On a crash the
 * stack trace and its causes are handed to ErrorReporter, a launch of FirstActivity is scheduled
 * one second ahead with AlarmManager, and the process exits.
 */
package com.beldetor.jingzhunfupin.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beldetor.jingzhunfupin.activity.FirstActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private ErrorReporter crashLogger;

    private CrashHandler() {
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        crashLogger = new ErrorReporter(context); // 初始化ErrorReporter
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的异常处理器
        // The earlier handler is saved before this one is installed, so it can still be reached.
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // handleException returns true in every case, so control moves straight on to scheduling
        // the restart.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
        // 延长1秒钟后启动此应用程序
        Intent startActivity = new Intent(context.getApplicationContext(), FirstActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                startActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time; the alarm is held by the system and outlives the process
        // that System.exit ends just after, which is what relaunches FirstActivity.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        // 结束掉当前进程
        System.exit(0);
    }

    // 获取相关异常信息并保存
    private boolean handleException(Throwable ex) {
        if (ex != null) {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // The writer gathers the top trace and then one trace per nested cause into a single
            // string for ErrorReporter.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // 遍历出最根源的异常原因
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            // 获取所有错误记录
            String stackTrace = result.toString();

            crashLogger.setMessage(stackTrace);
            crashLogger.saveError();
            ex.printStackTrace();
        }
        return true;
    }

}
