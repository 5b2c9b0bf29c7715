package de.misalia.spawnflug;

import static org.bukkit.Material.DIAMOND_CHESTPLATE;
import static org.bukkit.Material.ELYTRA;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Der Stand-in-Server lädt SpawnFlug über plugin.yml; die Tests spielen Server und Spieler. */
class SpawnFlugTest {
    /**
     * JUnit hands each test a fresh folder, so onEnable writes config.yml anew and edits made by
     * konfig never carry into the next test.
     */
    @TempDir Path ordner;
    private final World welt = new World("world", 0, 64, 0);
    /**
     * Same spawn coordinates as the main world, so in randDesBereichs only the configured world
     * decides.
     */
    private final World nether = new World("nether", 0, 64, 0);
    private Player java, bedrock;

    @BeforeEach
    void starten() throws Exception {
        Bukkit.start(ordner, welt, nether);
        // Upper UUID bits 1 and 0; zero upper bits get the Bedrock prompts in the glide test, and
        // spieler(2L) later adds a third player.
        java = spieler(1L);
        bedrock = spieler(0L);
        // Only the Bedrock player wears armour, so gelandet can check that the diamond chestplate
        // comes back.
        bedrock.getInventory().setChestplate(new ItemStack(DIAMOND_CHESTPLATE));
    }

    @AfterEach
    void stoppen() { Bukkit.stop(); }

    private Player spieler(long obereBits) {
        // nanoTime in the lower bits keeps players made in one test apart while the upper bits
        // stay as chosen.
        Player p = new Player(new UUID(obereBits, System.nanoTime()), welt.getSpawnLocation());
        Bukkit.join(p);
        return p;
    }

