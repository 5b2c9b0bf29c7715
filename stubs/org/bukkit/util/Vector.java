// Stand-in for the Paper server API.
package org.bukkit.util;

public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getZ() { return z; }

    public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    /**
     * Bukkit prints plain comma-separated values, without parentheses or rounding.
     */
    @Override
    public String toString() { return String.format("(%.2f, %.2f, %.2f)", x + 0.0, y + 0.0, z + 0.0); }   // + 0.0 prints -0.0 as 0.00
}
