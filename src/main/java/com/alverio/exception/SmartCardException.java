package com.alverio.exception;

/**
 * A card read that cannot go on: no card, a failed command, or card data that is missing or
 * malformed. The message is the text shown to the user.
 */
public class SmartCardException extends Exception {

    public SmartCardException(String message) {
        super(message);
    }
}
