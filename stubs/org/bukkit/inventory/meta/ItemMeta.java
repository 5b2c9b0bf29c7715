// Stand-in for the Paper server API.
package org.bukkit.inventory.meta;

import java.io.Serializable;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable {
    private String displayName;   // as legacy text, since a Component is not serializable
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() {
        return displayName == null ? null : LegacyComponentSerializer.legacySection().deserialize(displayName);
    }

    public void displayName(Component name) { displayName = LegacyComponentSerializer.legacySection().serialize(name); }
    // Durability, the curses and hidden lines are left to the game.
    public void setUnbreakable(boolean unbreakable) {}
    public void addEnchant(Enchantment enchant, int level, boolean ignoreLimit) {}
    public void addItemFlags(ItemFlag... flags) {}
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
