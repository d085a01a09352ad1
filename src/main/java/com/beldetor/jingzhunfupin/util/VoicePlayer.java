/*
 * Wraps one MediaPlayer together with a SeekBar and a TextView. load resets the player, sets the
 * path and prepares it; onPrepared then starts playback and notifies the PlayerCallback. A Handler
 * runnable repeats every 500 ms to copy the playback position into the bar and text, and releasing
 * a dragged bar seeks to the position computed during the drag. Completion and release both free
 * the player and set it to null, which ends the update loop; load creates a new player when
 * needed.
 */
package com.beldetor.jingzhunfupin.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频播放器
 */
public class VoicePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final int UPDATE_INTERVAL = 500; // 每500毫秒更新一次进度
    Runnable progressRunnable;
    public MediaPlayer player;// 播放器实例
    private PlayerCallback listener;// 回调接口对象
    private String path; // 音频文件路径
    private int seekPosition;// 跳转位置
    private SeekBar seekBar; // 进度条控件
    private TextView timeText; // 显示时间的文本控件
    public int currentPosition = 0; // 当前播放位置
    private ExecutorService executor = Executors.newFixedThreadPool(5); // 线程池

    /**
     * 回调接口，定义准备完成和播放完成时的回调方法
     */
    public interface PlayerCallback {
        void onCompleted();
        void onPrepared2(); // 播放准备完成时的回调
    }

    /**
     * 构造函数，初始化进度条和时间文本，并初始化播放器
     */
    public VoicePlayer(SeekBar seekBar, TextView timeText) {
        this.seekBar = seekBar;
        this.timeText = timeText;
        initPlayer();
    }

    /**
     * 初始化播放器并设置相关监听器
     */
    private void initPlayer() {
        try {
            player = new MediaPlayer(); // 创建新的MediaPlayer实例
            player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流类型
            player.setOnBufferingUpdateListener(this); // 设置缓冲更新监听器
            player.setOnPreparedListener(this); // 设置准备完成监听器
            player.setOnCompletionListener(this); // 设置播放完成监听器

            // 设置进度条的拖动监听器
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (player != null) {
                            // This also fires for setProgress calls from updateProgress, so
                            // seekPosition follows playback as well as drags. Example: duration
                            // 120000 ms, max 100 and progress 25 give 30000 ms, shown as
                            // "00:00:30".
                            seekPosition = (player.getDuration() * progress) / seekBar.getMax(); // 计算跳转位置
                            timeText.setText("00:" + VoicePlayer.formatTime(seekPosition)); // 更新时间文本
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (player != null) {
                            // Seeking waits until the finger lifts, so only the last drag position
                            // is applied.
                            player.seekTo(seekPosition); // 跳转到指定位置
                        }
                    }
                });
            }
        } catch (Exception e) {
            // 忽略初始化异常
        }
    }
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying() || seekBar.isPressed()) {
                return;
            }
         }
    };
    /**
     * Bound to the Looper of the constructing thread, so the constructor must run on a Looper
     * thread, usually the main one, and every progress update runs there.
     */
    final Handler handler = new Handler();
    private void startProgressUpdates() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the player is null, the runnable stops rescheduling itself and the loop
                // ends.
                if (player != null) {
                    // 当播放器正在播放且进度条没有被拖动时，更新进度
                    if (player.isPlaying() && !seekBar.isPressed()) {
                        // Skipping updates during a drag keeps the thumb from moving away from the
                        // user's finger; the loop still reschedules.
                        updateProgress();
                    }
                    // 延迟一段时间后再次执行该Runnable
                    handler.postDelayed(this, UPDATE_INTERVAL);
                }
            }
        };
        // 开始执行Runnable
        handler.postDelayed(progressRunnable, 0);
    }

    public void updateProgress() {
        // Reads the player without a null check, so this may only run while player is set.
        int currentPosition = player.getCurrentPosition();
        int totalDuration = player.getDuration();
        // 更新当前时间的显示
         this.currentPosition=currentPosition;
        timeText.setText("00:" + formatTime(currentPosition));

        // 更新进度条
        if (totalDuration > 0) {
            // Scales the position to the bar range; for example, 30000 ms of 120000 with max 100
            // gives 25.
            long pos = (currentPosition * seekBar.getMax()) / totalDuration;
            seekBar.setProgress((int) pos);
        }
    }

    /**
     * 设置回调监听器
     *
     * @param listener 回调接口对象
     */
    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void start() {
        // After completion or release the player is null, so start does nothing until load makes a
        // new one.
        if (player == null) {
            return;
        }
        startProgressUpdates(); // 开始定时任务
        player.start(); // 开始播放
    }

    /**
     * 加载音频文件并准备播放
     *
     * @param path 音频文件路径
     */
    public void load(String path) {
        this.path = path;
        if (player == null) {
            // Recreates a player freed by release or onCompletion and binds the seek bar listener
            // again.
            initPlayer();
        }
        startProgressUpdates(); // 开始定时任务
        try {
            // reset returns a used player to the idle state that setDataSource needs. Errors below
            // are only printed, which leaves the player unprepared.
            player.reset(); // 重置播放器
            player.setDataSource(path); // 设置数据源
            player.prepare(); // 准备播放
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {

        // Removes only the runnable currently held in progressRunnable.
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.pause(); // 暂停播放
        }

    }

    /**
     * 释放播放器资源
     */
    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 播放准备完成时的回调方法
     *
     * @param mp MediaPlayer实例
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared, before the callback is told.
        player.start(); // 开始播放
        if (listener != null) {
            listener.onPrepared2(); // 回调准备完成
        }
    }

    /**
     * 播放完成时的回调方法
     *
     * @param mp MediaPlayer实例
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The callback runs while the player still exists; afterwards player becomes null, so
        // playing again needs a new load.
        if (listener != null) {
            listener.onCompleted(); // 回调完成播放
        }
        // 释放播放器资源
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 缓冲更新时的回调方法
     *
     * @param mp      MediaPlayer实例
     * @param percent 缓冲百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * 格式化时间（毫秒转为分钟:秒）
     *
     * @param milliseconds 毫秒值
     * @return 格式化的时间字符串
     */
    public static String formatTime(int milliseconds) {
        // Example: 125000 ms gives 2 minutes and 5 seconds, formatted as "02:05". Minutes above 99
        // print with three digits.
        int minutes = milliseconds / 60000; // 计算分钟
        int seconds = (milliseconds - minutes * 60000) / 1000; // 计算秒
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds); // 格式化时间字符串
    }

    /**
     * 辅助方法，确保数字始终有两位数字
     *
     * @param value 数字值
     * @return 格式化的两位数字字符串
     */
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value; // 补零
        } else {
            return "" + value; // 直接返回
        }
    }
}
