// Stands in for the TLS certificates of the app's real backend hosts: a CA made at build time signs
// one server certificate for every backend name, and the test JVM trusts that CA.
package com.garrilin.standin

import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okhttp3.tls.decodeCertificatePem
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit

/**
 * Writes the CA and server certificate the stand-in serves, and a PKCS12 truststore of the JDK's
 * cacerts plus that CA. Run before the tests (exec:java, argument: output directory); the tests get
 * the truststore through -Djavax.net.ssl.trustStore, since trust set from code depends on class-load
 * order.
 */
object StandInTls {
    const val CA_FILE = "ca.pem"
    /** Server certificate followed by its PKCS8 private key, as HeldCertificate.decode reads it. */
    const val SERVER_FILE = "server.pem"
    const val TRUSTSTORE_FILE = "truststore.p12"
    const val TRUSTSTORE_PASSWORD = "changeit"

    /**
     * Wildcards cover every *.backend.example and *.services.example name; cdn.example has no parent to wildcard,
     * and the podcasts' audio hosts are named one by one.
     */
    private val SERVER_NAMES = listOf("*.backend.example", "*.services.example", "cdn.example", "localhost",
        "www.soundhelix.com", "www.learningcontainer.com")

    @JvmStatic
    fun main(args: Array<String>) {
        val dir = File(args.firstOrNull() ?: "target/standin-tls")
        write(dir)
        println("StandInTls: wrote ${dir.absolutePath}")
    }

    fun write(dir: File) {
        dir.mkdirs()
        val ca = HeldCertificate.Builder()
            .certificateAuthority(0)
            .commonName("Stand-in CA")
            .rsa2048()
            .duration(3650, TimeUnit.DAYS)
            .build()
        val server = HeldCertificate.Builder()
            .commonName("stand-in")
            .apply { SERVER_NAMES.forEach { addSubjectAlternativeName(it) } }
            .rsa2048()
            .duration(3650, TimeUnit.DAYS)
            .signedBy(ca)
            .build()
        File(dir, CA_FILE).writeText(ca.certificatePem())
        File(dir, SERVER_FILE).writeText(server.certificatePem() + server.privateKeyPkcs8Pem())

        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        val jdk = KeyStore.getInstance(cacerts, "changeit".toCharArray())
        for (alias in jdk.aliases()) {
            if (jdk.isCertificateEntry(alias)) store.setCertificateEntry(alias, jdk.getCertificate(alias))
        }
        store.setCertificateEntry("stand-in-ca", ca.certificate)
        File(dir, TRUSTSTORE_FILE).outputStream().use { store.store(it, TRUSTSTORE_PASSWORD.toCharArray()) }
    }

    /** Server side of the handshake, from the files [write] made. */
    fun serverCertificates(dir: File): HandshakeCertificates {
        val server = HeldCertificate.decode(File(dir, SERVER_FILE).readText())
        return HandshakeCertificates.Builder().heldCertificate(server).build()
    }

    /** Client trusting only the stand-in CA; used for the warm-up handshake. */
    fun clientCertificates(dir: File): HandshakeCertificates {
        val ca = File(dir, CA_FILE).readText().decodeCertificatePem()
        return HandshakeCertificates.Builder().addTrustedCertificate(ca).build()
    }
}
