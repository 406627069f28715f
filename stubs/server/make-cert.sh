#!/usr/bin/env bash
# Makes the certificate of the stand-in server (LocalServer), at build time and under target/ only (never
# committed): a key store with a key pair named for every host in stubs/server/hosts, and a trust store with
# its certificate, which the JVMs that call the server trust through -Djavax.net.ssl.trustStore.
# Also writes target/stub-server/hosts: stubs/server/hosts with the loopback address given as $1 (pom property
# stub.server.ip, 127.0.0.1 by default), so that clones built side by side can each run their own server.
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=target/stub-server
HOSTS=stubs/server/hosts
IP=${1:-127.0.0.1}
if [ -f "$OUT/truststore.p12" ] && [ "$OUT/truststore.p12" -nt "$HOSTS" ] && [ "$(cat "$OUT/ip" 2>/dev/null)" = "$IP" ]; then
  exit 0
fi
rm -rf "$OUT"; mkdir -p "$OUT"
echo "$IP" > "$OUT/ip"
sed "s/^127\.0\.0\.1 /$IP /" "$HOSTS" > "$OUT/hosts"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$HOSTS")ip:$IP
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=local-stand-in \
  -ext "SAN=$san" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stub -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$OUT/server.cer" -keystore "$OUT/truststore.p12" \
  -storetype PKCS12 -storepass changeit 2>/dev/null
