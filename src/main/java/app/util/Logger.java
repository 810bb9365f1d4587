package app.util;

/**
 * Logging interface; NoOpLogger is the implementation that logs nothing.
 */
public interface Logger {
}
