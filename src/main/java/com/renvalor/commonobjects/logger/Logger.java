/*
 * Routes the app's log calls to a single Logger instance that holds a LoggerLevel object built
 * from the configured log level, and registers the orhanobut log adapters. initialize creates the
 * instance, start picks the level from LogManager's config and installs the adapters, and stop
 * drops the level to UNSPECIFIED and clears the adapters. Each static entry point captures the
 * caller's stack elements, checks the tag against LogManager's config, then forwards to the
 * matching method of the current LoggerLevel, while exceptions skip the tag check. loggerLevel is
 * null until start or stop runs, so initialize then start must come before any log call.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;

import androidx.annotation.IntDef;

import com.orhanobut.logger.LogAdapter;
import com.renvalor.commoninterfaces.logger.LogLevel;
import com.renvalor.commonobjects.error.errorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * Singleton whose only instance state is the current LoggerLevel; every static Log method reaches
 * it through get().
 */
public class Logger {
    /**
     * Quanti elementi della stacktrace del chiamante riportare nel log:
     * - nessuno
     * - tutti, a partire dal metodo chiamante
     * - solo il metodo chiamante
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NO_TRACE_ELEMENT,
            ALL_TRACE_ELEMENT,
            SIGNIFICANT_TRACE_ELEMENT
    })
    @interface TraceLevel {
    }

    /**
     * getStackTraceForInternalDeep tests only NO_TRACE_ELEMENT and ALL_TRACE_ELEMENT, and treats
     * any other value, including SIGNIFICANT_TRACE_ELEMENT, as a request for the single caller
     * element.
     */
    public final static int NO_TRACE_ELEMENT = 0;
    public final static int ALL_TRACE_ELEMENT = -1;
    public final static int SIGNIFICANT_TRACE_ELEMENT = -2;
    /**
     * Indice, nella callstack letta da getStackTraceForInternalDeep, del metodo che ha chiamato il Logger:
     * gli elementi precedenti appartengono al runtime e al Logger stesso e vengono tagliati,
     * per cui la traccia riporta [CALLER_STACK_TRACE_FIRST_ELEMENT_INDEX] in avanti
     */
    private final static int CALLER_STACK_TRACE_FIRST_ELEMENT_INDEX = 4;
    /**
     * Fixed tag for every exception log, since Log(Exception) takes no tag from the caller.
     */
    private final static String EXCEPTION_TAG = "EXCEPTION";
    /**
     * Set only by initialize; get() returns null before that, and reinitialize leaves the same
     * instance in place.
     */
    private static Logger instance = null;
    /**
     * Receives every log call; start and stop replace the whole object instead of changing it.
     */
    private LoggerLevel loggerLevel;

    /**
     * Private, so the only way to obtain an instance is initialize followed by get().
     */
    private Logger() {
        /**
         * METODO SINGLETON
         */
    }

    public static Logger get() {
        return instance;
    }

    /**
     * Creates a fresh instance on every call and drops any previous one without stopping it; the
     * context is not used here.
     */
    static void initialize(Context context) {
        instance = new Logger();
    }

    /**
     * Only stops the existing instance: its level falls to UNSPECIFIED and the global adapters are
     * cleared, and nothing is restarted, so start must be called again to restore the configured
     * level and adapters. Does nothing before initialize.
     */
    static void reinitialize(Context context) {
        if (instance != null) {
            instance.stop(context);
        }
    }

    void start(Context context) {
        // Stopping first clears the adapters already registered with the orhanobut Logger, so
        // calling start twice does not register every adapter a second time.
        stop(context);

        // The level is read from LogManager's config, so LogManager must be set up before start.
        loggerLevel = factoryLoggerLevel(context, LogManager.get().getLoggerConfig().getLogLevel());

        // Adapters are registered globally on the orhanobut Logger, not held by this instance.
        for (LogAdapter logAdapter : LogAdapterFactory.getLogAdapters(context)) {
            com.orhanobut.logger.Logger.addLogAdapter(logAdapter);
        }
    }

