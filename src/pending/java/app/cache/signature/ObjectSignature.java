/*
 * Wraps one object, after passing it through k_2.d, as an f_2 whose equals and hashCode delegate
 * to that object and whose b method feeds its text into the digest.
 */
package app.cache.signature;

import a6.k_2;

import app.image.f_2;

import java.security.MessageDigest;

public final class ObjectSignature implements f_2 {
    private final Object value;

    public ObjectSignature(Object obj) {
        this.value = k_2.d(obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectSignature) {
            return this.value.equals(((ObjectSignature) obj).value);
        }
        return false;
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // The digest depends on toString encoded with f_2.a, so equal objects that print
        // differently give different digests.
        messageDigest.update(this.value.toString().getBytes(f_2.a));
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.value + "}";
    }
}
