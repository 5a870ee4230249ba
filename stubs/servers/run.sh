#!/usr/bin/env bash
# Starts the stand-in servers (StandInServers.java) in the background for the README's commands,
# waits until they answer and prints their PID; stop them with: kill <PID>.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target/stubs
if [ ! -f target/stubs/standin.p12 ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 \
        -keystore target/stubs/standin.p12 -storepass standin -dname CN=stand-in \
        -ext SAN=dns:geopesca.example,dns:fishing-registry.example,dns:nrt.cmems-du.eu >/dev/null 2>&1
fi
mvn -q -B -Dstyle.color=never -f stubs/servers/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/target/stubs/classpath.txt" >&2
java -Djava.awt.headless=true -cp "$(cat target/stubs/classpath.txt)" stubs/servers/StandInServers.java \
    > target/stubs/servers.log 2>&1 &
pid=$!
for _ in $(seq 120); do
    if grep -q READY target/stubs/servers.log; then echo $pid; exit 0; fi
    kill -0 $pid 2>/dev/null || break
    sleep 0.5
done
cat target/stubs/servers.log >&2
kill $pid 2>/dev/null || true
exit 1
