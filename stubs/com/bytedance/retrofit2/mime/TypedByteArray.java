// Stand-in for the vendor retrofit's mime.TypedByteArray: a body held as bytes with its MIME type.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class TypedByteArray implements TypedInput {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    public String mimeType() {
        return mimeType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }
}
