/*
 * Declares a single method that receives a CallbackResult.
 */
package app.callback;

import result.CallbackResult;

public interface ResultCallback {

    void onResult(CallbackResult result);
}
