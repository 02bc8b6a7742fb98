// Stand-in for PacketEvents (com.github.retrooper.packetevents): the base of the packet wrappers.
package com.github.retrooper.packetevents.wrapper;

/**
 * A packet as the stand-in keeps it: each wrapper holds its fields, readable; nothing is encoded.
 */
public abstract class PacketWrapper<T extends PacketWrapper<T>> {
}
