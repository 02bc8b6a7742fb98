// Stand-in for the Paper server API (org.bukkit): the kind of arm swing of a PlayerAnimationEvent.
package org.bukkit.event.player;

public enum PlayerAnimationType {
    ARM_SWING, OFF_ARM_SWING
}
