// Stand-in for the Paper server API.
package org.bukkit;

import java.io.Serializable;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) implements Serializable {
    public NamespacedKey(JavaPlugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }
}
