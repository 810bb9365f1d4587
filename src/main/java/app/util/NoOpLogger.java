/*
 * Supplies one shared Logger instance; the private constructor prevents creating others.
 */
package app.util;

public class NoOpLogger implements Logger {
    private static final NoOpLogger INSTANCE = new NoOpLogger();

    private NoOpLogger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }
}
