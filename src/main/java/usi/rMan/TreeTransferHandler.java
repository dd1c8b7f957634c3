/*
 * Subclasses TransferHandler without overriding anything, so it keeps the inherited default
 * transfer behaviour.
 */
package usi.rMan;

import javax.swing.TransferHandler;

public class TreeTransferHandler extends TransferHandler {
}
