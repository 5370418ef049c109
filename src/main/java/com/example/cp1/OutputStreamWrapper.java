/*
 * Wraps an OutputStream in a Serializable object. The field is transient, so the stream is never
 * serialized and reads back as null after deserialization.
 */
package com.example.cp1;

import java.io.OutputStream;
import java.io.Serializable;

public class OutputStreamWrapper implements Serializable {

    private transient OutputStream outputStream;

    public OutputStreamWrapper(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
