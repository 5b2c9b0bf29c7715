// Stand-in for the Paper server API.
package org.bukkit;

import org.bukkit.util.Vector;

public record Location(World getWorld, double getX, double getY, double getZ, float yaw, float pitch) {
    public int getBlockX() { return (int) Math.floor(getX); }
    public int getBlockY() { return (int) Math.floor(getY); }
    public int getBlockZ() { return (int) Math.floor(getZ); }

    // Yaw 0 looks towards +z and turns towards -x; a positive pitch looks down.
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        return new Vector(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }
}
