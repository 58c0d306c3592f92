/*
 * Keeps a reference to the Application, set once by the constructor, inside an Emarsys
 * EventHandler.
 */
package app.callback;

import android.app.Application;

import com.emarsys.mobileengage.api.event.EventHandler;

public final class EmarsysEventHandler implements EventHandler {

    public final Application application;

    public EmarsysEventHandler(Application application) {
        this.application = application;
    }
}
