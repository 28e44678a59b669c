/*
 * Unchecked exception carrying the underlying cause of a failed SVG parse.
 */
package com.zalnoza.patients.svg;

public class SVGParseException extends RuntimeException {
    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
