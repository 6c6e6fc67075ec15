/*
 * Rolls the prioritised analytics logs through the parent time-based policy and then batches
 * rolled files for upload. Each call to isTriggeringEvent first resizes the parent's file limit
 * and history from PolicyConfig, using the priority taken from the active file's name. After each
 * rollover, gzip archives left over from an earlier run are handed to the tracker with a repair
 * delay. Then each due priority has its rolled .pN.log files tarred, gzipped and queued for a
 * delayed flush. A priority is due once their total size reaches the bulk limit or its elapse
 * deadline has passed. The deadlines live in nextCheck and initCheck, both indexed by priority 0
 * to 2.
 */
package ch.qos.logback.core.rolling;

import android.content.Context;

import ch.qos.logback.core.rolling.helper.FileNamePattern;

import com.lanvenor.analytics.AnalyticsLog;
import com.lanvenor.analytics.AppContextHolder;
import com.lanvenor.analytics.PolicyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rolling policy that archives the analytics logs of each priority and schedules
 * their upload once the size limit or the elapse interval is reached.
 */

public class TBRPPolicy<E> extends TimeBasedRollingPolicy<E> {

	private static final String LOGTAG = "DotAnalytics.TBRP";
    /**
     * Runs the parent start first, then replaces both file name patterns. One is built from
     * fileNamePatternStr and the other from the compression-aware form of it.
     */
    @Override
	public void start() {
		super.start();

		fileNamePattern = new FileNamePattern(fileNamePatternStr, context);
		fileNamePatternWCS = new FileNamePattern(ch.qos.logback.core.rolling.helper.Compressor.computeFileNameStr_WCS
				(fileNamePatternStr, compressionMode), context);
	}
    /**
     * UTC time in milliseconds after which elapseCheck reports a priority as due, indexed by
     * priority; it stays 0 until elapseReset fills it in.
     */
    protected long[] nextCheck = {0L, 0L, 0L};
	/**
	 * Whether nextCheck has been computed for a priority in this instance; elapseCheck computes it
	 * lazily on first use.
	 */
	protected boolean[] initCheck = {false, false, false};
	/**
	 * Reason codes for delayFlush: ELAPSE and REPAIR each select a random delay window, while SIZE
	 * matches neither branch, so its delay stays 0.
	 */
	private static final int TRIGGER_REASON_SIZE = 0;
	private static final int TRIGGER_REASON_ELAPSE = 1;
	private static final int TRIGGER_REASON_REPAIR = 2;

	@Override
	public void rollover() {
		
		// This local Android Context shadows the inherited logback context field for the rest of
		// the method.
		Context context = AppContextHolder.getInstance().getApplicationContext();
		PolicyConfig policyConfig = PolicyConfig.getInstance(context);
		com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "Rolling ...");
		// The parent rollover runs before the checks below, so they see the files as left after
		// the parent has rolled.
		super.rollover();
		
		int curPriority = getPriority();

