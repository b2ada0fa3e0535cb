/*
 * Combines the app-version signature from AppVersionSignature with masked bits of the device's
 * uiMode, so a change in either one changes equality, hash and digest.
 */
package app.cache.signature;

import android.content.Context;

import a6.l_2;

import app.image.f_2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements f_2 {
    private final int uiMode;
    private final f_2 wrapped;

    private UiModeSignature(int uiMode, f_2 wrapped) {
        this.uiMode = uiMode;
        this.wrapped = wrapped;
    }

    public static f_2 forContext(Context context) {
        // Masking with 48 keeps only bits 4 and 5; for example, uiMode 33 gives 33 & 48 = 32, and
        // all other bits are dropped.
        return new UiModeSignature(context.getResources().getConfiguration().uiMode & 48, AppVersionSignature.forContext(context));
    }

    @Override
    public void b(MessageDigest messageDigest) {
        this.wrapped.b(messageDigest);
        // Order matters: the wrapped bytes come first, then the mode as four big-endian bytes, so
        // 32 becomes 00 00 00 20.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UiModeSignature)) {
            return false;
        }
        UiModeSignature uiModeSignature = (UiModeSignature) o;
        if (this.uiMode == uiModeSignature.uiMode && this.wrapped.equals(uiModeSignature.wrapped)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return l_2.n(this.wrapped, this.uiMode);
    }
}
