/*
 * Checked exception that carries only a text message describing the failure.
 */
package com.mitadex.book.filler;

public class FillerException extends Exception {
    public FillerException(String message) {
        super(message);
    }
}
