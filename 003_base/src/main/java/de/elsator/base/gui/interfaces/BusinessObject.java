package de.elsator.base.gui.interfaces;

/**
 * Marks the business objects of an EFC application.
 */
public interface BusinessObject {
}
