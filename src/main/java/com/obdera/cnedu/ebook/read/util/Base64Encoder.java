/*
 * Encodes each 3-byte atom as 4 Base64 characters with NO_WRAP, so only the framework breaks
 * lines: 57 bytes give 76 characters per line.
 */
package com.obdera.cnedu.ebook.read.util;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码：每 3 字节编成 4 个字符，每 57 字节换一行。
 */
public class Base64Encoder extends TextEncoder {

    protected int getBytesPerAtom() {
        return 3;
    }

    protected int getBytesPerLine() {
        return 57;
    }

    protected void encodeAtom(OutputStream o, byte buf[], int off, int len) throws IOException {
        o.write(Base64.encode(buf, off, len, Base64.NO_WRAP));
    }
}
