package com.garvato.core.verification;

/**
 * The picture verification the server asks for after an error: the typed code is checked, or a
 * new picture is fetched; the result comes back through {@link IVerificationClient}.
 */
public interface VerificationCore {

    void verify(String code);

    void refreshPicture();
}
