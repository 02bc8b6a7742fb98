// Stand-in for PacketEvents (com.github.retrooper.packetevents): an item stack as sent to the client.
package com.github.retrooper.packetevents.protocol.item;

import com.github.retrooper.packetevents.protocol.item.type.ItemType;

/**
 * Keeps only the type; PacketEvents' stack also holds an amount.
 */
public class ItemStack {

    private final ItemType type;

    private ItemStack(ItemType type) {
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ItemType getType() {
        return type;
    }

    public static class Builder {

        private ItemType type;

        public Builder type(ItemType type) {
            this.type = type;
            return this;
        }

        public ItemStack build() {
            return new ItemStack(type);
        }
    }
}
