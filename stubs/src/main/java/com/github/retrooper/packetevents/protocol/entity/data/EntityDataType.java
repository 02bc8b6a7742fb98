// Stand-in for PacketEvents (com.github.retrooper.packetevents): the type of an entity metadata value.
package com.github.retrooper.packetevents.protocol.entity.data;

public final class EntityDataType<T> {

    private final String name;

    EntityDataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
