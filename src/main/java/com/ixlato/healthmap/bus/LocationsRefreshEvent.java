package com.ixlato.healthmap.bus;

import com.ixlato.healthmap.model.HMLocation;

import java.util.List;

/**
 * Eventbus event for returning locations from the system.
 */
public class LocationsRefreshEvent {
    /**
     * The list is held as passed in; subscribers read this same reference.
     */
    public final List<HMLocation> locations;

    public LocationsRefreshEvent(List<HMLocation> locations) {
        this.locations = locations;
    }
}
