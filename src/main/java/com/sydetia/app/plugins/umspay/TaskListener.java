package com.sydetia.app.plugins.umspay;

/**
 * Callbacks for a Task: started, completed with a result, or failed (cancelled, timed out or
 * thrown).
 */
public interface TaskListener
{
    public void taskCompleted(Task<?> task, Object result);

    public void taskStarted(Task<?> task);

    /**
     * Called when any error occurs with a {@link Task}.
     * @param task The failed task
     * @param error {@link Throwable} Thrown exception
     */
    public void taskFailed(Task<?> task, boolean isCanceled, boolean isTimedOut, Throwable error);

}
