// Stand-in for the Paper server API.
package org.bukkit;

public enum Sound { ENTITY_PHANTOM_FLAP, ENTITY_FIREWORK_ROCKET_LAUNCH }
