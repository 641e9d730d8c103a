/*
 * Holds a task's outcome as two Optionals. The factory methods fill exactly one of them, so a
 * result is a success exactly when its error is empty.
 */
package result;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

/**
 * The outcome of an SSCore task: a body on success, an error on failure.
 */
public final class TaskResult {

    public final Optional<Object> body;

    public final Optional<Exception> error;

    private TaskResult(Optional<Object> body, Optional<Exception> error) {
        this.body = body;
        this.error = error;
    }

    public static TaskResult success(Object body) {
        return new TaskResult(Optional.of(body), Optional.empty());
    }

    public static TaskResult failure(@NonNull Exception error) {
        return new TaskResult(Optional.empty(), Optional.of(error));
    }

    public boolean isSuccess() {
        // Only the error is checked, never the body.
        return error.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the Optional that is filled, wrapped in the name of the factory method that made
        // it.
        return isSuccess() ? "TaskResult.success(" + body + ")" : "TaskResult.failure(" + error + ")";
    }
}
