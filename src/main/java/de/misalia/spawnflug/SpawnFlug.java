/*
 * Turns a double jump near the world spawn into an elytra glide. A timer grants flight to players
 * in survival or adventure inside the spawn area. When they toggle flight, the plugin cancels it
 * and starts gliding instead. The same timer ends the glide on ground, in water or lava, in a
 * vehicle, on death or on a wrong game mode. Shared UUID-keyed sets and maps track granted flight,
 * active glides, remaining boosts and landing times. Players counted as Bedrock get a marked
 * elytra in the chest slot, and their old chestplate is kept as bytes in the player's persistent
 * data and restored on landing, quit, death or join.
 */
package de.misalia.spawnflug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Erlaubt Spielern im Überlebens- oder Abenteuermodus innerhalb eines Umkreises
 * um den Welt-Spawn, per Doppelsprung einen Elytren-Gleitflug mit einer begrenzten
 * Zahl an Boosts zu starten. Bedrock-Spieler bekommen dafür kurz eine Elytra
 * anstelle ihrer Brustplatte angezogen.
 */
public final class SpawnFlug extends JavaPlugin implements Listener {

    /**
     * Membership keeps pruefen forcing the glide, and the glide, boost and damage handlers check
     * it. Entries are removed by landen and beimTod.
     */
    private final Set<UUID> fliegt = new HashSet<>();               // aktuell im Gleitflug
    /**
     * Holds only players whose allowFlight this plugin switched on, so erlaubnisWeg never
     * withdraws flight granted elsewhere.
     */
    private final Set<UUID> darfStarten = new HashSet<>();          // Fliegen vom Plugin erlaubt, Start möglich
    /**
     * Set to boostsProFlug in starten and counted down in boost.
     */
    private final Map<UUID, Integer> boosts = new HashMap<>();
    /**
     * Landing time in milliseconds for beimSchaden's 3000 ms grace. Each landing overwrites the
     * entry, and entries are removed only on quit.
     */
    private final Map<UUID, Long> gelandet = new HashMap<>();       // gegen Fallschaden kurz nach dem Landen

    /**
     * Marks plugin-made elytras. keyBrust stores the replaced chestplate on the player itself, so
     * the stored item outlives a restart, and keyFlug marks flight this plugin granted.
     */
    private NamespacedKey keyElytra;
    private NamespacedKey keyBrust;
    private NamespacedKey keyFlug;

    private String weltName;
    private int radius;
    private int hoeheUnten;
    private int boostsProFlug;
    private double boostStaerke;
    private String txtBereich;
    private String txtStart;
    private String txtBoostJava;
    private String txtBoostBedrock;
    private String txtKeinBoost;

    /**
     * Counts timer runs at a 2-tick period. tick % 10 == 0 therefore fires every 20 server ticks,
     * and tick % 20 == 0 every 40.
     */
    private long tick;

    @Override
    public void onEnable() {
        keyElytra = new NamespacedKey(this, "flug_elytra");
        keyBrust  = new NamespacedKey(this, "alte_brust");
        keyFlug   = new NamespacedKey(this, "flug_erlaubt");

        saveDefaultConfig();
        laden();
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getScheduler().runTaskTimer(this, this::pruefen, 1L, 2L);

        // Players already online fire no join event, so leftover elytras and flight are cleared
        // here.
        for (Player s : Bukkit.getOnlinePlayers()) aufraeumen(s);   // nach Reload: übrige Flug-Elytren weg
    }

    @Override
    public void onDisable() {
        for (Player s : Bukkit.getOnlinePlayers()) {
            // Restores chestplates before the plugin stops. Only flight the plugin granted is
            // withdrawn.
            if (fliegt.contains(s.getUniqueId())) landen(s);
            erlaubnisWeg(s);
        }
    }

    // --- Konfiguration -----------------------------------------------------

    private void laden() {
        // Rereads the file so the reload command sees edits. Missing keys fall back to these
        // defaults, and an empty text switches that message off.
        reloadConfig();
        weltName        = getConfig().getString("welt", "");
        radius          = getConfig().getInt("radius", 40);
        hoeheUnten      = getConfig().getInt("hoehe-unter-spawn", 20);
        boostsProFlug   = getConfig().getInt("boosts-pro-flug", 1);
        boostStaerke    = getConfig().getDouble("boost-staerke", 1.6);
        txtBereich      = getConfig().getString("text.bereich", "");
        txtStart        = getConfig().getString("text.start", "");
        txtBoostJava    = getConfig().getString("text.boost-java", "");
        txtBoostBedrock = getConfig().getString("text.boost-bedrock", "");
        txtKeinBoost    = getConfig().getString("text.kein-boost", "");
    }

