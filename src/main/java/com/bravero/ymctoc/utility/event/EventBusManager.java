/*
 * Lazily creates one process-wide greenrobot EventBus and hands it out through a double-checked
 * singleton. The bus is built not to log subscriber exceptions, not to log events without
 * subscribers, and not to post NoSubscriberEvent.
 */
package com.bravero.ymctoc.utility.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    private static EventBusManager instance;

    private final EventBus eventBus;

    private EventBusManager() {
        this.eventBus = EventBus.builder()
                .logSubscriberExceptions(false)
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false).build();
    }

    public static EventBusManager getInstance() {
        if (instance == null) {
            synchronized (EventBusManager.class) {
                if (instance == null) {
                    instance = new EventBusManager();
                }
            }
        }
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
