#!/bin/sh
# Certificates for the stand-in payments server (StubServer), which poses as the app's real hosts
# pay-service.example and payments.example on 127.0.0.1. Usage: certs.sh OUTPUT_DIR
# Writes into OUTPUT_DIR, each only if absent:
#   server.p12      the server's key pair (PKCS12, SAN DNS:pay-service.example, DNS:payments.example,
#                   IP:127.0.0.1), read by StubServer (-Dstub.keystore)
#   server.crt      its certificate (PEM), e.g. for curl --cacert
#   truststore.p12  a PKCS12 trust store holding only that certificate, for the client JVM
#                   (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit)
#   hosts           both host names mapped to 127.0.0.1, for the client JVM (-Djdk.net.hosts.file=...)
# All store passwords are "changeit".
set -e
out=${1:?usage: certs.sh OUTPUT_DIR}
pass=changeit
mkdir -p "$out"
if [ ! -f "$out/server.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=pay-service.example" \
        -ext "SAN=DNS:pay-service.example,DNS:payments.example,IP:127.0.0.1" \
        -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass" -noprompt
fi
if [ ! -f "$out/server.crt" ]; then
    keytool -exportcert -rfc -alias stub -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
fi
if [ ! -f "$out/truststore.p12" ]; then
    keytool -importcert -noprompt -alias stub -file "$out/server.crt" \
        -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass"
fi
if [ ! -f "$out/hosts" ]; then
    printf '127.0.0.1 pay-service.example\n127.0.0.1 payments.example\n' > "$out/hosts"
fi
