#!/bin/bash
# Stops the XMPP server started by start.sh (same EJABBERD_DIR setting). Does nothing when it is not running.
DIR=${EJABBERD_DIR:-/tmp/ejabberd-renterio}
ctl() { ejabberdctl --ctl-config /dev/null --config "$DIR/ejabberd.yml" --spool "$DIR/db" --logs "$DIR/logs" \
  --node renterio@localhost "$@"; }
ctl status >/dev/null 2>&1 || { echo "ejabberd not running"; exit 0; }
ctl stop >/dev/null && ctl stopped && echo "ejabberd stopped"
