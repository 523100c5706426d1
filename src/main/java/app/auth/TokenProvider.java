package app.auth;

import com.google.android.gms.tasks.Task;

/**
 * Supplies a token either directly through getToken or asynchronously as a Play services Task.
 */
public interface TokenProvider {
    void refresh();

    /**
     * Returns a task that completes with a token.
     */
    Task<String> requestToken();

    /**
     * Returns the current token.
     */
    String getToken();
}
