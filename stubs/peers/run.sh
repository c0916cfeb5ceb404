#!/usr/bin/env bash
# Stand-ins for the web server's outside peers of the trap listener, for manual runs: Debian's
# snmptrapd as the SNMP trap receiver the server forwards traps to, and Debian's aiosmtpd as the
# SMTP server its trap mail goes to (one file per mail in a Maildir). Needs root for UDP 162:
#   apt-get install snmptrapd python3-aiosmtpd
#   bash stubs/peers/run.sh 127.0.0.70 127.0.0.71 /tmp/peers   # receiver address, SMTP address (port 2525), output folder
# Traps are logged to <folder>/traps.log, mail lands in <folder>/mail/new. Stop them by the pids printed.
set -e
trap_ip=${1:-127.0.0.70}; smtp_ip=${2:-127.0.0.71}; out=${3:-/tmp/peers}
mkdir -p "$out"/mail/{tmp,new,cur}
snmptrapd -f -n -m '' -C -c "$(dirname "$0")/snmptrapd.conf" -Lf "$out/traps.log" "$trap_ip:162" > "$out/snmptrapd.out" 2>&1 &
echo "snmptrapd $!"
(cd "$out" && exec /usr/bin/python3 -m aiosmtpd -n -l "$smtp_ip:2525" -c aiosmtpd.handlers.Mailbox "$out/mail") > "$out/smtp.out" 2>&1 &
echo "aiosmtpd $!"