    private World welt() {
        // An empty or unknown world name falls back to the first loaded world.
        World w = weltName.isEmpty() ? null : Bukkit.getWorld(weltName);
        return (w != null) ? w : Bukkit.getWorlds().get(0);
    }

    /** Bedrock-Spieler erkennt man an einer UUID, deren obere 64 Bit null sind. */
    private static boolean istBedrock(Player p) {
        return p.getUniqueId().getMostSignificantBits() == 0L;
    }

    private static boolean modusOk(Player p) {
        return p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE;
    }

    /**
     * Checks a vertical cylinder with no upper height limit. With radius 40, dx 30 and dz 20 pass
     * (900 + 400 = 1300 ≤ 1600), but dx 30 and dz 30 fail (1800).
     */
    private boolean imBereich(Player p) {
        World w = welt();
        if (!p.getWorld().equals(w)) return false;
        Location spawn = w.getSpawnLocation();
        Location ort = p.getLocation();
        double dx = ort.getX() - spawn.getX();
        double dz = ort.getZ() - spawn.getZ();
        // Casting before multiplying keeps a large radius from overflowing int.
        if (dx * dx + dz * dz > (double) radius * radius) return false;
        // Nicht zu weit unterhalb des Spawns.
        return ort.getY() >= spawn.getY() - hoeheUnten;
    }

    private static void leiste(Player p, String txt) {
        // Texts use & colour codes, and a null or empty text sends nothing.
        if (txt != null && !txt.isEmpty())
            p.sendActionBar(LegacyComponentSerializer.legacyAmpersand().deserialize(txt));
    }

    // --- Takt --------------------------------------------------------------

    private void pruefen() {
        tick++;
        for (Player p : Bukkit.getOnlinePlayers()) {
            UUID id = p.getUniqueId();

            // Gliders are handled first and skip the area check, so leaving the radius in the air
            // does not end the glide.
            if (fliegt.contains(id)) {
                if (p.isOnGround() || p.isInWater() || p.isInLava() || p.isInsideVehicle()
                        || p.isDead() || !modusOk(p)) {
                    landen(p);
                    continue;
                }
                // Reasserts gliding on every run while airborne.
                if (!p.isGliding()) p.setGliding(true);
                // Shows a hint every 20 server ticks while boosts remain. Bedrock players get
                // their own text because they boost by sneaking rather than with the swap key.
                if (tick % 10 == 0 && boosts.getOrDefault(id, 0) > 0)
                    leiste(p, istBedrock(p) ? txtBoostBedrock : txtBoostJava);
                continue;
            }

            // Im Bereich Fliegen erlauben, damit der Doppelsprung den Start auslöst
            if (modusOk(p) && imBereich(p) && !p.isDead()) {
                // Flight is switched on only when it is off. A player who already had flight is
                // never added to darfStarten, so their double jump stays ordinary flight.
                if (!p.getAllowFlight()) {
                    p.setAllowFlight(true);
                    darfStarten.add(id);
                    p.getPersistentDataContainer().set(keyFlug, PersistentDataType.BYTE, (byte) 1);
                }
                if (darfStarten.contains(id) && tick % 20 == 0) leiste(p, txtBereich);
            } else {
                // Also runs for dead players and wrong modes. It does nothing unless the player is
                // in darfStarten.
                erlaubnisWeg(p);
            }
        }
    }

    private void erlaubnisWeg(Player p) {
        p.getPersistentDataContainer().remove(keyFlug);
        // In creative or spectator, only the entry is dropped and flight is left to that mode.
        if (darfStarten.remove(p.getUniqueId()) && modusOk(p)) {
            p.setFlying(false);
            p.setAllowFlight(false);
        }
    }

    // --- Start -------------------------------------------------------------

    /** Der Doppelsprung bei vom Plugin erlaubtem Fliegen startet statt des Fliegens den Gleitflug. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void beimFliegen(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        // Only the switch into flying counts, and only for flight this plugin granted. Cancelling
        // the event keeps the player from actually flying.
        if (!e.isFlying() || !darfStarten.contains(p.getUniqueId()) || !modusOk(p)) return;
        e.setCancelled(true);
        starten(p);
    }

    private void starten(Player p) {
        UUID id = p.getUniqueId();
        // Clearing the grant before switching flight off means erlaubnisWeg and beimFliegen no
        // longer treat this player as a starter.
        darfStarten.remove(id);
        p.setFlying(false);
        p.setAllowFlight(false);           // ab jetzt übernimmt der echte Elytren-Gleitflug

        fliegt.add(id);
        boosts.put(id, boostsProFlug);

        // Only players counted as Bedrock get the marked elytra, and it is put on before gliding
        // begins.
        if (istBedrock(p)) elytraAnziehen(p);

        p.setGliding(true);

        p.playSound(p.getLocation(), Sound.ENTITY_PHANTOM_FLAP, 1f, 1.2f);
        leiste(p, txtStart);
    }

    /**
     * The landing time is stored for every landing so that a fall right afterwards still hits
     * beimSchaden's grace window. elytraAusziehen runs for all players and changes nothing when no
     * marked elytra is present.
     */
    private void landen(Player p) {
        UUID id = p.getUniqueId();
        fliegt.remove(id);
        boosts.remove(id);
        gelandet.put(id, System.currentTimeMillis());
        if (p.isGliding()) p.setGliding(false);
        elytraAusziehen(p);
    }

