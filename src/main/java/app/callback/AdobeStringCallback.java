/*
 * Wraps one label string, set once at construction, as an AdobeCallback for String results.
 */
package app.callback;

import com.adobe.marketing.mobile.AdobeCallback;

public final class AdobeStringCallback implements AdobeCallback<String> {

    public final String label;

    public AdobeStringCallback(String label) {
        this.label = label;
    }
}
