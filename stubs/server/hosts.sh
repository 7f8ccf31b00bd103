#!/usr/bin/env bash
# Backend stand-in (stubs/server), run by the Maven build (generate-test-resources):
# writes <out>/hosts, the JVM hosts file (-Djdk.net.hosts.file) that maps every host name the
# app's code and resources name in an http(s) URL ending in .example, plus those in
# stubs/server/extra-hosts.txt, to the stand-in's address; and, when that list changes, makes
# <out>/server.p12 (a self-signed certificate for all of them, made by keytool) and
# <out>/truststore.p12 (that certificate alone, for -Djavax.net.ssl.trustStore).
# The address is a loopback address of this checkout's own (127.x.y.z from its path), so test
# runs of several checkouts on one machine do not fight over ports 80 and 443.
# usage: hosts.sh <basedir> <out dir> <store password>
set -euo pipefail
BASE=$1; OUT=$2; PASS=$3
mkdir -p "$OUT"
N=$(printf %s "$BASE" | cksum | cut -d' ' -f1)
ADDR="127.$(( N / 65536 % 250 + 2 )).$(( N / 256 % 256 )).$(( N % 254 + 1 ))"
HOSTS=$( { grep -rhoE 'https?://[A-Za-z0-9.-]+\.example\b' "$BASE/src/main" 2>/dev/null | sed -E 's#^https?://##'
           grep -vE '^\s*(#|$)' "$BASE/stubs/server/extra-hosts.txt" 2>/dev/null || true; } | tr 'A-Z' 'a-z' | sort -u)
{
  echo "# made by stubs/server/hosts.sh: the app's host names -> the backend stand-in"
  echo "127.0.0.1 localhost $(hostname 2>/dev/null || echo localhost)"
  for h in $HOSTS; do echo "$ADDR $h"; done
} > "$OUT/hosts.new"
if [ -f "$OUT/hosts" ] && cmp -s "$OUT/hosts" "$OUT/hosts.new" && [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ]; then
  rm "$OUT/hosts.new"; exit 0
fi
mv "$OUT/hosts.new" "$OUT/hosts"
SAN="ip:$ADDR"; for h in $HOSTS; do SAN="$SAN,dns:$h"; done
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.cer"
keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
  -ext "SAN=$SAN" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
keytool -exportcert -rfc -alias stub-server -keystore "$OUT/server.p12" -storepass "$PASS" -file "$OUT/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub-server -file "$OUT/server.cer" -keystore "$OUT/truststore.p12" \
  -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
echo "stub-server: $(echo "$HOSTS" | wc -w) host names -> $ADDR ($OUT/hosts), certificate made"
