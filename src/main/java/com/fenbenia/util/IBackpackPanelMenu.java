/*
 * Declares a getter and setter for a boolean flag marking whether a backpack panel is open.
 */
package com.fenbenia.util;

public interface IBackpackPanelMenu {
    boolean fenbenia$isBackpackPanelOpen();
    void fenbenia$setBackpackPanelOpen(boolean open);
}
