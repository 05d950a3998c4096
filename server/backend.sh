#!/bin/sh
# Runs a command with the backend up: a throwaway PostgreSQL cluster (Debian's, installed when
# missing) and the Parse Server of index.js on localhost:1337/parse. Both are stopped by their pids
# when the command ends; the command's exit code is this script's.
#   server/backend.sh mvn -B test      with no command: keeps both up until Ctrl-C
# The server's output, with the printed verification links, goes to server/server.log.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
PGPORT=${PGPORT:-5433}
BIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
if [ -z "$BIN" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
fi
[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund >/dev/null)

PGDATA=$(mktemp -d /tmp/clasificados-pg.XXXXXX)
chown postgres:postgres "$PGDATA"
as_pg() { runuser -u postgres -- "$@"; }   # postgres refuses to run as root
node_pid= sleep_pid=
stop() {
  [ -n "$sleep_pid" ] && kill "$sleep_pid" 2>/dev/null
  [ -n "$node_pid" ] && kill "$node_pid" 2>/dev/null && wait "$node_pid" 2>/dev/null
  as_pg "$BIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null 2>&1
  rm -rf "$PGDATA"
}
trap stop EXIT
trap 'exit 130' INT TERM

as_pg "$BIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
as_pg "$BIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w -t 30 \
      -o "-p $PGPORT -k $PGDATA -c listen_addresses=localhost" start >/dev/null
as_pg "$BIN/psql" -h localhost -p "$PGPORT" -U postgres -qc "CREATE ROLE parse LOGIN PASSWORD 'parse'"
as_pg "$BIN/psql" -h localhost -p "$PGPORT" -U postgres -qc "CREATE DATABASE parse OWNER parse"

DATABASE_URI="postgres://parse:parse@localhost:$PGPORT/parse" node "$here/index.js" > "$here/server.log" 2>&1 &
node_pid=$!
i=0
until curl -sf http://localhost:1337/parse/health >/dev/null; do
  i=$((i + 1))
  if [ $i -gt 120 ] || ! kill -0 "$node_pid" 2>/dev/null; then cat "$here/server.log" >&2; exit 1; fi
  sleep 0.5
done
echo "backend up: http://localhost:1337/parse (log: server/server.log)"

set +e
if [ $# -gt 0 ]; then
  "$@"
else
  sleep infinity & sleep_pid=$!
  wait "$sleep_pid"   # wait, unlike a foreground command, gives way to a signal at once
fi
