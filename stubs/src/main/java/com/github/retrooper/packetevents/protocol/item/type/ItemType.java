// Stand-in for PacketEvents (com.github.retrooper.packetevents): an item type as the client knows it.
package com.github.retrooper.packetevents.protocol.item.type;

public final class ItemType {

    private final String name;

    ItemType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
