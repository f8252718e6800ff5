#!/usr/bin/env bash
# Runs the command it is given while the stand-in web service (StagemarktService.java, see its
# top) answers on 127.0.0.1 port 80, then stops the service and returns the command's status.
here=$(cd "$(dirname "$0")" && pwd)

java "$here/StagemarktService.java" "$here/data.txt" &
service=$!
trap 'kill $service 2>/dev/null' EXIT

for attempt in $(seq 1 60); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
	kill -0 $service 2>/dev/null || { echo "the stand-in web service did not start" >&2; exit 1; }
	sleep 0.5
done

"$@"
