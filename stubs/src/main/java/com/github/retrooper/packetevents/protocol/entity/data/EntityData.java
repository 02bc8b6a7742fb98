// Stand-in for PacketEvents (com.github.retrooper.packetevents): one entry of an entity's metadata.
package com.github.retrooper.packetevents.protocol.entity.data;

public class EntityData {

    /**
     * Stored but, unlike PacketEvents, never exposed: this stub has no getIndex.
     */
    private final int index;
    private final EntityDataType<?> type;
    private final Object value;

    public EntityData(int index, EntityDataType<?> type, Object value) {
        this.index = index;
        this.type = type;
        this.value = value;
    }

    public EntityDataType<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
