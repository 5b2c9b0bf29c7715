// Stand-in for the Paper server API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final ItemStack current;
    private final ItemStack cursor;

    /**
     * Holds no slot, click type or view.
     */
    public InventoryClickEvent(ItemStack current, ItemStack cursor) { this.current = current; this.cursor = cursor; }

    public ItemStack getCurrentItem() { return current; }
    public ItemStack getCursor() { return cursor; }
}
