// Stand-in for PacketEvents (com.github.retrooper.packetevents): the static entry point to the API.
package com.github.retrooper.packetevents;

/**
 * Holds the one API instance of the stand-in. The classes are always on the stand-in server's class
 * path, so the API always exists; players only get a {@code User} once the {@code packetevents}
 * plugin is enabled and they join.
 */
public final class PacketEvents {

    /**
     * Never null here. The library's getAPI gives null until setAPI has been called.
     */
    private static final PacketEventsAPI API = new PacketEventsAPI();

    private PacketEvents() {
    }

    public static PacketEventsAPI getAPI() {
        return API;
    }
}
