/*
 * Records each uncaught exception through the analytics tracker as UNCAUGHT_EXCEPTION, then passes
 * it to the handler that was in place before, so the usual crash handling still runs.
 */
package com.lanvenor.analytics;

/**
 * Uncaught exception handler.
 *
 */
final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {

  final AnalyticsTracker tracker;
  final Thread.UncaughtExceptionHandler defaultHandler;

  UncaughtExceptionReporter(AnalyticsTracker tracker, Thread.UncaughtExceptionHandler defaultHandler) {
    this.tracker = tracker;
    this.defaultHandler = defaultHandler;
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    tracker.trackException("UNCAUGHT_EXCEPTION", String.valueOf(throwable), throwable, 2);
    
    // With no previous handler, the method returns after tracking.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
