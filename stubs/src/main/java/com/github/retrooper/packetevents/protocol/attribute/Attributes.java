// Stand-in for PacketEvents (com.github.retrooper.packetevents): the entity attribute types used.
package com.github.retrooper.packetevents.protocol.attribute;

public final class Attributes {

    public static final Attribute SCALE = new Attribute("minecraft:scale");

    private Attributes() {
    }
}
