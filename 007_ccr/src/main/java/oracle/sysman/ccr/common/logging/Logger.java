/*
 * Wraps a JDK logger named under "oracle.sysman.ccr", so every collector logger inherits the one
 * console handler and default level set up by the static block. Messages given as a ResourceID are
 * formatted through MessageBundle only after the level check passes. The handler's formatter then
 * prints them unchanged, with any stack trace after.
 */
package oracle.sysman.ccr.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.common.ResourceID;

/**
 * The collector's logger, one per class, on the JDK's logging. Messages given as a ResourceID are
 * taken from the message bundle named by the id. Records of all the collector's loggers go to
 * stderr as "LEVEL: message" lines; warnings and errors are shown by default.
 */
public class Logger
{
    public static final Level DEBUG = Level.FINE;
    public static final Level INFO  = Level.INFO;
    public static final Level WARN  = Level.WARNING;
    public static final Level ERROR = Level.SEVERE;

    private static final String ROOT = "oracle.sysman.ccr";
    /**
     * Kept in a static field so the configured parent logger is not lost, since the JDK holds
     * named loggers only weakly.
     */
    private static final java.util.logging.Logger s_root = java.util.logging.Logger.getLogger(ROOT);

    static
    {
        Handler handler = new ConsoleHandler();
        // The handler passes everything, so logger levels alone decide which records appear.
        handler.setLevel(Level.ALL);
        handler.setFormatter(new Formatter()
        {
            public String format(LogRecord r)
            {
                // Only four labels exist: FINE, FINER, FINEST and CONFIG all print as DEBUG.
                String level = (r.getLevel() == Level.SEVERE) ? "ERROR"
                             : (r.getLevel() == Level.WARNING) ? "WARN"
                             : (r.getLevel() == Level.INFO) ? "INFO" : "DEBUG";
                StringBuffer sb = new StringBuffer(level).append(": ").append(r.getMessage()).append('\n');
                if (r.getThrown() != null)
                {
                    StringWriter sw = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(sw));
                    sb.append(sw);
                }
                return sb.toString();
            }
        });
        // Without this, the JDK root logger's own console handler would print each record a second
        // time.
        s_root.setUseParentHandlers(false);
        s_root.addHandler(handler);
        // A level already set, for example by the JDK logging configuration, is kept; otherwise
        // only WARN and ERROR records show.
        if (s_root.getLevel() == null)
            s_root.setLevel(WARN);
    }

    private final java.util.logging.Logger m_log;

    private Logger(String name)
    {
        // A class outside the collector's packages, such as HTTPClient.X, becomes
        // oracle.sysman.ccr.HTTPClient.X, so it still reaches the handler.
        m_log = java.util.logging.Logger.getLogger(name.startsWith(ROOT) ? name : ROOT + "." + name);
    }

    public static Logger getInstance(Class cls)
    {
        // Each call makes a new wrapper, but the JDK returns the same underlying logger for the
        // same name, so levels set on it are shared.
        return new Logger(cls.getName());
    }

    public boolean isDebugEnabled()
    {
        return m_log.isLoggable(DEBUG);
    }

    public boolean isEnabledFor(Level level)
    {
        return m_log.isLoggable(level);
    }

    public void debug(String msg)
    {
        m_log.log(DEBUG, msg);
    }

    public void info(ResourceID id, Object[] args)
    {
        log(INFO, id, args, null);
    }

    public void warn(ResourceID id, Object[] args)
    {
        log(WARN, id, args, null);
    }

    public void warn(ResourceID id, Object[] args, Throwable t)
    {
        log(WARN, id, args, t);
    }

    public void error(ResourceID id, Object[] args)
    {
        log(ERROR, id, args, null);
    }

    private void log(Level level, ResourceID id, Object[] args, Throwable t)
    {
        // Checking the level first skips the bundle lookup and formatting for records that would
        // be dropped.
        if (m_log.isLoggable(level))
            m_log.log(level, MessageBundle.getInstance(id.getFacility()).getMessage(id, false, args), t);
    }
}