    /**
     * Runs every registered handler and reports whether the event ended cancelled; some callers
     * ignore the result and only fire the event.
     */
    private static boolean abgebrochen(Event e) {
        Bukkit.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    private static Material brust(Player p) { return p.getInventory().getChestplate().getType(); }

    private static void abheben(Player p) {
        // Two ticks let the area check grant flight before the double jump, as nach also relies
        // on.
        Bukkit.tick(2);
        p.onGround = false;
        abgebrochen(new PlayerToggleFlightEvent(p, true));
        assertTrue(p.isGliding());
    }

    private static void gelandet(Player p) {
        assertFalse(p.isGliding());
        assertEquals(DIAMOND_CHESTPLATE, brust(p));
    }

    private void konfig(String alt, String neu) throws Exception {
        Path datei = ordner.resolve("plugins/SpawnFlug/config.yml");
        // Plain text replacement: if alt is not in the file nothing changes, and the reload keeps
        // the old values.
        Files.writeString(datei, Files.readString(datei).replace(alt, neu));
        // Sent by the Java player, so the confirmation lands in java.messages, which
        // neuLadenWirktSofort checks.
        Bukkit.dispatchCommand(java, "spawnflug reload");
    }

    private static boolean nach(Player p, World w, double x, double y, double z) {
        p.teleport(new Location(w, x, y, z, 0, 0));
        Bukkit.tick(2);
        return p.getAllowFlight();
    }

    @Test
    void einschaltenRaeumtBeiOnlineSpielernAuf() throws Exception {
        Player fremd = spieler(2L);
        fremd.setAllowFlight(true);
        abheben(bedrock);
        java.setAllowFlight(true);
        Bukkit.start(ordner, welt);   // Neustart ohne onDisable, die Spieler bleiben online
        assertTrue(Files.exists(ordner.resolve("plugins/SpawnFlug/config.yml")));
        assertEquals(DIAMOND_CHESTPLATE, brust(bedrock));
        assertFalse(java.getAllowFlight());
        assertTrue(fremd.getAllowFlight());
        abheben(java);
    }

    @Test
    void ausschaltenLandetUndNimmtNurEigenenFlug() {
        Player fremd = spieler(2L);
        fremd.setAllowFlight(true);
        abheben(bedrock);
        Bukkit.stop();
        gelandet(bedrock);
        assertFalse(java.getAllowFlight());
        assertTrue(fremd.getAllowFlight());
    }

    @Test
    void bereichGibtFlugUndTextAlle40Ticks() {
        Player fremd = spieler(2L);
        fremd.setAllowFlight(true);
        // After 38 ticks flight is already granted but the prompt only comes on tick 39; the third
        // player, who could fly before the plug-in looked, gets no text.
        Bukkit.tick(38);
        assertTrue(java.getAllowFlight());
        assertEquals(List.of(), java.actionBars);
        Bukkit.tick(1);
        assertEquals(List.of("&eDoppelsprung zum Abheben!"), java.actionBars);
        assertEquals(List.of(), fremd.actionBars);
        // The dead player loses flight on the next check, while the outsider at x 41, beyond
        // radius 40, keeps the flight the plug-in never gave.
        bedrock.dead = true;
        assertTrue(nach(fremd, welt, 41, 64, 0));
        assertFalse(bedrock.getAllowFlight());
    }

    @Test
    void randDesBereichs() throws Exception {
        // Worked numbers with centre 0 64 0 and radius 40: 30/20 lies about 36.1 away and counts,
        // 30/30 about 42.4 away and does not; height 44 still counts, 43.9 does not.
        assertTrue(nach(java, welt, 30, 64, 20));
        assertFalse(nach(java, welt, 30, 64, 30));
        assertTrue(nach(java, welt, 0, 44, 0));
        assertFalse(nach(java, welt, 0, 43.9, 0));
        assertFalse(nach(java, nether, 0, 64, 0));
        // After the switch the nether spawn counts; an unknown world name gives nobody flight and
        // throws nothing.
        konfig("welt: ''", "welt: nether");
        assertTrue(nach(java, nether, 0, 64, 0));
        konfig("welt: nether", "welt: gibtsnicht");
        assertFalse(nach(java, nether, 0, 64, 0));
    }

    @Test
    void doppelsprungStartetGleitflug() {
        Bukkit.tick(2);
        bedrock.onGround = false;
        // The double jump is cancelled and becomes a glide, and the permission is taken away at
        // once.
        assertTrue(abgebrochen(new PlayerToggleFlightEvent(bedrock, true)));
        assertTrue(bedrock.isGliding());
        assertFalse(bedrock.getAllowFlight());
        assertEquals(List.of("&aAb in die Luft!"), bedrock.actionBars);
        // Bedrock gets a named Elytra in the chest slot, while the Java player glides with an
        // empty slot, as the null at the end shows.
        ItemStack elytra = bedrock.getInventory().getChestplate();
        assertEquals(ELYTRA, elytra.getType());
        assertEquals(Component.text("Spawn-Flügel"), elytra.getItemMeta().displayName());
        abheben(java);
        assertNull(java.getInventory().getChestplate());
    }

    @Test
    void gleitflugHaeltInDerLuftUndEndetAmBodenImWasserInLavaImFahrzeugTotOderImFalschenModus() {
        // Each round ends the glide another way: 0 ground, 1 water, 2 lava, 3 vehicle, 4 death, 5
        // spectator mode.
        for (int fall = 0; fall < 6; fall++) {
            abheben(bedrock);
            abheben(java);
            bedrock.actionBars.clear();
            // Dropping the glide by hand stands for the client stopping in mid-air; 20 ticks later
            // the plug-in has set it again and shown the boost prompt.
            bedrock.setGliding(false);
            Bukkit.tick(20);
            assertTrue(bedrock.isGliding());
            assertEquals(List.of("&bSchleichen für einen Boost"), bedrock.actionBars);
            // Only the last Java line is checked because java.actionBars is never cleared between
            // rounds.
            assertEquals("&bTaste F für einen Boost", java.actionBars.get(java.actionBars.size() - 1));
            // Still airborne, so a request to end the glide is refused.
            assertTrue(abgebrochen(new EntityToggleGlideEvent(bedrock, false)));
            bedrock.onGround = fall == 0;
            bedrock.inWater = fall == 1;
            bedrock.inLava = fall == 2;
            bedrock.inVehicle = fall == 3;
            bedrock.dead = fall == 4;
            if (fall == 5) bedrock.setGameMode(GameMode.SPECTATOR);
            // Ground, water and lava let the end request through; for the other three the outcome
            // is unchecked and landing follows from the ticks.
            if (fall < 3) assertFalse(abgebrochen(new EntityToggleGlideEvent(bedrock, false)));
            Bukkit.tick(2);
            gelandet(bedrock);   // auch nach dem zweiten Start liegt die alte Brustplatte bereit
            // The spectator mode of the last round is not reset, since the loop ends there.
            bedrock.inWater = bedrock.inLava = bedrock.inVehicle = bedrock.dead = false;
        }
    }

    @Test
    void boostMitTauschtasteUndBeiBedrockMitSchleichen() {
        abheben(java);
        // Swapping hands is cancelled and turned into a boost: yaw 0 looks along +z, so the whole
        // 1.6 lands on z.
        assertTrue(abgebrochen(new PlayerSwapHandItemsEvent(java)));
        assertEquals(1.6, java.getVelocity().getZ(), 1e-9);
        java.actionBars.clear();
        // With one boost allowed, the second swap only yields the none-left line; Java sneaking
        // boosts nothing, and the 20 ticks add no further prompt.
        abgebrochen(new PlayerSwapHandItemsEvent(java));
        abgebrochen(new PlayerToggleSneakEvent(java, true));
        Bukkit.tick(20);
        assertEquals(List.of("&cKein Boost mehr übrig."), java.actionBars);
        abheben(bedrock);
        // Releasing sneak leaves the velocity at 0; only pressing it boosts Bedrock.
        abgebrochen(new PlayerToggleSneakEvent(bedrock, false));
        assertEquals(0, bedrock.getVelocity().getZ());
        abgebrochen(new PlayerToggleSneakEvent(bedrock, true));
        assertEquals(1.6, bedrock.getVelocity().getZ(), 1e-9);
    }

    @Test
    void schutzVorFallUndWandschaden() throws InterruptedException {
        // Before any flight, fall damage goes through; while gliding, fall and wall hits are
        // cancelled, fire is not.
        assertFalse(abgebrochen(new EntityDamageEvent(java, FALL)));
        abheben(java);
        assertTrue(abgebrochen(new EntityDamageEvent(java, FALL)));
        assertTrue(abgebrochen(new EntityDamageEvent(java, FLY_INTO_WALL)));
        assertFalse(abgebrochen(new EntityDamageEvent(java, FIRE)));
        // After landing, fall damage stays blocked for a short grace time but wall hits no longer;
        // the 3 s sleep outlasts it, so this test takes real time.
        java.onGround = true;
        Bukkit.tick(2);
        assertTrue(abgebrochen(new EntityDamageEvent(java, FALL)));
        assertFalse(abgebrochen(new EntityDamageEvent(java, FLY_INTO_WALL)));
        Thread.sleep(3000);
        assertFalse(abgebrochen(new EntityDamageEvent(java, FALL)));
    }

    @Test
    void flugElytraLaesstSichNichtVerschieben() {
        abheben(bedrock);
        ItemStack elytra = bedrock.getInventory().getChestplate();
        // Clicks are refused whether the flight Elytra is in the slot or on the cursor; a fresh
        // Elytra passes, so the plug-in tells its own apart by more than the material.
        assertTrue(abgebrochen(new InventoryClickEvent(elytra, null)));
        assertTrue(abgebrochen(new InventoryClickEvent(null, elytra)));
        assertFalse(abgebrochen(new InventoryClickEvent(new ItemStack(ELYTRA), null)));
    }

    @Test
    void todMitUndOhneBehaltenesInventar() {
        abheben(bedrock);
        // With keep-inventory the chestplate goes back onto the player.
        abgebrochen(new PlayerDeathEvent(bedrock, new ArrayList<>(), true));
        assertEquals(DIAMOND_CHESTPLATE, brust(bedrock));
        abheben(bedrock);
        // Without keep-inventory the flight Elytra leaves the drops and the stored chestplate is
        // appended after the plain Elytra; fall protection is gone afterwards.
        List<ItemStack> drops = new ArrayList<>(List.of(bedrock.getInventory().getChestplate(), new ItemStack(ELYTRA)));
        abgebrochen(new PlayerDeathEvent(bedrock, drops, false));
        assertEquals(List.of(ELYTRA, DIAMOND_CHESTPLATE), drops.stream().map(ItemStack::getType).toList());
        assertFalse(abgebrochen(new EntityDamageEvent(bedrock, FALL)));
    }

    @Test
    void betretenRaeumtAuf() {
        abheben(bedrock);
        bedrock.setAllowFlight(true);
        java.setGameMode(GameMode.CREATIVE);
        java.setAllowFlight(true);
        // Joining while still marked as flying restores the chestplate and removes flight; the
        // creative Java player keeps the flight it already has.
        abgebrochen(new PlayerJoinEvent(bedrock));   // wie nach einem Absturz: Elytra und Brustplatte noch gespeichert
        abgebrochen(new PlayerJoinEvent(java));
        assertEquals(DIAMOND_CHESTPLATE, brust(bedrock));
        assertFalse(bedrock.getAllowFlight());
        assertTrue(java.getAllowFlight());
    }

    @Test
    void verlassenLandetUndNimmtFlug() {
        abheben(bedrock);
        // quit fires the event before removing the player, so the plug-in still finds them online.
        Bukkit.quit(bedrock);
        Bukkit.quit(java);
        gelandet(bedrock);
        assertFalse(java.getAllowFlight());
    }

    @Test
    void moduswechselLandetUndVerwirftErlaubnis() {
        abheben(bedrock);
        abgebrochen(new PlayerGameModeChangeEvent(bedrock));
        abgebrochen(new PlayerGameModeChangeEvent(java));
        gelandet(bedrock);
        // The mode change took Java's permission, so the double jump is no longer cancelled.
        assertFalse(abgebrochen(new PlayerToggleFlightEvent(java, true)));
    }

    @Test
    void weltwechselLandetUndNimmtFlug() {
        abheben(bedrock);
        abgebrochen(new PlayerChangedWorldEvent(bedrock));
        abgebrochen(new PlayerChangedWorldEvent(java));
        gelandet(bedrock);
        assertFalse(java.getAllowFlight());
    }

    @Test
    void infoBefehl() {
        abheben(java);
        List<String> konsole = new ArrayList<>();
        // A method reference serves as the console; the line counts one flier because java is
        // gliding.
        Bukkit.dispatchCommand(konsole::add, "spawnflug");
        assertEquals(List.of("§6Spawn-Flug §7– Welt §fworld§7, Mitte §f0 64 0§7, Radius §f40§7, ab Höhe §f44§7, Boosts §f1§7, fliegen gerade §f1"), konsole);
    }

    @Test
    void neuLadenWirktSofortUndLeererTextSchweigt() throws Exception {
        konfig("radius: 40", "radius: 10");
        assertEquals(List.of("§aSpawn-Flug neu geladen."), java.messages);
        // After reloading with radius 10, x 11 is already outside.
        assertFalse(nach(bedrock, welt, 11, 64, 0));
        konfig("start: '&aAb in die Luft!'", "start: ''");
        abheben(java);
        // An empty start text sends no action bar at all, not an empty one.
        assertEquals(List.of(), java.actionBars);
    }
}