    void stop(Context context) {
        // Stopping keeps a non-null level object, UNSPECIFIED, so log calls made after stop still
        // have a LoggerLevel to call.
        loggerLevel = factoryLoggerLevel(context, LogLevel.UNSPECIFIED);
        com.orhanobut.logger.Logger.clearLogAdapters();
    }

    private LoggerLevel factoryLoggerLevel(Context context, LogLevel logLevel) {
        LoggerLevel loggerLevel = null;

        // Each LogLevel value maps to one LoggerLevel subclass; UNSPECIFIED and any value without
        // its own case fall to the default.
        switch (logLevel) {
            case VERBOSE:
                loggerLevel = new LoggerLevelVerbose(context);
                break;
            case DEBUG:
                loggerLevel = new LoggerLevelDebug(context);
                break;
            case INFORMATION:
                loggerLevel = new LoggerLevelInformation(context);
                break;
            case WARNING:
                loggerLevel = new LoggerLevelWarning(context);
                break;
            case ERROR:
                loggerLevel = new LoggerLevelError(context);
                break;
            case CRITICAL:
                loggerLevel = new LoggerLevelCritical(context);
                break;
            default:
                loggerLevel = new LoggerLevelUnspecified(context);
                break;
        }

        return loggerLevel;
    }

    /**
     * Elementi della callstack del chiamante secondo il livello richiesto
     */
    private static StackTraceElement[] getStackTraceForInternalDeep(@TraceLevel int callerStackTraceLevel) {
        // Stays null for NO_TRACE_ELEMENT, so the LoggerLevel methods receive a null trace rather
        // than an empty array.
        StackTraceElement[] stackTrace = null;

        if (callerStackTraceLevel != NO_TRACE_ELEMENT) {
            // The first elements of this array are the stack-reading calls and this Logger's own
            // frames; every public entry point calls this method directly, so the caller sits at
            // the same depth from each of them, and adding a helper between them would shift the
            // caller away from CALLER_STACK_TRACE_FIRST_ELEMENT_INDEX.
            StackTraceElement[] traceCurrentStack = Thread.currentThread().getStackTrace();

            if (callerStackTraceLevel == ALL_TRACE_ELEMENT) {
                // Example: with a 10-element stack, copyOfRange(stack, 4, 10) returns the 6
                // elements from the caller down to the bottom of the thread.
                stackTrace = Arrays.copyOfRange(traceCurrentStack, CALLER_STACK_TRACE_FIRST_ELEMENT_INDEX, traceCurrentStack.length);
            } else {
                // Any other level, SIGNIFICANT_TRACE_ELEMENT in practice, keeps a one-element
                // array with only the caller's frame.
                stackTrace = new StackTraceElement[]{traceCurrentStack[CALLER_STACK_TRACE_FIRST_ELEMENT_INDEX]};
            }
        }

        return stackTrace;
    }

