// Stand-in for PacketEvents (com.github.retrooper.packetevents): an entity type as the client knows it.
package com.github.retrooper.packetevents.protocol.entity.type;

public final class EntityType {

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
