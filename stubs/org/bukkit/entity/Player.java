// Stand-in for the Paper server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Player implements Entity, CommandSender {
    public boolean onGround = true, inWater, inLava, inVehicle, dead;
    public final List<String> actionBars = new ArrayList<>();   // as &-coded text
    public final List<String> messages = new ArrayList<>();
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean gliding, allowFlight;
    private Vector velocity = new Vector(0, 0, 0);

    public Player(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }

    /**
     * Only swaps the location: no teleport or world-change event fires here, unlike the server.
     */
    public void teleport(Location to) { location = to; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    public boolean isOnGround() { return onGround; }
    public boolean isInWater() { return inWater; }
    public boolean isInLava() { return inLava; }
    public boolean isInsideVehicle() { return inVehicle; }
    public boolean isDead() { return dead; }
    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    public boolean getAllowFlight() { return allowFlight; }
    /**
     * Setting false does not stop flying here, unlike the server, since flying is not tracked.
     */
    public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public PlayerInventory getInventory() { return inventory; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    // Flying itself and sounds are left to the game client.
    public void setFlying(boolean flying) {}
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void sendActionBar(Component text) { actionBars.add(LegacyComponentSerializer.legacyAmpersand().serialize(text)); }

    @Override
    public void sendMessage(String message) { messages.add(message); }
}
