/*
 * Stand-in for the Adobe Experience Platform SDK's AdobeCallback, which no registry here serves.
 * It holds only what app.callback calls: nothing, so the bare generic interface.
 */
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
}
