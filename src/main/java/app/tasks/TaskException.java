/*
 * Unchecked exception that wraps the cause of a task failure.
 */
package app.tasks;

public class TaskException extends TaskRuntimeException {
    public TaskException(Throwable c) {
        super(c);
    }

}
