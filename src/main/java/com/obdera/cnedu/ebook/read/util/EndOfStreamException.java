/*
 * IOException with no message; TextDecoder's decoding loop catches it to stop reading.
 */
package com.obdera.cnedu.ebook.read.util;

import java.io.IOException;


public class EndOfStreamException extends IOException {
}
