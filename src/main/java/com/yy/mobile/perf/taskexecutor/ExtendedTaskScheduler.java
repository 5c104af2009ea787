/*
 * Declares no methods of its own; it is TaskScheduler under a distinct type.
 */
package com.yy.mobile.perf.taskexecutor;

public interface ExtendedTaskScheduler extends TaskScheduler {
}
