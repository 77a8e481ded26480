#!/usr/bin/env bash
# Starts the backend stand-in and the app (its launcher activity, under Robolectric) and prints what each screen
# shows. Options go through as -D...: -Dport=8080 -DsocketPort=8081 (the stand-in's ports),
# -Dphone=13800000002 -Dpassword=123456 (log in through the login screen and show the main screen).
set -euo pipefail
cd "$(dirname "$0")"
exec mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
