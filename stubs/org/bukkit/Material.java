// Stand-in for the Paper server API.
package org.bukkit;

public enum Material {
    AIR, ELYTRA, DIAMOND_CHESTPLATE;

    public boolean isAir() { return this == AIR; }
}
