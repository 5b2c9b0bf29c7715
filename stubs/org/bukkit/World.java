// Stand-in for the Paper server API.
package org.bukkit;

public class World {
    private final String name;
    private final Location spawn;

    public World(String name, double x, double y, double z) {
        this.name = name;
        spawn = new Location(this, x, y, z, 0, 0);
    }

    public String getName() { return name; }
    public Location getSpawnLocation() { return spawn; }

    // Sounds and particles are left to the game client.
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {}
}
