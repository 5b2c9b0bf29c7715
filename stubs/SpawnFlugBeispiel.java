// Beispiel, kein Teil des Plugins: spielt den Paper-Server (Stand-in aus stubs/) und führt zwei Spieler durch einen Flug.
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public final class SpawnFlugBeispiel {
    public static void main(String[] args) throws Exception {
        World welt = new World("world", 0, 64, 0);
        // Paper's Bukkit class has no start, join or tick methods, and Player there is an
        // interface the server creates; here the example boots the server, builds players with new
        // and advances the ticks itself.
        Bukkit.start(Files.createTempDirectory("spawnflug"), welt);
        Player java = new Player(UUID.randomUUID(), welt.getSpawnLocation());
        Player bedrock = new Player(new UUID(0L, 42L), welt.getSpawnLocation());   // obere 64 Bit null
        bedrock.getInventory().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
        List<Player> beide = List.of(java, bedrock);
        beide.forEach(Bukkit::join);
        Bukkit.tick(40);
        zeige("Am Spawn, 40 Ticks", beide);

        for (Player p : beide) {
            p.onGround = false;
            Bukkit.getPluginManager().callEvent(new PlayerToggleFlightEvent(p, true));
        }
        Bukkit.tick(20);
        zeige("Doppelsprung, 20 Ticks", beide);

        Bukkit.getPluginManager().callEvent(new PlayerSwapHandItemsEvent(java));
        Bukkit.getPluginManager().callEvent(new PlayerToggleSneakEvent(bedrock, true));
        zeige("Boost: Java drückt F, Bedrock schleicht", beide);

        beide.forEach(p -> p.onGround = true);
        Bukkit.tick(2);
        zeige("Gelandet", beide);

        System.out.println("== Konsole: spawnflug, spawnflug reload");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "spawnflug");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "spawnflug reload");
        Bukkit.stop();
        zeige("Server gestoppt", beide);
    }

    private static void zeige(String schritt, List<Player> beide) {
        System.out.println("== " + schritt);
        for (Player p : beide) {
            ItemStack brust = p.getInventory().getChestplate();
            System.out.printf("%s: gleitet %b, darf fliegen %b, Tempo %s, Brust %s, Leiste %s%n", p == beide.get(0) ? "Java" : "Bedrock",
                    p.isGliding(), p.getAllowFlight(), p.getVelocity(), brust == null ? "leer" : brust.getType(), p.actionBars);
            p.actionBars.clear();
        }
    }
}
