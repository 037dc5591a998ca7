/*
 * Lazily creates one shared ThreadPoolExecutor whose threads come from PriorityThreadFactory at
 * Android background priority. Callers hand it tasks through execute or take the executor itself.
 */
package c.l.ad.m.tracker.report.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoxThreadPool {

    private static final String THREAD_NAME = "box-stat-thread-pool";
    private static final int POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 6;
    private final static int KEEP_ALIVE_TIME = 4;

    private final Executor mExecutor;

    private BoxThreadPool(){
        final PriorityThreadFactory priorityThreadFactory =
                new PriorityThreadFactory(THREAD_NAME, android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // The deque is unbounded, so ThreadPoolExecutor queues extra tasks instead of growing past
        // four threads. MAX_POOL_SIZE and the keep-alive time therefore never take effect.
        final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingDeque<Runnable>();

        mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, poolWorkQueue, priorityThreadFactory);
    }

    /**
     * The JVM builds INSTANCE when this holder class is first initialized on the first getInstance
     * call, and class initialization makes that thread-safe.
     */
    static final class BoxThreadPoolHolder{
        private static final BoxThreadPool INSTANCE = new BoxThreadPool();

        private BoxThreadPoolHolder(){}
    }

    public static final BoxThreadPool getInstance(){
        return BoxThreadPoolHolder.INSTANCE;
    }

    public void execute(Runnable runnable){
        mExecutor.execute(runnable);
    }

    public Executor getExecutor(){
        return mExecutor;
    }
}
