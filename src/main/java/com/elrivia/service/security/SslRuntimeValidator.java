/*
 * Opens an HTTPS connection to a fixed host with 4-second connect and read timeouts and inspects
 * the issuer of the first server certificate. It returns true unless that issuer's name contains
 * one of four proxy-tool words.
 */
package com.elrivia.service.security;

import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public final class SslRuntimeValidator {

    public static boolean validateSilently() {
        try {
            URL url = new URL("https://check.example");
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            // With redirects off, the certificates checked come from this host rather than a
            // redirect target.
            conn.setInstanceFollowRedirects(false);
            conn.connect();

            Certificate[] certs = conn.getServerCertificates();
            // A connection that yields no certificates is treated as invalid.
            if (certs == null || certs.length == 0) return false;

            X509Certificate cert = (X509Certificate) certs[0];
            // Lowercased so that an issuer such as "CN=Burp CA" matches "burp".
            String issuer = cert.getIssuerX500Principal().getName().toLowerCase();

            return !(issuer.contains("burp")
                    || issuer.contains("charles")
                    || issuer.contains("mitm")
                    || issuer.contains("proxy"));

        } catch (SSLException e) {
            // The TLS handshake or certificate verification did not succeed
            return false;
        } catch (Throwable t) {
            // Never crash; treat other failures as valid
            return true;
        }
    }
}