    /** Verhindert, dass der Gleitflug endet, solange der Spieler noch in der Luft ist. */
    @EventHandler(priority = EventPriority.HIGH)
    public void beimGleiten(EntityToggleGlideEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        // Starting a glide, or any glide the plugin does not track, passes through.
        if (e.isGliding() || !fliegt.contains(p.getUniqueId())) return;
        // The glide may end only on ground or in liquid, where pruefen then calls landen.
        if (!p.isOnGround() && !p.isInWater() && !p.isInLava()) e.setCancelled(true);
    }

    // --- Boost -------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void beimTauschen(PlayerSwapHandItemsEvent e) {
        // During flight the swap key is always used up for a boost, even when none remain.
        if (!fliegt.contains(e.getPlayer().getUniqueId())) return;
        e.setCancelled(true);
        boost(e.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void beimSchleichen(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        // The sneak itself is not cancelled.
        if (!e.isSneaking() || !istBedrock(p) || !fliegt.contains(p.getUniqueId())) return;
        boost(p);
    }

    private void boost(Player p) {
        UUID id = p.getUniqueId();
        // The boost replaces velocity rather than adding to it. With boostStaerke 1.6 the new
        // speed is the unit look vector times 1.6. With boostsProFlug 1, the first boost leaves 0,
        // and the next call shows txtKeinBoost.
        int n = boosts.getOrDefault(id, 0);
        if (n <= 0) {
            leiste(p, txtKeinBoost);
            return;
        }
        boosts.put(id, n - 1);

        Vector dir = p.getLocation().getDirection().normalize();
        p.setVelocity(dir.multiply(boostStaerke));
        p.getWorld().playSound(p.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1f, 1f);
        p.getWorld().spawnParticle(Particle.FIREWORK, p.getLocation(), 20, 0.3, 0.3, 0.3, 0.05);
    }

    // --- Schutz ------------------------------------------------------------

    /** Kein Fallschaden während des Flugs und kurz nach der Landung, kein Wandschaden im Flug. */
    @EventHandler(ignoreCancelled = true)
    public void beimSchaden(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        UUID id = p.getUniqueId();
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            Long g = gelandet.get(id);
            // Fall damage is dropped while gliding and for under 3000 ms after landen. A landing
            // at t followed by damage at t+2500 is cancelled, but damage at t+3000 is not.
            if (fliegt.contains(id) || (g != null && System.currentTimeMillis() - g < 3000))
                e.setCancelled(true);
        } else if (e.getCause() == EntityDamageEvent.DamageCause.FLY_INTO_WALL && fliegt.contains(id)) {
            e.setCancelled(true);
        }
    }

    // --- Elytren-Wechsel ---------------------------------------------------

    private ItemStack flugElytra() {
        ItemStack el = new ItemStack(Material.ELYTRA);
        ItemMeta m = el.getItemMeta();
        m.displayName(Component.text("Spawn-Flügel"));
        m.setUnbreakable(true);
        m.addEnchant(Enchantment.BINDING_CURSE, 1, true);   // lässt sich nicht ablegen
        m.addEnchant(Enchantment.VANISHING_CURSE, 1, true); // verschwindet beim Tod
        m.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
        // The byte value itself is never read; istFlugElytra only checks that the key is present.
        m.getPersistentDataContainer().set(keyElytra, PersistentDataType.BYTE, (byte) 1);
        el.setItemMeta(m);
        return el;
    }

    private boolean istFlugElytra(ItemStack i) {
        // Needs both the elytra type and the marker, so ordinary or renamed elytras are never
        // removed.
        return i != null && i.getType() == Material.ELYTRA && i.hasItemMeta()
                && i.getItemMeta().getPersistentDataContainer().has(keyElytra, PersistentDataType.BYTE);
    }

