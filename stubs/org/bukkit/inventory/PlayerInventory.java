// Stand-in for the Paper server API.
package org.bukkit.inventory;

public class PlayerInventory {
    private static final int CHEST = 38;
    private final ItemStack[] slots = new ItemStack[41];

    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack getChestplate() { return slots[CHEST]; }
    public void setChestplate(ItemStack item) { slots[CHEST] = item; }
}
