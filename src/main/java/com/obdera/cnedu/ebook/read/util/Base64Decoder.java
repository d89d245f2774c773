/*
 * Decodes Base64 text one atom at a time for the TextDecoder framework. Each writeAtom call
 * collects up to atomLen characters and skips CR and LF. It decodes them with android.util.Base64,
 * writes the bytes out and turns a decoding failure into a CodecException.
 */
package com.obdera.cnedu.ebook.read.util;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 解码：每 4 个字符解出 3 字节，跳过回车换行，输入读完时抛 EndOfStreamException。
 */
public class Base64Decoder extends TextDecoder {

    protected int getBytesPerAtom() {
        return 4;
    }

    protected int getBytesPerLine() {
        return 72;
    }

    protected void writeAtom(PushbackInputStream inStream, OutputStream outStream, int atomLen)
            throws IOException {
        byte[] atom = new byte[atomLen];
        int n = 0;
        while (n < atomLen) {
            int c = inStream.read();
            // End of input before any character signals the end of the data, while end of input in
            // the middle of an atom decodes the shorter atom.
            if (c == -1) {
                if (n == 0) {
                    throw new EndOfStreamException();
                }
                break;
            }
            if (c == '\n' || c == '\r') {
                continue;
            }
            atom[n++] = (byte) c;
        }
        try {
            // Only the first n collected characters are decoded, because a short final atom leaves
            // the rest of the array unused.
            outStream.write(Base64.decode(atom, 0, n, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            throw new CodecException("bad base64 atom");
        }
    }
}