    private void elytraAnziehen(Player p) {
        PlayerInventory inv = p.getInventory();
        ItemStack brust = inv.getChestplate();
        // Skips empty slots and an already marked elytra, so a second start cannot overwrite the
        // stored chestplate with the flight elytra.
        if (brust != null && !brust.getType().isAir() && !istFlugElytra(brust))
            p.getPersistentDataContainer().set(keyBrust, PersistentDataType.BYTE_ARRAY, brust.serializeAsBytes());
        // The old chestplate is not returned to the inventory. Until restore, it exists only as
        // the stored bytes.
        inv.setChestplate(flugElytra());
    }

    private void elytraAusziehen(Player p) {
        PlayerInventory inv = p.getInventory();
        PersistentDataContainer pdc = p.getPersistentDataContainer();
        // Restores only while the marked elytra is still worn. Without stored bytes, the slot is
        // emptied.
        if (istFlugElytra(inv.getChestplate())) {
            byte[] alt = pdc.get(keyBrust, PersistentDataType.BYTE_ARRAY);
            inv.setChestplate(alt != null ? ItemStack.deserializeBytes(alt) : null);
            pdc.remove(keyBrust);
        }
        // Übrige Flug-Elytren aus dem ganzen Inventar entfernen.
        for (int n = 0; n < inv.getSize(); n++)
            if (istFlugElytra(inv.getItem(n))) inv.setItem(n, null);
    }

    @EventHandler(ignoreCancelled = true)
    public void beimKlick(InventoryClickEvent e) {
        // Cancels the click whether the marked elytra is the slot item or the cursor item.
        if (istFlugElytra(e.getCurrentItem()) || istFlugElytra(e.getCursor()))
            e.setCancelled(true);
    }

    /** Ohne behaltenes Inventar fällt statt der Flug-Elytra die gemerkte Brustplatte,
     *  mit behaltenem Inventar wird die Brustplatte wieder angezogen. */
    @EventHandler
    public void beimTod(PlayerDeathEvent e) {
        Player p = e.getEntity();
        UUID id = p.getUniqueId();
        fliegt.remove(id);
        boosts.remove(id);
        darfStarten.remove(id);

        // Removes the marked elytra from the drops and, if it was still worn, drops the stored
        // chestplate in its place. The stored bytes are cleared either way. With a kept inventory,
        // the chestplate is put back on.
        if (!e.getKeepInventory()) {
            e.getDrops().removeIf(this::istFlugElytra);
            byte[] alt = p.getPersistentDataContainer().get(keyBrust, PersistentDataType.BYTE_ARRAY);
            if (alt != null && istFlugElytra(p.getInventory().getChestplate()))
                e.getDrops().add(ItemStack.deserializeBytes(alt));
            p.getPersistentDataContainer().remove(keyBrust);
        } else {
            elytraAusziehen(p);
        }
    }

    @EventHandler
    public void beimBetreten(PlayerJoinEvent e) {
        aufraeumen(e.getPlayer());
    }

    /**
     * The state sets live only in memory, so a joining player with a leftover marked elytra gets
     * the chestplate back from persistent data.
     */
    private void aufraeumen(Player p) {
        elytraAusziehen(p);
        if (modusOk(p) && p.getPersistentDataContainer().has(keyFlug, PersistentDataType.BYTE)) {
            p.setFlying(false);
            p.setAllowFlight(false);
        }
    }

    @EventHandler
    public void beimVerlassen(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        if (fliegt.contains(p.getUniqueId())) landen(p);   // stellt die Brustplatte wieder her
        erlaubnisWeg(p);
        // The landing time is removed only here, so the map does not keep departed players.
        gelandet.remove(p.getUniqueId());
    }

    @EventHandler
    public void beimModus(PlayerGameModeChangeEvent e) {
        if (fliegt.contains(e.getPlayer().getUniqueId())) landen(e.getPlayer());
        // Only the grant entry is dropped, and flight is left as the new mode sets it.
        darfStarten.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void beimWeltwechsel(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
        if (fliegt.contains(p.getUniqueId())) landen(p);
        erlaubnisWeg(p);
    }

    // --- Befehl ------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Reload only rereads values. The timer and the current flights carry on.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            laden();
            sender.sendMessage("§aSpawn-Flug neu geladen.");
            return true;
        }
        // Shows the current spawn and the lowest allowed height, so spawn Y 64 with hoeheUnten 20
        // shows 44.
        Location sp = welt().getSpawnLocation();
        sender.sendMessage("§6Spawn-Flug §7– Welt §f" + welt().getName() + "§7, Mitte §f"
                + sp.getBlockX() + " " + sp.getBlockY() + " " + sp.getBlockZ()
                + "§7, Radius §f" + radius + "§7, ab Höhe §f" + (sp.getBlockY() - hoeheUnten)
                + "§7, Boosts §f" + boostsProFlug + "§7, fliegen gerade §f" + fliegt.size());
        return true;
    }
}
