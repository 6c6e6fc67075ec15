package ch.qos.logback.core.rolling;

import android.content.Context;

import ch.qos.logback.core.ContextBase;
import ch.qos.logback.core.LayoutBase;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

import com.lanvenor.analytics.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes analytics lines into the rolling log of one priority:
 * files/analytics-logs/&lt;package&gt;_&lt;yyyy_MM_dd_HH&gt;_&lt;n&gt;.pN.log, rolled (and packed for
 * upload) by TBRPPolicy. One appender per file pattern stays open for the process; each PriorityLogWriter names it.
 */
public class PriorityLogWriter {
    private static final ContextBase loggerContext = new ContextBase();
    private static final Map<String, RollingFileAppender<String>> appenders = new HashMap<String, RollingFileAppender<String>>();

    private final RollingFileAppender<String> appender;

    public PriorityLogWriter(int priority) {
        Context context = AppContextHolder.getInstance().getApplicationContext();
        String pattern = context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_%d{yyyy_MM_dd_HH}_%i.p" + priority + ".log";
        synchronized (appenders) {
            RollingFileAppender<String> found = appenders.get(pattern);
            if (found == null) {
                found = createAppender(priority, pattern);
                appenders.put(pattern, found);
            }
            appender = found;
        }
    }

    private static RollingFileAppender<String> createAppender(int priority, String pattern) {
        RollingFileAppender<String> appender = new RollingFileAppender<String>();
        appender.setContext(loggerContext);
        appender.setName("p" + priority);

        TBRPPolicy<String> policy = new TBRPPolicy<String>();
        policy.setContext(loggerContext);
        policy.setFileNamePattern(pattern);
        SizeAndTimeBasedFNATP<String> triggeringPolicy = new SizeAndTimeBasedFNATP<String>();
        triggeringPolicy.setContext(loggerContext);
        triggeringPolicy.setMaxFileSize("10MB");
        policy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        policy.setParent(appender);
        policy.start();
        appender.setRollingPolicy(policy);

        // The lines carry their own line feed, so the layout writes them as they are.
        LayoutBase<String> layout = new LayoutBase<String>() {
            @Override
            public String doLayout(String line) {
                return line;
            }
        };
        layout.setContext(loggerContext);
        layout.start();
        LayoutWrappingEncoder<String> encoder = new LayoutWrappingEncoder<String>();
        encoder.setContext(loggerContext);
        encoder.setLayout(layout);
        encoder.start();
        appender.setEncoder(encoder);
        appender.start();
        return appender;
    }

    /**
     * Appends one line (rolling first when TBRPPolicy says so).
     */
    public void write(String line) {
        appender.doAppend(line);
    }
}
