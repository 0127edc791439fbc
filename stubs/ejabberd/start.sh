#!/bin/bash
# Starts the app's XMPP server: Debian's ejabberd (apt-get install ejabberd) with ejabberd.yml from this folder, in
# the background, as node renterio@localhost (ejabberdctl runs it as the `ejabberd` user when called by root).
# Settings (environment): EJABBERD_DIR = spool (Mnesia), logs and copied config, default /tmp/ejabberd-renterio;
# XMPP_ADMIN_PASSWORD = password of admin@ubuntuserver4java, default "admin". Idempotent. Stop with stop.sh.
set -eu
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${EJABBERD_DIR:-/tmp/ejabberd-renterio}
export ERL_OPTIONS="-env ERL_CRASH_DUMP_BYTES 0 -pa $DIR/modules/ebin" CONTRIB_MODULES_PATH="$DIR/modules"
ctl() { ejabberdctl --ctl-config /dev/null --config "$DIR/ejabberd.yml" --spool "$DIR/db" --logs "$DIR/logs" \
  --node renterio@localhost "$@"; }
port_open() { (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

command -v ejabberdctl >/dev/null || { echo "ejabberd is not installed: apt-get install ejabberd" >&2; exit 1; }
if ctl status >/dev/null 2>&1; then
  [ -f "$DIR/ejabberd.yml" ] && { echo "ejabberd already running"; exit 0; }
  ctl stop >/dev/null 2>&1; ctl stopped 2>/dev/null   # its folder was deleted: start afresh
fi
# The Debian package starts its own ejabberd (node ejabberd@localhost, port 5222) where services may start: stop it.
if ejabberdctl status >/dev/null 2>&1; then service ejabberd stop >/dev/null 2>&1 || ejabberdctl stop || true; fi
for _ in $(seq 20); do port_open || break; sleep 0.5; done
port_open && { echo "port 5222 is taken by another program" >&2; exit 1; }

mkdir -p "$DIR/db" "$DIR/logs" "$DIR/modules/ebin"
cp "$HERE/ejabberd.yml" "$DIR/ejabberd.yml"
erlc -o "$DIR/modules/ebin" "$HERE/mod_renterio_chat.erl"
[ "$(id -u)" = 0 ] && chown -R ejabberd:ejabberd "$DIR"
ctl start
for _ in $(seq 120); do port_open && break; pgrep -f "name renterio@localhost" >/dev/null || break; sleep 0.5; done
port_open || { echo "ejabberd did not open port 5222; see $DIR/logs" >&2; exit 1; }
PASS=${XMPP_ADMIN_PASSWORD:-admin}
ctl register admin ubuntuserver4java "$PASS" >/dev/null 2>&1 || ctl change_password admin ubuntuserver4java "$PASS"
echo "ejabberd running: 127.0.0.1:5222, domain ubuntuserver4java, data in $DIR"
