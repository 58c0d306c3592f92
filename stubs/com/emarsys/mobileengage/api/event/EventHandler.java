/*
 * Stand-in for the Emarsys SDK's EventHandler, which no registry here serves.
 * It holds only what app.callback calls: nothing, so the bare interface.
 */
package com.emarsys.mobileengage.api.event;

public interface EventHandler {
}
