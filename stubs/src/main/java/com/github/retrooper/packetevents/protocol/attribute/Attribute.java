// Stand-in for PacketEvents (com.github.retrooper.packetevents): an entity attribute type.
package com.github.retrooper.packetevents.protocol.attribute;

public final class Attribute {

    private final String name;

    Attribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
