/*
 * Callback that receives the id of the item that was toggled.
 */
package se.valreria.lindabventilationtools.userControls.interfaces;

public interface IToggleListener {
    void onToggleEvent(int itemId);
}
