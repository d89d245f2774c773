/*
 * Skeleton for encoders that turn bytes into text, reading one line's worth of input at a time and
 * encoding it atom by atom through subclass hooks. encodeStream creates the shared PrintStream out
 * via openOutput before any endLine call. It stops after the first short or empty block.
 */
package com.obdera.cnedu.ebook.read.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {

    /**
     * Set by openOutput and used by endLine, so it is null until encodeStream starts.
     */
    protected PrintStream out;

    protected void openOutput(OutputStream o) throws IOException {
        out = new PrintStream(o);
    }

    protected void finishOutput(OutputStream o) throws IOException {
    }

    protected void writeLinePrefix(OutputStream o, int l) throws IOException {
    }

    abstract protected void encodeAtom(OutputStream o, byte buf[], int off, int len) throws IOException;

    protected void endLine(OutputStream o) throws IOException {
        out.println();
    }

    /**
     * Fills buf one byte at a time and returns how many bytes were read, 0 at end of input.
     */
    protected int readBlock(InputStream in, byte buf[]) throws IOException {
        int i, totalBytes = 0;

        for (i = 0; i < buf.length; i++) {
            totalBytes = in.read();
            if (totalBytes == -1)
                break;
            buf[i] = (byte) totalBytes;
        }
        return (i);
    }

    abstract protected int getBytesPerAtom();

    abstract protected int getBytesPerLine();

    public void encodeStream(InputStream inStream, OutputStream outStream)
            throws IOException {
        int j;
        int numBytes;
        byte tmpbuffer[] = new byte[getBytesPerLine()];

        openOutput(outStream);
        for (;;) {
            numBytes = readBlock(inStream, tmpbuffer);
            if (numBytes == 0) {
                break;
            }
            writeLinePrefix(outStream, numBytes);
            for (j = 0; j < numBytes; j += getBytesPerAtom()) {
                if (j + getBytesPerAtom() <= numBytes) {
                    encodeAtom(outStream, tmpbuffer, j, getBytesPerAtom());
                } else {
                    encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
                }
            }
            // A short block is the last, so no line end follows it. With 57-byte lines, 60 input
            // bytes give one ended line of 57 and an unended line of 3. Exactly 57 bytes end their
            // line, then stop on the empty read.
            if (numBytes < getBytesPerLine()) {
                break;
            } else {
                endLine(outStream);
            }
        }
        finishOutput(outStream);
    }

    public String encodeBytes(byte[] bytes) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        ByteArrayInputStream ps = new ByteArrayInputStream(bytes);

        try {
            encodeStream(ps, ostream);
            // Output is read back as ISO-8859-1, and any failure is rethrown as an Error.
            return ostream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
