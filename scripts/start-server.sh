#!/usr/bin/env bash
# Starts PostgreSQL and the local Parse server (stubs/parse-server) on 127.0.0.1:1337 for the start,
# the tests and CI. scripts/stop-server.sh stops what this started.
set -euo pipefail
cd "$(dirname "$0")/.."
state=${TMPDIR:-/tmp}/dream-journal-server
mkdir -p "$state"

if ! pg_lsclusters -h | grep -q ' online'; then
    cluster=$(pg_lsclusters -h | head -n 1)
    pg_ctlcluster "$(echo "$cluster" | awk '{print $1}')" "$(echo "$cluster" | awk '{print $2}')" start
    touch "$state/started-postgres"
fi
runuser -u postgres -- psql -q -tc "SELECT 1 FROM pg_roles WHERE rolname='parse'" | grep -q 1 ||
    runuser -u postgres -- psql -q -c "CREATE ROLE parse LOGIN SUPERUSER PASSWORD 'parse'"
runuser -u postgres -- psql -q -tc "SELECT 1 FROM pg_database WHERE datname='parse'" | grep -q 1 ||
    runuser -u postgres -- psql -q -c "CREATE DATABASE parse OWNER parse"

[ -d stubs/parse-server/node_modules ] || (cd stubs/parse-server && npm ci --no-audit --no-fund)
if ! curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then
    # Run from the state folder, where parse-server writes its logs/.
    (cd "$state" && exec nohup node "$OLDPWD/stubs/parse-server/index.js" > parse-server.log 2>&1) &
    echo $! > "$state/parse-server.pid"
    for _ in $(seq 1 60); do
        curl -sf http://127.0.0.1:1337/parse/health > /dev/null && break
        sleep 1
    done
fi
curl -sf http://127.0.0.1:1337/parse/health > /dev/null || { cat "$state/parse-server.log"; exit 1; }
echo "Parse server on http://127.0.0.1:1337/parse/ (log: $state/parse-server.log)"
