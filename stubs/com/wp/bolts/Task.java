/*
 * Stand-in for the maker's copy of Bolts Tasks (com.wp.bolts), whose members the code calls partly under
 * obfuscated names (Task.a = call / continueWith, c = isFaulted, d = getResult, e = getError) and partly
 * under the real ones. The work is handed to the real library, com.parse.bolts:bolts-tasks.
 */
package com.wp.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<T> {
	/** The background executor (Bolts' BACKGROUND_EXECUTOR). */
	public static final Executor a = bolts.Task.BACKGROUND_EXECUTOR;

	private final bolts.Task<T> task;

	private Task(bolts.Task<T> task) {
		this.task = task;
	}

	/** Runs the callable on the executor; an exception it throws faults the task. */
	public static <R> Task<R> a(Callable<R> callable, Executor executor) {
		return new Task<>(bolts.Task.call(callable, executor));
	}

	public static <R> Task<R> call(Callable<R> callable, Executor executor) {
		return a(callable, executor);
	}

	/** continueWith: runs the continuation on the executor when this task has finished. */
	public <R> Task<R> a(final Continuation<T, R> continuation, Executor executor) {
		return new Task<>(task.continueWith(t -> continuation.a(new Task<>(t)), executor));
	}

	public boolean c() {
		return task.isFaulted();
	}

	public T d() {
		return task.getResult();
	}

	public Exception e() {
		return task.getError();
	}
}
