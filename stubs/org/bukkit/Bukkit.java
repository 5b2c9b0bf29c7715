// Stand-in for the Paper server API.
package org.bukkit;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static final List<Player> players = new ArrayList<>();
    private static List<World> worlds;
    private static PluginManager pluginManager = new PluginManager();
    private static Scheduler scheduler = new Scheduler();
    private static JavaPlugin plugin;
    private static Map<String, ?> commands;

    // Loads the plug-in that plugin.yml on the class path names into serverFolder/plugins/<name>/.
    public static void start(Path serverFolder, World... worlds) throws Exception {
        Bukkit.worlds = List.of(worlds);
        pluginManager = new PluginManager();
        scheduler = new Scheduler();
        Map<String, ?> yml;
        try (InputStream in = Bukkit.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        commands = (Map<String, ?>) yml.get("commands");
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(name, serverFolder.resolve("plugins").resolve(name));
        plugin.onEnable();
    }

    public static void stop() {
        plugin.onDisable();
        players.clear();
    }

    public static void tick(int ticks) {
        for (int n = 0; n < ticks; n++) scheduler.tick();
    }

    public static void join(Player player) {
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public static void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    public static PluginManager getPluginManager() { return pluginManager; }
    public static Scheduler getScheduler() { return scheduler; }
    public static Collection<Player> getOnlinePlayers() { return List.copyOf(players); }
    public static List<World> getWorlds() { return worlds; }
    public static CommandSender getConsoleSender() { return System.out::println; }

    public static World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        return commands.containsKey(words[0])
                && plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static final class PluginManager {
        private record Handler(Listener listener, Method method, EventHandler info) {}

        private final List<Handler> handlers = new ArrayList<>();

        public void registerEvents(Listener listener, JavaPlugin plugin) {
            // Only public methods are scanned, unlike Bukkit, which also registers non-public
            // handler methods declared in the listener class.
            for (Method method : listener.getClass().getMethods()) {
                EventHandler info = method.getAnnotation(EventHandler.class);
                if (info != null) handlers.add(new Handler(listener, method, info));
            }
            handlers.sort(Comparator.comparing((Handler h) -> h.info().priority()));
        }

        public void callEvent(Event event) {
            for (Handler h : handlers) {
                if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
                if (h.info().ignoreCancelled() && event.isCancelled()) continue;
                try {
                    h.method().invoke(h.listener(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static final class Scheduler {
        private record Task(Runnable task, long first, long period) {}

        private final List<Task> tasks = new ArrayList<>();
        private long now;

        public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
            tasks.add(new Task(task, now + delay, period));
        }

        private void tick() {
            now++;
            for (Task t : tasks) if (now >= t.first() && (now - t.first()) % t.period() == 0) t.task().run();
        }
    }
}
