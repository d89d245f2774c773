/*
 * Skeleton for decoders that turn encoded text back into bytes, one line and one atom at a time.
 * decodeStream calls the hooks in a fixed order: writePrefix first, then for each line
 * readLineLength, writeAtom per atom and writeLineEnd, and finally writeSuffix. Subclasses set
 * atom and line sizes and override writeAtom. The default writeAtom throws EndOfStreamException,
 * which is the loop's only normal exit.
 */
package com.obdera.cnedu.ebook.read.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class TextDecoder {

    protected void writePrefix(PushbackInputStream inStream, OutputStream outStream)
            throws IOException {
    }

    protected void writeSuffix(PushbackInputStream inStream, OutputStream outStream)
            throws IOException {
    }

    protected int readLineLength(PushbackInputStream inStream, OutputStream outStream)
            throws IOException {
        return getBytesPerLine();
    }

    protected void writeLineEnd(PushbackInputStream inStream, OutputStream outStream)
            throws IOException {
    }

    abstract protected int getBytesPerAtom();

    abstract protected int getBytesPerLine();

    protected void writeAtom(PushbackInputStream inStream, OutputStream outStream, int atomLen)
            throws IOException {
        throw new EndOfStreamException();
    }

    /**
     * Reads up to len bytes one at a time. Returns -1 only when the stream is already at its end,
     * and otherwise the count actually read.
     */
    protected int readBytes(java.io.InputStream in, byte buf[], int offset, int len)
            throws IOException {
        int i, numBytes;

        for (i = 0; i < len; i++) {
            numBytes = in.read();
            if (numBytes == -1) {
                return (i == 0) ? -1 : i;
            }
            buf[i + offset] = (byte) numBytes;
        }
        return i;
    }

    public void decodeStream(InputStream inStream, OutputStream outStream)
            throws IOException {
        int lineLen;
        int totalBytes = 0, i;
        PushbackInputStream localInput = new PushbackInputStream(inStream);

        writePrefix(localInput, outStream);
        try {
            for (;;) {
                lineLen = readLineLength(localInput, outStream);
                // Splits a line into atoms, the last possibly short. With 4-byte atoms, a length
                // of 10 gives 4, 4 and 2, while 8 gives two full atoms.
                for (i = 0; i + getBytesPerAtom() < lineLen; i += getBytesPerAtom()) {
                    writeAtom(localInput, outStream, getBytesPerAtom());
                    totalBytes += getBytesPerAtom();
                }
                if (i + getBytesPerAtom() == lineLen) {
                    writeAtom(localInput, outStream, getBytesPerAtom());
                    totalBytes += getBytesPerAtom();
                } else {
                    writeAtom(localInput, outStream, (lineLen - i));
                    totalBytes += lineLen - i;
                }
                writeLineEnd(localInput, outStream);
            }
        } catch (EndOfStreamException ex) {
            writeSuffix(localInput, outStream);
        }
    }

    public byte[] decodeString(String str)
            throws IOException {
        ByteArrayInputStream inStream;
        ByteArrayOutputStream outStream;

        // str.getBytes() uses the platform default charset.
        inStream = new ByteArrayInputStream(str.getBytes());
        outStream = new ByteArrayOutputStream();
        decodeStream(inStream, outStream);
        return outStream.toByteArray();
    }
}
