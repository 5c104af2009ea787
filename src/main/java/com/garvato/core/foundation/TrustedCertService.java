package com.garvato.core.foundation;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The certificates the user has chosen to trust; a web page whose certificate fails the check is
 * shown without asking when that certificate is one of these.
 */
public class TrustedCertService {

    private final List<X509Certificate> trustedCerts = new CopyOnWriteArrayList<X509Certificate>();

    public List<X509Certificate> getTrustedCerts() {
        return trustedCerts;
    }
}
