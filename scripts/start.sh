#!/usr/bin/env bash
# The start: the local Parse server, then the app under Robolectric (src/test/.../AppStart.java).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/start-server.sh
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
