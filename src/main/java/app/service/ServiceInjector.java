package app.service;

import com.mitadex.book.service.MyFirebaseMessagingService;

/**
 * Implemented by the service component (CustomApp_HiltComponents.ServiceC); the Hilt base of the
 * messaging service calls it from onCreate.
 */
public interface ServiceInjector {

    public abstract void injectMyFirebaseMessagingService(MyFirebaseMessagingService service);
}
