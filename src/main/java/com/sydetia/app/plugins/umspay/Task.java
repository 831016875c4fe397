/*
 * Base for runnable jobs; implementing Comparable is what lets them go into an ordered queue.
 */
package com.sydetia.app.plugins.umspay;

/**
 * A job for TaskExecutor. Its queue orders tasks, so tasks compare: all rank the same.
 */
public abstract class Task<T> implements Runnable, Comparable<Task<?>> {

	@Override
	public int compareTo(Task<?> another) {
		return 0;
	}
}
