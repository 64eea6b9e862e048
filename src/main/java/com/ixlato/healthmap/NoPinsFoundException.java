/*
 * Adds no fields or constructors, so callers can tell it apart only by its type.
 */
package com.ixlato.healthmap;

public class NoPinsFoundException extends Exception {
}
