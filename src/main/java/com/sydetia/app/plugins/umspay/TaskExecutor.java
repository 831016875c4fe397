/*
 * Runs Task objects on a small thread pool whose waiting tasks are ordered by priority. Callers
 * build an executor, pass tasks to execute, and can stop everything with shutdown.
 */
package com.sydetia.app.plugins.umspay;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//任务执行器，采用优先级的任务队列
public class TaskExecutor {
	 //核心线程
    private static final int CORE_POOL_SIZE = 3;
    //最大线程
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 3;
    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> queue;
    protected ConnectivityManager manager;
    protected Context ctx;
    public TaskExecutor(Context _ctx){
    	ctx=_ctx;
    	// PriorityBlockingQueue orders waiting tasks by natural ordering, so queued Tasks must be
    	// comparable with each other. The capacity argument is only an initial size.
    	queue = new PriorityBlockingQueue<Runnable>(MAX_POOL_SIZE);
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, 
                MAX_POOL_SIZE, 
                KEEP_ALIVE, 
                TimeUnit.SECONDS, 
                queue,  
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    
    public void execute(Task<?> task) {
           executor.execute(task);
    }
    
    public void shutdown() {
    	// shutdownNow interrupts running tasks and drops the queued ones.
    	executor.shutdownNow();
    }

}
