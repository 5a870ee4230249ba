#!/usr/bin/env bash
# bash run.sh test   builds the app and runs its tests against the stand-in servers
# bash run.sh start  starts MainActivity in Robolectric, prints what its first screen shows and
#                    saves its picture as target/inicio.png
set -euo pipefail
cd "$(dirname "$0")"
pid=$(bash stubs/servers/run.sh)
trap 'kill $pid 2>/dev/null || true' EXIT
case "${1:-test}" in
    test) mvn -B -ntp -Dstyle.color=never test ;;
    start) mvn -B -ntp -q -Dstyle.color=never test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: bash run.sh [test|start]" >&2; exit 2 ;;
esac
