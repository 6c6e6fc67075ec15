/*
 * Keeps timing statistics for a fixed number of events, indexed from zero and measured with
 * SystemClock.uptimeMillis. startEvent stamps a start; stopEvent adds the time since the latest
 * start to that event's total, min, max and count; the getters read those figures back. An id at
 * or above the size is ignored, and its getters return zero. Logger.clearOldLogs uses a one-slot
 * instance to time a cleanup pass.
 */
package com.zenvivel.commons.logging;

import android.os.SystemClock;

public final class EventTimer {
    private int count;
    private Stats[] stats;

    /**
     * Allocates one Stats per slot, so every id below size has a ready entry.
     */
    public EventTimer(int size) {
        count = size;
        stats = new Stats[size];
        for (int i = 0; i < size; i++) {
            stats[i] = new Stats();
        }
    }

    /**
     * @param eventID zero-based event id.
     */
    public final void startEvent(int eventID) {
        // The only guard is the upper bound; an out-of-range start is dropped silently.
        if (eventID < count) {
            this.stats[eventID].start(SystemClock.uptimeMillis());
        }
    }

    /**
     * @param eventID zero-based event id.
     * @return time elapsed since last event started.
     */
    public final long stopEvent(int eventID) {
        // If the event was never started (or was reset), lastStart is 0, so the returned time is
        // the whole uptime.
        if (eventID < count) {
            return this.stats[eventID].stop(SystemClock.uptimeMillis());
        }
        return 0L;
    }

    public final void resetAll() {
        for (int i = 0; i < count; i++) {
            this.stats[i].reset();
        }
    }

    public final void reset(int eventID) {
        if (eventID < count) {
            this.stats[eventID].reset();
        }
    }

    public final float getAverageTime(int eventID) {
        if (eventID < count) {
            return this.stats[eventID].getAverage();
        }
        return 0.0f;
    }

    public final long getMinTime(int eventID) {
        if (eventID < count) {
            return this.stats[eventID].getMin();
        }
        return 0L;
    }

    public final long getMaxTime(int eventID) {
        if (eventID < count) {
            return this.stats[eventID].getMax();
        }
        return 0L;
    }

    /**
     * Measures from the first start since the last reset, not the latest one; for example, a first
     * start at 1000 and now 4000 gives 3000.
     */
    public final long getElapsedTime(int eventID) {
        // current time
        long ct = SystemClock.uptimeMillis();
        if (eventID < count) {
            return this.stats[eventID].elapsedSince(ct);
        }
        return 0L;
    }

    /**
     * Divides the span since the first start by the number of stops, so gaps between events count;
     * for example, a first start at 1000, now 5000 and 2 stops gives 2000.0.
     */
    public final float getElapsedAverageTime(int eventID) {
        // current time
        long ct = SystemClock.uptimeMillis();
        if (eventID < count) {
            return this.stats[eventID].averageElapsed(ct);
        }
        return 0.0f;
    }

    public final long getEventCount(int eventID) {
        if (eventID < count) {
            return this.stats[eventID].getCount();
        }
        return 0L;
    }

    /**
     * One instance per event id; each one holds only that event's figures.
     */
    protected final class Stats {
        private long firstStart;
        private long lastStart;
        private long totalElapsed;
        private long minElapsed;
        private long maxElapsed;
        private long eventCount;

        final void start(long startTime) {
            this.lastStart = startTime;
            // A firstStart of 0 means "not started since reset", so only the first start after a
            // reset sets it.
            if (this.firstStart == 0L) {
                this.firstStart = startTime;
            }
        }

        final long stop(long stopTime) {
            long elapsed = stopTime - this.lastStart;
            this.totalElapsed += elapsed;
            // A zero eventCount marks min as unset, and a max of 0 marks max as unset. For example,
            // samples 0 then 5 leave min at 0.
            if (this.eventCount == 0L || elapsed < this.minElapsed) {
                this.minElapsed = elapsed;
            }
            if (this.maxElapsed == 0L || elapsed > this.maxElapsed) {
                this.maxElapsed = elapsed;
            }
            ++this.eventCount;
            return elapsed;
        }

        final float getAverage() {
            if (this.eventCount > 0L) {
                // The cast to float keeps the fraction; for example, a total of 30 over 4 events
                // gives 7.5.
                return (float) this.totalElapsed / this.eventCount;
            }
            return 0.0f;
        }

        final long getMin() {
            return this.minElapsed;
        }

        final long getMax() {
            return this.maxElapsed;
        }

        final long elapsedSince(long eventTime) {
            return eventTime - this.firstStart;
        }

        final float averageElapsed(long eventTime) {
            if (this.eventCount > 0L) {
                return (float) (eventTime - this.firstStart) / this.eventCount;
            }
            return 0.0f;
        }

        final long getCount() {
            return this.eventCount;
        }

        /**
         * Clearing firstStart makes the next start the new reference point for the elapsed
         * getters.
         */
        final void reset() {
            this.firstStart = 0L;
            this.totalElapsed = 0L;
            this.lastStart = 0L;
            this.minElapsed = 0L;
            this.maxElapsed = 0L;
            this.eventCount = 0L;
        }
    }
}
