// Stands in for the app's backend (every https://*.backend.example host and the core API): a local
// HTTPS server on 127.0.0.1:443 answering from the data in stubs/server/data. Test JVMs reach it
// through -Djdk.net.hosts.file=stubs/server/hosts and trust it through the truststore StandInTls wrote.
package com.garrilin.standin

import okhttp3.mockwebserver.MockWebServer
import java.io.File
import java.net.InetAddress
import java.security.Security
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/**
 * Started by tests (start()/shutdown()) and, for the README's start command, as its own process
 * (main: [tls dir] [data dir]).
 */
class StandInServer(
    private val tlsDir: File = defaultTlsDir(),
    dataDir: File = defaultDataDir()
) {
    val data = StandInData(dataDir)
    private val server = MockWebServer()

    fun start() {
        // JSSE asks the first provider for its key exchange; Conscrypt's XDH refuses JSSE's
        // parameters (handshake alert internal_error), so the server keeps to NIST curves. Read
        // once when JSSE starts: the test argLine sets it too, in case JSSE started earlier.
        if (System.getProperty(NAMED_GROUPS) == null) System.setProperty(NAMED_GROUPS, "secp256r1,secp384r1")
        withoutConscrypt {
            val certificates = StandInTls.serverCertificates(tlsDir)
            // SunJSSE by name: the app's okhttp may already have picked Conscrypt as its platform.
            val context = SSLContext.getInstance("TLS", "SunJSSE")
            context.init(arrayOf(certificates.keyManager), null, null)
            server.useHttps(context.socketFactory, false)
            server.dispatcher = StandInRoutes(data)
            server.start(InetAddress.getByName(HOST), PORT)
            warmUp()
        }
        println("StandInServer: serving https://$HOST:$PORT from ${data.dir.absolutePath}")
    }

    fun shutdown() = server.shutdown()

    /** Requests served so far, so a test can tell that the app sent none. */
    val requestCount: Int get() = server.requestCount

    /**
     * One full handshake and request, so that JSSE has set itself up before Conscrypt is put back;
     * initialised later, with Conscrypt first among providers, it fails (ECFieldF2m) and clients
     * only time out.
     */
    private fun warmUp() {
        val client = SSLContext.getInstance("TLS", "SunJSSE")
        client.init(null, arrayOf(StandInTls.clientCertificates(tlsDir).trustManager), null)
        (client.socketFactory.createSocket(HOST, PORT) as SSLSocket).use { socket ->
            socket.startHandshake()
            socket.outputStream.write("GET /warm-up HTTP/1.1\r\nHost: localhost\r\n\r\n".toByteArray())
            socket.outputStream.flush()
            // The status line is enough: the server has answered through its TLS stack.
            socket.inputStream.bufferedReader().readLine()
        }
    }

    private fun <T> withoutConscrypt(block: () -> T): T {
        val providers = Security.getProviders()
        val index = providers.indexOfFirst { it.name == "Conscrypt" }
        if (index < 0) return block()
        Security.removeProvider("Conscrypt")
        try {
            return block()
        } finally {
            Security.insertProviderAt(providers[index], index + 1)
        }
    }

    companion object {
        const val HOST = "127.0.0.1"
        const val PORT = 443
        private const val NAMED_GROUPS = "jdk.tls.namedGroups"

        /** Where StandInTls wrote the certificates: -Dstandin.tls.dir, else the module's target/standin-tls. */
        fun defaultTlsDir(): File = File(System.getProperty("standin.tls.dir") ?: "target/standin-tls")

        /** -Dstandin.data.dir, else the data next to this source tree, seen from the repo root or from a module directory. */
        fun defaultDataDir(): File = System.getProperty("standin.data.dir")?.let(::File)
            ?: listOf("stubs/server/data", "../stubs/server/data").map(::File).first { it.isDirectory }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(
                args.getOrNull(0)?.let(::File) ?: defaultTlsDir(),
                args.getOrNull(1)?.let(::File) ?: defaultDataDir()
            )
            server.start()
            Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
            Thread.currentThread().join()
        }
    }
}
