/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package com.valnora.mttrackit.interfaces;

public interface SendInstructionCallback {
}
