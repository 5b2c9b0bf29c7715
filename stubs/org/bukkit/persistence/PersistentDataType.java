// Stand-in for the Paper server API.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>();
    public static final PersistentDataType<byte[], byte[]> BYTE_ARRAY = new PersistentDataType<>();
}
