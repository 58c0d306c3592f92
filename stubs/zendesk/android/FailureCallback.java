/*
 * Stand-in for the Zendesk SDK's FailureCallback, which no registry here serves.
 * It holds only what app.callback calls: nothing, so the bare interface.
 */
package zendesk.android;

public interface FailureCallback {
}
