#!/bin/sh
# Certificates for the stand-in payments server (StubServer), which poses as the app's real hosts
# pay-service.example and payments.example, and the hosts a few screens call directly (pay.example,
# payments-portal.example, service-host.example, payhub.example, offers-cdn.example, shop-host.example),
# on 127.0.0.1.
# Usage: certs.sh OUTPUT_DIR
# Writes into OUTPUT_DIR, each only if absent:
#   server.p12      the server's key pair (PKCS12, SAN: those host names and IP:127.0.0.1), read by
#                   StubServer (-Dstub.keystore)
#   server.crt      its certificate (PEM), e.g. for curl --cacert
#   truststore.p12  a PKCS12 trust store holding only that certificate, for the client JVM
#                   (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit)
#   hosts           the host names mapped to 127.0.0.1, for the client JVM (-Djdk.net.hosts.file=...)
# All store passwords are "changeit".
set -e
out=${1:?usage: certs.sh OUTPUT_DIR}
pass=changeit
hosts="pay-service.example payments.example pay.example payments-portal.example service-host.example payhub.example offers-cdn.example shop-host.example"
mkdir -p "$out"
if [ ! -f "$out/server.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=pay-service.example" \
        -ext "SAN=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)IP:127.0.0.1" \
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
    for h in $hosts; do printf '127.0.0.1 %s\n' "$h"; done > "$out/hosts"
fi
