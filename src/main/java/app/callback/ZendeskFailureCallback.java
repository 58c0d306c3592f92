/*
 * A Zendesk FailureCallback that declares no fields and takes no constructor arguments.
 */
package app.callback;

import zendesk.android.FailureCallback;

public final class ZendeskFailureCallback implements FailureCallback {
}
