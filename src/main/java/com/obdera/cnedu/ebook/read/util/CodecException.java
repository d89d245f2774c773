/*
 * IOException subtype that carries only a caller-supplied message string.
 */
package com.obdera.cnedu.ebook.read.util;

import java.io.IOException;

public class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