    /**
     * Logs an errorInfo with no descriptor and no context; the trace is taken here rather than in
     * the private helper so the caller's frame stays at the expected index.
     */
    public static void Log(String tag,
                           errorInfo error) {
        LogForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                error);
    }

    public static void LogWithDescriptor(String tag,
                                         String descriptor,
                                         errorInfo error) {
        LogForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                error);
    }

    /**
     * The tag filter runs after the trace was captured by the public method, so a call with a
     * filtered-out tag still pays for reading the stack.
     */
    private static void LogForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     errorInfo error) {
        // Passes null as the context argument of LoggerLevel.log.
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.log(tag, callerStackTrace, descriptor, error, null);
        }
    }

    /**
     * Same as the two-argument form, but the given context is handed on to LoggerLevel.log.
     */
    public static void Log(String tag,
                           errorInfo error,
                           Context context) {
        LogForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                error,
                context);
    }

    public static void LogWithDescriptor(String tag,
                                         String descriptor,
                                         errorInfo error,
                                         Context context) {
        LogForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                error,
                context);
    }

    private static void LogForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     errorInfo error,
                                                     Context context) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.log(tag, callerStackTrace, descriptor, error, context);
        }
    }

    /**
     * Le eccezioni sono sempre loggate, senza verificare il tag
     */
    public static void Log(Exception exception) {
        // ALL_TRACE_ELEMENT makes the exception entry carry the whole caller stack, not only the
        // calling method, and the descriptor is always null.
        LogForInternalStackTraceDeep(getStackTraceForInternalDeep(ALL_TRACE_ELEMENT),
                null,
                exception);
    }

    /**
     * Uses the four-argument LoggerLevel.log, which takes no context, and always logs under
     * EXCEPTION_TAG.
     */
    private static void LogForInternalStackTraceDeep(StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     Exception exception) {
        get().loggerLevel.log(EXCEPTION_TAG, callerStackTrace, descriptor, exception);
    }

    /**
     * Text and params go to LoggerLevel.v unchanged; this class does no formatting of params
     * itself.
     */
    public static void LogVerbose(String tag,
                           String text,
                           Object... params) {
        LogVerboseForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    /**
     * Descriptor variants pass their descriptor through, while the plain variants pass null in its
     * place.
     */
    public static void LogVerboseWithDescriptor(String tag,
                                         String descriptor,
                                         String text,
                                         Object... params) {
        LogVerboseForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    /**
     * The verbose, debug, information, warning, error and critical helpers share this pattern and
     * differ only in the LoggerLevel method they call: v, d, i, w, e or c.
     */
    private static void LogVerboseForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.v(tag, callerStackTrace, descriptor, text, params);
        }
    }

    public static void LogDebug(String tag,
                           String text,
                           Object... params) {
        LogDebugForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    public static void LogDebugWithDescriptor(String tag,
                                    String descriptor,
                                    String text,
                                    Object... params) {
        LogDebugForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    private static void LogDebugForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        // This method filters only by tag; any filtering by severity is left to the LoggerLevel
        // object chosen in start.
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.d(tag, callerStackTrace, descriptor, text, params);
        }
    }

    public static void LogInformation(String tag,
                           String text,
                           Object... params) {
        LogInformationForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    public static void LogInformationWithDescriptor(String tag,
                                         String descriptor,
                                         String text,
                                         Object... params) {
        LogInformationForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    private static void LogInformationForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.i(tag, callerStackTrace, descriptor, text, params);
        }
    }

    public static void LogWarning(String tag,
                           String text,
                           Object... params) {
        LogWarningForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    public static void LogWarningWithDescriptor(String tag,
                                                String descriptor,
                                         String text,
                                         Object... params) {
        LogWarningForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    private static void LogWarningForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.w(tag, callerStackTrace, descriptor, text, params);
        }
    }

    /**
     * Unlike Log(tag, errorInfo), this passes a plain text with params to LoggerLevel.e, not an
     * errorInfo object.
     */
    public static void LogError(String tag,
                           String text,
                           Object... params) {
        LogErrorForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    public static void LogErrorWithDescriptor(String tag,
                                         String descriptor,
                                         String text,
                                         Object... params) {
        LogErrorForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    private static void LogErrorForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.e(tag, callerStackTrace, descriptor, text, params);
        }
    }

    /**
     * Critical entries go through the same tag filter as the lower severities, so a tag the config
     * rejects hides even critical messages; only Log(Exception) bypasses it.
     */
    public static void LogCritical(String tag,
                           String text,
                           Object... params) {
        LogCriticalForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                null,
                text,
                params);
    }

    public static void LogCriticalWithDescriptor(String tag,
                                         String descriptor,
                                         String text,
                                         Object... params) {
        LogCriticalForInternalStackTraceDeep(tag,
                getStackTraceForInternalDeep(SIGNIFICANT_TRACE_ELEMENT),
                descriptor,
                text,
                params);
    }

    private static void LogCriticalForInternalStackTraceDeep(String tag,
                                                     StackTraceElement[] callerStackTrace,
                                                     String descriptor,
                                                     String text,
                                                     Object... params) {
        if (LogManager.get().getLoggerConfig().isLoggable(tag)) {
            get().loggerLevel.c(tag, callerStackTrace, descriptor, text, params);
        }
    }
}
