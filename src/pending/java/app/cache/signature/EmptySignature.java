/*
 * Provides one shared f_2 instance whose b method adds nothing to the digest, so it contributes no
 * bytes; toString returns a fixed label.
 */
package app.cache.signature;

import app.image.f_2;

import java.security.MessageDigest;

public final class EmptySignature implements f_2 {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void b(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
