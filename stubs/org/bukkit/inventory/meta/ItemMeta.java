// Stand-in for the Paper server API.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable {
    private String displayName;   // as legacy text, since a Component is not serializable
    private boolean unbreakable;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() {
        return displayName == null ? null : LegacyComponentSerializer.legacySection().deserialize(displayName);
    }

    public void displayName(Component name) { displayName = LegacyComponentSerializer.legacySection().serialize(name); }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    public boolean addEnchant(Enchantment enchant, int level, boolean ignoreLimit) { return enchants.put(enchant, level) == null; }
    public void addItemFlags(ItemFlag... flags) { this.flags.addAll(List.of(flags)); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
