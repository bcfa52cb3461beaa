// Part of the stand-in server (stubs/): an entity's attribute value.
package org.bukkit.attribute;

public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }
}
