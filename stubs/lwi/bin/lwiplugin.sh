#!/bin/sh
# Stand-in for the LWI runtime's lwiplugin.sh of a server instance: "-status" prints one line
# N:ACTIVE:NAME for each bundle named, one a line, in ../bundles (lines starting with # aside); with
# no bundles file the server is not active and it exits 1.
bundles=`dirname "$0"`/../bundles
[ "$1" = "-status" ] || { echo "Usage: lwiplugin.sh -status" >&2; exit 2; }
[ -f "$bundles" ] || { echo "The server is not active" >&2; exit 1; }
n=0
while read -r name; do
  case "$name" in ''|'#'*) continue ;; esac
  n=$((n + 1))
  echo "$n:ACTIVE:$name"
done < "$bundles"
