// Beispiel, kein Teil des Plugins: spielt den Paper-Server (Stand-in aus stubs/) und führt zwei Spieler durch einen Flug.
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public final class SpawnFlugBeispiel {
    private static Player java, bedrock;

    public static void main(String[] args) throws Exception {
        World welt = new World("world", 0, 64, 0);
        Bukkit.start(Files.createTempDirectory("spawnflug"), welt);
        java = new Player(UUID.randomUUID(), welt.getSpawnLocation());
        bedrock = new Player(new UUID(0L, 42L), welt.getSpawnLocation());   // obere 64 Bit null
        bedrock.getInventory().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
        Bukkit.join(java);
        Bukkit.join(bedrock);
        Bukkit.tick(40);
        zeige("Am Spawn, 40 Ticks");

        for (Player p : new Player[] {java, bedrock}) {
            p.onGround = false;
            p.teleport(new Location(welt, 0, 66, 0, 0, -30));
            Bukkit.getPluginManager().callEvent(new PlayerToggleFlightEvent(p, true));
        }
        Bukkit.tick(20);
        zeige("Doppelsprung, 20 Ticks");

        Bukkit.getPluginManager().callEvent(new PlayerSwapHandItemsEvent(java));
        Bukkit.getPluginManager().callEvent(new PlayerToggleSneakEvent(bedrock, true));
        Bukkit.getPluginManager().callEvent(new PlayerSwapHandItemsEvent(java));
        zeige("Boost: Java drückt zweimal F, Bedrock schleicht");

        java.onGround = bedrock.onGround = true;
        Bukkit.tick(2);
        zeige("Gelandet");

        System.out.println("== Konsole: spawnflug, spawnflug reload");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "spawnflug");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "spawnflug reload");
        Bukkit.stop();
        zeige("Server gestoppt");
    }

    private static void zeige(String schritt) {
        System.out.println("== " + schritt);
        for (Player p : new Player[] {java, bedrock}) {
            ItemStack brust = p.getInventory().getChestplate();
            System.out.printf("%s gleitet %b, darf fliegen %b, Tempo %s, Brust %s, Leiste %s%n", p == java ? "Java   " : "Bedrock",
                    p.isGliding(), p.getAllowFlight(), p.getVelocity(), brust == null ? "leer" : brust.getType(), p.actionBars);
            p.actionBars.clear();
        }
    }
}
