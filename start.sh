#!/bin/sh
# Starts the campus server stand-in on a free local port and runs the app from its launcher under
# Robolectric (src/test/java/com/hx/campus/Start.java); screenshots go to target/screens/.
cd "$(dirname "$0")"
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
exec mvn -B test -Dtest=Start -Dtest.proxy.port="$PORT"
