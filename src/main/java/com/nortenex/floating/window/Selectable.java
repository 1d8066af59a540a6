/*
 * Lets an item report whether it is currently selected.
 */
package com.nortenex.floating.window;

public interface Selectable {
    boolean isSelected();
}
