/*
 * Shares one Otto bus across the app through static calls; a default Bus expects register,
 * unregister and post on the main thread.
 */
package com.ixlato.healthmap.bus;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app.
 */
public class BusProvider {
    private static final Bus BUS = new Bus();

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
