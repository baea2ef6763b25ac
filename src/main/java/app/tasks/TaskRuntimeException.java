/*
 * Abstract unchecked base for task errors, built from either a message or a cause.
 */
package app.tasks;

abstract public class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(String m) {
        super(m);
    }

    public TaskRuntimeException(Throwable c) {
        super(c);
    }
}
