#!/usr/bin/env bash
# Stops what scripts/start-server.sh started: the Parse server, and PostgreSQL if it started it.
state=${TMPDIR:-/tmp}/dream-journal-server
if [ -f "$state/parse-server.pid" ]; then
    kill "$(cat "$state/parse-server.pid")" 2>/dev/null || true
    rm -f "$state/parse-server.pid"
fi
if [ -f "$state/started-postgres" ]; then
    cluster=$(pg_lsclusters -h | head -n 1)
    pg_ctlcluster "$(echo "$cluster" | awk '{print $1}')" "$(echo "$cluster" | awk '{print $2}')" stop || true
    rm -f "$state/started-postgres"
fi
