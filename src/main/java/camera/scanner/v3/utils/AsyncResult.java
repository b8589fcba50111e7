package camera.scanner.v3.utils;

/**
 * What a background task hands back: its result, or the exception that stopped it.
 */
public class AsyncResult<T> {
    private T result;
    private Exception exception;

    public AsyncResult(T result) {
        this.result = result;
    }

    public AsyncResult(Exception exception) {
        this.exception = exception;
    }

    /**
     * Returns the result, or throws the exception the task stored.
     */
    public T getResult() throws Exception {
        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
