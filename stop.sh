#!/usr/bin/env bash
# Stops what ./start.sh started, each process by the PID it recorded, Kill Bill first.
set -u
RUN_DIR=${RUN_DIR:-$(cd "$(dirname "$0")" && pwd)/.run}
for name in killbill sts rabbitmq epmd mariadb; do
    pidfile=$RUN_DIR/pids/$name
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    if kill "$pid" 2> /dev/null; then
        for _ in $(seq 60); do kill -0 "$pid" 2> /dev/null || break; sleep 1; done
        echo "stopped $name ($pid)"
    fi
    rm -f "$pidfile"
done
