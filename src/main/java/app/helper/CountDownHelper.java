package app.helper;

import android.os.CountDownTimer;

/**
 * 倒计时封装
 */
public class CountDownHelper {
    public boolean running = false;
    public Timer timer;
    public TickListener listener;

    /**
     * 设置监听
     *
     * @param listener 监听器
     */
    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时
     *
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start2(long, long)} until the countdown is done and {@link TickListener#onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     */
    public void start2(long millisInFuture, long countDownInterval) {
        // Callbacks go to whichever listener is current at tick time, because Timer is an inner
        // class that reads the field on every call.
        cancel();
        timer = new Timer(millisInFuture, countDownInterval);
        timer.start();
        running = true;
    }

     /**
     * 停止定时
     */
     public void cancel() {
         if (timer != null) {
             timer.cancel();
             // Cleared so that a later cancel() does nothing until start2 is called again.
             timer = null;
             running = false;
         }
     }

    /**
     * 计时类
     */
    public class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onTick2(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onFinish();
            }
            running = false;
        }
    }

    /**
     * 提供外界回调监听
     */
    public interface TickListener {
        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        void onTick2(long millisUntilFinished);

        /**
         * Callback fired when the time is up.
         */
        void onFinish();
    }

    /**
     * 将剩余的时间转成[时、分、秒]的数组
     *
     * @param remaining 剩余的毫秒数
     * @return 数组
     */
    public static String[] splitTime(long remaining) {

        // Hours are not wrapped at 24. For example, 3723000 ms gives ["01","02","03"], and 100
        // hours gives "100".
        int secs = (int) (remaining / 1000 % 60);
        String s = pad2(secs);// 秒

        int mins = (int) (remaining / 1000 / 60 % 60);
        String m = pad2(mins);// 分钟

        int hours = (int) (remaining / 1000 / 60 / 60);
        String h = pad2(hours);// 小时

        return new String[]{h, m, s};
    }

    /**
     * 不足两位的第一位补零
     *
     * @param n 日期
     * @return String
     */
    public static String pad2(int n) {
        // Only pads values below 10. Values of 100 or more keep all their digits.
        return n < 10 ? "0" + n : n + "";
    }

}
