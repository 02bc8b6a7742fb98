// Stand-in for PacketEvents (com.github.retrooper.packetevents): the update-attributes packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.protocol.attribute.Attribute;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

import java.util.ArrayList;
import java.util.List;

public class WrapperPlayServerUpdateAttributes extends PacketWrapper<WrapperPlayServerUpdateAttributes> {

    private final int entityId;
    /**
     * Unlike PacketEvents, this stub has no getProperties, and Property has no getAttribute.
     */
    private final List<Property> properties;

    public WrapperPlayServerUpdateAttributes(int entityId, List<Property> properties) {
        this.entityId = entityId;
        this.properties = new ArrayList<>(properties);
    }

    public int getEntityId() {
        return entityId;
    }

    /** An attribute's base value with the modifiers stacked on it. */
    public static class Property {

        private final Attribute attribute;
        private final double value;
        private final List<PropertyModifier> modifiers;

        public Property(Attribute attribute, double value, List<PropertyModifier> modifiers) {
            this.attribute = attribute;
            this.value = value;
            this.modifiers = new ArrayList<>(modifiers);
        }

        public double getValue() {
            return value;
        }

        public List<PropertyModifier> getModifiers() {
            return modifiers;
        }
    }

    /** A modifier of an attribute (the code sends none, so it carries nothing here). */
    public static class PropertyModifier {
    }
}