		// The count of queued leftover archives that prePost returns is not used here.
		prePost(context, curPriority);
		/* For the current running priority, there maybe a cached prepare post log in the data dir, try to transmit it */
		if (curPriority == 2) {
			// Only when the active file is p2 are p0 and p1 checked as well; a p0 or p1 rollover
			// checks just its own priority.
			checking(context, policyConfig, 0);
			checking(context, policyConfig, 1);
		}
		// can run here only for p0, p1, curr level
		checking(context, policyConfig, curPriority);
	}


	@Override
	public boolean isTriggeringEvent(File activeFile, final E event) {
		SizeAndTimeBasedFNATP  timeBasedFileNamingAndTriggeringPolicy = (SizeAndTimeBasedFNATP) getTimeBasedFileNamingAndTriggeringPolicy();
		Context context = AppContextHolder.getInstance().getApplicationContext();
		AnalyticsLog.logDebug(context, LOGTAG, "filename: "
				+ activeFile.getName() + " length: " + activeFile.length());
		AnalyticsLog.logDebug(context, LOGTAG, "default file maxsize: "
				+ timeBasedFileNamingAndTriggeringPolicy.getMaxFileSize());
		AnalyticsLog.logDebug(context, LOGTAG, "default file maxhistory: "
				+ getMaxHistory());

		PolicyConfig policyConfig = PolicyConfig.getInstance(context);
		if (policyConfig == null) {
			return false;
		}

		// The limit depends on the active file's name and is 0 when the name contains none of p0,
		// p1 or p2.
		long limit = getRolloverLimit(activeFile, policyConfig);
		timeBasedFileNamingAndTriggeringPolicy
				.setMaxFileSize(bytes2String(limit));
		AnalyticsLog.logDebug(context, LOGTAG, "real file maxsize: "
				+ bytes2String(limit));

		// Divides by 3,600,000 to give whole hours, e.g. 259,200,000 becomes 72.
		setMaxHistory((int) (policyConfig.dataExpiration / 60 / 60 / 1000));
		AnalyticsLog.logDebug(context, LOGTAG, "real file maxhistory: "
				+ getMaxHistory());

		// If The last process has too lots p0 p1 data, check it after the current file is fulled (past
		// its limit, so the loop below ends whatever limit the policy sets)
		if (getPriority() != 2 && activeFile.length() > limit) {
			while (true) {
				if (super.isTriggeringEvent(activeFile, event)) {
					break;
				}
			}
			return true;
		}

		return super.isTriggeringEvent(activeFile, event);
	}
    /**
     * Tests the full active path for p0, then p1, then p2, and the first match wins, e.g.
     * .../app.p1.log gives 1. If none matches, the result defaults to 2.
     */
    private int getPriority() {
		int priority = 2;
		String curFile = getActiveFileName(); // .../../xxx.p1.log
		if (curFile.contains("p0")) {
			priority = 0;
		} else if (curFile.contains("p1")) {
			priority = 1;
		} else if (curFile.contains("p2")) {
			priority = 2;
		}

		return priority;
	}

	/**
	 * Divides the configured upload limit by the compression ratio and rounds, e.g. 500,000 / 0.5
	 * gives 1,000,000 bytes of raw log. It returns 0 when nothing matches, and capacityCheck then
	 * passes for any nonempty set.
	 */
	private long getBulkUploadLimit(PolicyConfig policyConfig) {
		long limit = 0;
		String curFile = getActiveFileName(); // .../../xxx.p1.log
		if (curFile.contains("p0")) {
			limit = Math.round(policyConfig.bulkUploadLimitP0.longValue() / policyConfig.compressionRatio.doubleValue());
		} else if (curFile.contains("p1")) {
			limit = Math.round(policyConfig.bulkUploadLimitP1.longValue() / policyConfig.compressionRatio.doubleValue());
		} else if (curFile.contains("p2")) {
			limit = Math.round(policyConfig.bulkUploadLimitP2.longValue() / policyConfig.compressionRatio.doubleValue());
		}

		return limit;
	}

	/**
	 * Unlike getPriority, only the file name is tested here, not the whole path.
	 */
	private long getRolloverLimit(File activeFile, PolicyConfig policyConfig) {
		long limit = 0;
		String curFile = activeFile.getName(); // xxx.p1.log
		if (curFile.contains("p0")) {
			limit = policyConfig.rolloverLimitP0;
		} else if (curFile.contains("p1")) {
			limit = policyConfig.rolloverLimitP1;
		} else if (curFile.contains("p2")) {
			limit = policyConfig.rolloverLimitP2;
		}
		return limit;
	}
	/**
	 * Tars all rolled logs of the priority into <package>_<hour>.pN.tar and gzips that into a .gz
	 * beside it. It returns false when there are no files or the .gz already exists, and true
	 * otherwise, even if compression throws.
	 */
	private boolean archiving(Context context, int priority) {
		List<File> allFiles = com.lanvenor.analytics.utils.FileUtils.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> needProcessFiles = getFiles(allFiles, priority);
		if (needProcessFiles.size() == 0) {
			return false;
		}

		// The hour stamp is in UTC, so one archive name serves each priority per hour, and a
		// second archive within the same hour is skipped.
		String hour = com.lanvenor.analytics.utils.DateUtils.formatDate(com.lanvenor.analytics.utils.DateUtils.curUTC(), "yyyy_MM_dd_HH");
		File tarFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_" + hour + ".p"+ priority + ".tar");
		File gZipFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_" + hour + ".p"+priority + ".gz");

		// (2) Compress the files to tar
		if (gZipFile.exists()) {
			com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "The same name gzip file(" + gZipFile.getAbsolutePath() + ") is existed, archiving next time.");
			return false;
		}else {
			

			for (File file : needProcessFiles) {
				com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "Archiving the file for requestCode " + priority + " : " + file.getName());
			}


			com.lanvenor.analytics.utils.TarUtils.archive(needProcessFiles, tarFile, false, true);
			// (3) Compress the tar to gzip
			try {
				com.lanvenor.analytics.utils.CompressionUtils.compress(tarFile, gZipFile, true);
			} catch (Exception e) {
				com.lanvenor.analytics.AnalyticsLog.logError(context, LOGTAG, "Compress gzip error for variable data p" + priority, e);
			}
			return true;
		}
	}


	/**
	 * The size check wins over the elapse check; either way the deadline is recomputed after
	 * archiving, from whatever .log files remain.
	 */
	private void checking(Context context, PolicyConfig policyConfig, int priority) {
		if (capacityCheck(context, priority, getBulkUploadLimit(policyConfig))) {
			archiveAndFlush(context, priority, TRIGGER_REASON_SIZE);
			elapseReset(context, policyConfig, priority);
		} else {
			if (elapseCheck(context, policyConfig, priority)) {
				archiveAndFlush(context, priority, TRIGGER_REASON_ELAPSE);
				elapseReset(context, policyConfig, priority);
			}
		}
	}
	/**
	 * For each .gz over 20 bytes whose name holds p0, p1 or p2, one repair flush is queued; p2
	 * archives count only while p2 is current. Two p0 archives therefore queue two flushes.
	 */
	private int prePost(Context context, int curPriority) {
		int handledFilesCount = 0;
		List<File> allFiles = com.lanvenor.analytics.utils.FileUtils.getFiles(context.getFilesDir() + "/analytics-logs");
		for (File file : allFiles) {
			if (file.getName().contains("p0.gz") && file.length() > 20) {
				com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "The last high priority variable data maybe existed, transmit it first: " + file.getName());
				delayFlush(context, 0, TRIGGER_REASON_REPAIR);
				handledFilesCount++;
			} else if (file.getName().contains("p1.gz") && file.length() > 20) {
				com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "The last middle priority variable data maybe existed, transmit it first: " + file.getName());
				delayFlush(context, 1, TRIGGER_REASON_REPAIR);
				handledFilesCount++;
			} else if (file.getName().contains("p2.gz") && file.length() > 20 && curPriority == 2) {
				com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "The last variable data maybe existed, transmit it first: " + file.getName());
				delayFlush(context, 2, TRIGGER_REASON_REPAIR);
				handledFilesCount++;
			}
		}
		return handledFilesCount;
	}


	/**
	 * Sums the lengths of the rolled files, e.g. 307,200 + 819,200 = 1,126,400, which meets a
	 * 1,000,000 limit. An empty set returns false, whatever the limit.
	 */
	private boolean capacityCheck(Context context, int priority, long limit) {
		List<File> allFiles = com.lanvenor.analytics.utils.FileUtils.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> needProcessFiles = getFiles(allFiles, priority);
		if (needProcessFiles.size() == 0) {
			return false;
		}

		Long sum = 0L;
		for (File file : needProcessFiles) {
			sum += file.length();
		}
		
		return sum >= limit;
	}


	/**
	 * Sets the deadline to the oldest file's modification time plus flushVariableInterval, e.g. T
	 * + 3,600,000 is one hour after T. With no files left, it counts from the current time
	 * instead.
	 */
	private void elapseReset(Context context, PolicyConfig policyConfig, int priority) {
		List<File> allFiles = com.lanvenor.analytics.utils.FileUtils.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> needProcessFiles = getFiles(allFiles, priority);
		if (needProcessFiles.size() == 0) {
			nextCheck[priority] = com.lanvenor.analytics.utils.DateUtils.curUTC() + policyConfig.flushVariableInterval;

			com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "No have oldest file, estimate next trigger time by current time for requestCode " + priority + " is: " + com.lanvenor.analytics.utils.DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
			return ;
		}
		// Linear scan for the earliest lastModified; on a tie, the file found first is kept.
		File min = needProcessFiles.get(0);

		for (File file : needProcessFiles) {
			if (file.lastModified() < min.lastModified()) {
				min = file;
			}
		}

		com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "The oldest file is: "+ min.getName());
		// The created time of a file will affect the elapse process immediately
		nextCheck[priority] = com.lanvenor.analytics.utils.DateUtils.ts2UTC(min.lastModified()).getTime() + policyConfig.flushVariableInterval;
		com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "Estimate next trigger time for requestCode " + priority + " is: " + com.lanvenor.analytics.utils.DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * A priority is due once the current time reaches nextCheck. It stays due until a flush runs
	 * elapseReset, and archiving can fail to produce a flush.
	 */
	private boolean elapseCheck(Context context, PolicyConfig policyConfig, int priority) {

		if (!initCheck[priority]) {
			elapseReset(context, policyConfig, priority);
			initCheck[priority] = true;
		}

		if (com.lanvenor.analytics.utils.DateUtils.curUTC() < nextCheck[priority]) {
			com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "RequsetCode " + priority + " will be triggerred at " + com.lanvenor.analytics.utils.DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
			return false;
		}else{
			return true;
		}


	}

	/**
	 * Picks the delay as since plus a random offset below until minus since, e.g. 60,000 and
	 * 180,000 give 60,000 to 179,999. That delay and the priority are passed to the tracker.
	 */
	private void delayFlush(Context context, int priority, int triggerReason) {
		Long interval = 0L;
		PolicyConfig policyConfig = PolicyConfig.getInstance(context);
		if (policyConfig == null) {
			com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "delayFlush: policyParser is null");
			return;
		}

		if (triggerReason == TRIGGER_REASON_ELAPSE) {
			Long smooth = policyConfig.flushVariableUntil - policyConfig.flushVariableSince;
			interval = policyConfig.flushVariableSince + genRandom(smooth);
		}else if (triggerReason == TRIGGER_REASON_REPAIR) {
			Long smooth = policyConfig.flushRepairUntil - policyConfig.flushRepairSince;
			interval = policyConfig.flushRepairSince + genRandom(smooth);
		}
		com.lanvenor.analytics.AnalyticsLog.logDebug(context, LOGTAG, "Trigger time is reached for requestCode " + priority + ", smooth it to: " + com.lanvenor.analytics.utils.DateUtils.formatDate(com.lanvenor.analytics.utils.DateUtils.curUTC() + interval, "yyyy-MM-dd HH:mm:ss"));
		// When no tracker can be created, the flush is dropped without retry.
		com.lanvenor.analytics.AnalyticsTracker tracker = com.lanvenor.analytics.AnalyticsTracker.createTracker(context);
		if (tracker != null) {
			tracker.flushVariableData(priority, interval);
		}
	}
	/**
	 * Only flushes when archiving produced an archive, so no flush is queued when there were no
	 * files or the same-hour .gz already existed.
	 */
	private void archiveAndFlush(Context context, int priority, int triggerReason) {
		if (archiving(context, priority)) {
			delayFlush(context, priority, triggerReason);
		}
	}
	/**
	 * Keeps names that end in .pN.log and contain an underscore, so a name like app.p1.log is left
	 * out for request code 1.
	 */
	public List<File> getFiles(List<File> files, int requestCode) {
		List<File> needProcessFiles = new ArrayList<File>();
		String suffix = ".p" + requestCode + ".log";
		for (File file : files) {
			if (file.getName().endsWith(suffix) && file.getName().contains("_")) {

				needProcessFiles.add(file);
			}
		}
		return needProcessFiles;
	}	

	/**
	 * Integer division truncates the result: 3,000,000 gives 2MB and 1,049,000 gives 1024KB.
	 * Values of 1024 or less get no unit at all.
	 */
	private String bytes2String(long bytes){
		if (bytes / 1024 > 1024) {
			return String.valueOf(bytes / 1024 / 1024)
					+ "MB";
		} else if (bytes > 1024) {
			return String.valueOf(bytes / 1024)
					+ "KB";
		} else {
			return String.valueOf(bytes);
		}
	}


	/**
	 * Seeded with the current UTC milliseconds, returns a value from 0 up to but not including
	 * max, or 0 when max is 0.
	 */
	public Long genRandom(Long max) {

		if (max == 0) {
			return 0L;
		}

		long seed = com.lanvenor.analytics.utils.DateUtils.curUTC();
		Random rand = new Random(seed);

		return (long) rand.nextInt(max.intValue());
	}	
}
