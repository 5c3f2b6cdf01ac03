// Stand-in for the app's server (stubs/server): the HTTPS front for the fixed hosts the app calls (service.example, api.example, maps.googleapis.com).
package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

/**
 * The app calls https://service.example:8443/... (the environment call) and starts Retrofit 1 at
 * https://api.example:8443. Those names don't resolve here, so the JVM is told to send HTTPS through
 * a proxy (https.proxyHost/https.proxyPort, read by the default ProxySelector, which OkHttp uses).
 * This proxy answers CONNECT for the known names by tunnelling to an HttpsServer that carries a
 * certificate made at start for those names; the certificate is added to a trust store that
 * javax.net.ssl.trustStore points at. Any other host gets 502 (no outside network).
 */
final class TlsFront {

    static final String PASSWORD = "standin";
    private static KeyPair sharedPair;
    private static X509Certificate sharedCert;

    private final Set<String> names;
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final File trustStore;
    private final ExecutorService executor;
    private volatile boolean running = true;

    TlsFront(HttpHandler handler, ExecutorService executor, String... names) throws Exception {
        this.executor = executor;
        this.names = new HashSet<>(Arrays.asList(names));
        InetAddress loopback = InetAddress.getLoopbackAddress();

        // One key and certificate per JVM: the app's TLS clients outlive a test's server and keep
        // the trust they were built with, so every later start presents the same certificate.
        synchronized (TlsFront.class) {
            if (sharedPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                sharedPair = generator.generateKeyPair();
                sharedCert = selfSigned(sharedPair, names);
            }
        }
        KeyPair pair = sharedPair;
        X509Certificate cert = sharedCert;

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("standin", pair.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", handler);
        https.setExecutor(executor);
        https.start();

        trustStore = writeTrustStore(cert);

        proxy = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptLoop, "standin-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int proxyPort() {
        return proxy.getLocalPort();
    }

    int httpsPort() {
        return https.getAddress().getPort();
    }

    File trustStore() {
        return trustStore;
    }

    void stop() {
        running = false;
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        https.stop(0);
        trustStore.delete();
    }

    private static X509Certificate selfSigned(KeyPair pair, String... names) throws Exception {
        X500Principal subject = new X500Principal("CN=" + names[0] + ", O=Stand-in server");
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        gen.setIssuerDN(subject);
        gen.setSubjectDN(subject);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 3_650L * 86_400_000L));
        gen.setPublicKey(pair.getPublic());
        gen.setSignatureAlgorithm("SHA256WithRSA");
        GeneralName[] alt = new GeneralName[names.length + 1];
        for (int i = 0; i < names.length; i++) alt[i] = new GeneralName(GeneralName.dNSName, names[i]);
        alt[names.length] = new GeneralName(GeneralName.iPAddress, "127.0.0.1");
        gen.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(alt));
        gen.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        X509Certificate bc = gen.generate(pair.getPrivate());
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bc.getEncoded()));
    }

    /** The JDK's own CA certificates plus ours, so other TLS in the JVM keeps working. */
    private static File writeTrustStore(X509Certificate cert) throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, "changeit".toCharArray());
                for (String alias : java.util.Collections.list(jdk.aliases())) {
                    if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            } catch (Exception ignored) {
                // an unreadable cacerts only means fewer outside roots
            }
        }
        trust.setCertificateEntry("standin-server", cert);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        return file;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> serveProxy(client));
            } catch (IOException e) {
                if (running) e.printStackTrace();
            }
        }
    }

    /** One proxy connection: "CONNECT host:port HTTP/1.1" then a byte tunnel to the HTTPS server. */
    private void serveProxy(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            String line;
            do {
                line = readLine(in);
            } while (line != null && !line.isEmpty());
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            OutputStream out = c.getOutputStream();
            String host = parts.length > 1 ? parts[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT) : "";
            if (parts.length < 2 || !"CONNECT".equalsIgnoreCase(parts[0]) || !names.contains(host)) {
                out.write(("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), httpsPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread back = new Thread(() -> pump(upstream, c), "standin-tunnel");
                back.setDaemon(true);
                back.start();
                pump(c, upstream);
                back.join(5_000);
            }
        } catch (Exception e) {
            if (running) System.err.println("stand-in proxy: " + e);
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b != '\r') sb.append((char) b);
        }
        return b == -1 && sb.length() == 0 ? null : sb.toString();
    }
}
