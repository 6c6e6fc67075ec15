package com.zenvivel.log;

import android.os.SystemClock;

/**
 * <pre>
 * ====== Simple event timer to record multiple(pre-defined) events ======
 * </pre>
 */
public final class EventTimer {

    /**
     * Stats for one event slot. Zero in firstStart and maxTime means "not set yet"; minTime is
     * unset while eventCount is zero.
     */
    protected final class EventStats {

        private long firstStart;
        private long lastStart;
        private long totalTime;
        private long minTime;
        private long maxTime;
        private long eventCount;

        final void start(long startTime) {
            lastStart = startTime;
            // firstStart keeps the first start time until clear(), which the elapsed and
            // averageSince figures depend on.
            firstStart = (0 != firstStart) ? firstStart : startTime;
        }

        final long stop(long stopTime) {
            // If stop is called without a start, lastStart is 0 and the span becomes the whole
            // uptime.
            long timeSpan = stopTime - lastStart;
            totalTime += timeSpan;
            // A zero eventCount marks minTime as unset, so a real 0 ms span is kept. Example:
            // spans 0 then 5 leave minTime 0.
            minTime = (0 == eventCount || minTime > timeSpan) ? timeSpan : minTime;
            maxTime = (0 == maxTime || maxTime < timeSpan) ? timeSpan : maxTime;
            eventCount++;

            return timeSpan;
        }

        final float computeAverage() {
            // Returns 0 when no event has stopped. Example: totalTime 30 over 3 events gives 10.0.
            return (eventCount > 0) ? ((float) totalTime / (float) eventCount) : 0;
        }

        final long getMin() {
            return minTime;
        }

        final long getMax() {
            return maxTime;
        }

        final long elapsedSince(long currentTime) {
            return (currentTime - firstStart);
        }

        final float averageSince(long currentTime) {
            // Measures from the first start, not from each event. Example: first start 1000, now
            // 1600, 3 events gives 200.0.
            return (eventCount > 0) ? ((float) (currentTime - firstStart) / (float) eventCount) : 0;
        }

        final long getCount() {
            return eventCount;
        }

        final void clear() {
            firstStart = 0;
            totalTime = 0;
            lastStart = 0;
            minTime = 0;
            maxTime = 0;
            eventCount = 0;
        }
    }

    private int count;
    private EventStats[] stats;

    /** Initialize with event count */
    public EventTimer(int count) {
        // count fixes the number of slots, so valid indexes are 0..count-1.
        this.count = count;
        this.stats = new EventStats[this.count];
        for (int i = 0; i < this.count; i++) {
            stats[i] = new EventStats();
        }
    }

    /** start an event with index */
    public final void startEvent(int index) {
        // Only the upper bound is checked. An index at or above count is ignored (getters return
        // 0), while a negative index throws ArrayIndexOutOfBoundsException.
        if (index < this.count) {
            stats[index].start(SystemClock.uptimeMillis());
        }
    }

    /** stop an event with index */
    public final long stopEvent(int index) {
        // Returns this event's span in uptime milliseconds.
        return (index < this.count) ? stats[index].stop(SystemClock.uptimeMillis()) : 0;
    }

    /** reset all events to 0 */
    public final void resetAll() {
        for (int i = 0; i < this.count; i++) {
            stats[i].clear();
        }
    }

    /** reset an event with index to 0 */
    public final void reset(int index) {
        if (index < this.count) {
            stats[index].clear();
        }
    }

    /**
     * Get an event average elapsed time
     * 
     * @param index event index
     * @return the average elapsed time
     */
    public final float getAverageTime(int index) {
        return (index < this.count) ? stats[index].computeAverage() : 0;
    }

    /**
     * Get an event min elapsed time
     * 
     * @param index event index
     * @return the min elapsed time
     */
    public final long getMinTime(int index) {
        return (index < this.count) ? stats[index].getMin() : 0;
    }

    /**
     * Get an event max elapsed time
     * 
     * @param index event index
     * @return the max elapsed time
     */
    public final long getMaxTime(int index) {
        return (index < this.count) ? stats[index].getMax() : 0;
    }

    /**
     * Get an event elapsed time since the start of tracing
     * 
     * @param index event index
     * @return the elapsed time since the first start
     */
    public final long getElapsedTime(int index) {
        return (index < this.count) ? stats[index].elapsedSince(SystemClock.uptimeMillis()) : 0;
    }

    /**
     * Get an event average elapsed time since the start of tracing
     * 
     * @param index event index
     * @return the elapsed time since the first start divided by the count of events
     */
    public final float getElapsedAverageTime(int index) {
        return (index < this.count) ? stats[index].averageSince(SystemClock.uptimeMillis()) : 0;
    }

    /**
     * Get an event total times
     * 
     * @param index event index
     * @return the count of events
     */
    public final long getEventCount(int index) {
        return (index < this.count) ? stats[index].getCount() : 0;
    }
}
