package com.duowan.mobile;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Signing certificates on the host. The app built here is unsigned: it reports the certificate of
 * stubs/data/host.jks (alias host, password android), whose key signs the replacement server's plug-in
 * package. The framework's verifier cannot run on this JVM, so a package's signers are read with the
 * JDK's jar verifier; as on a device, an unsigned package asked for its signatures gives null.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null
                && packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try (InputStream in = new FileInputStream(new File(System.getProperty("stubs.dir", "stubs"), "data/host.jks"))) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(in, "android".toCharArray());
                info.signatures = new Signature[] {new Signature(store.getCertificate("host").getEncoded())};
            } catch (Exception e) {
                throw new IllegalStateException("host certificate", e);
            }
        }
        return info;
    }

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        try (JarFile jar = new JarFile(archiveFilePath, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                while (in.read(new byte[8192]) != -1) {
                    // reading the entry verifies it against the signature
                }
            }
            Certificate[] certs = manifest.getCertificates();
            if (certs == null) {
                return null;
            }
            info.signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                info.signatures[i] = new Signature(certs[i].getEncoded());
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
