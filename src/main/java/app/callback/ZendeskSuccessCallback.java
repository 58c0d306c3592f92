/*
 * A Zendesk SuccessCallback that declares no fields and takes no constructor arguments.
 */
package app.callback;

import zendesk.android.SuccessCallback;

public final class ZendeskSuccessCallback implements SuccessCallback {
}
