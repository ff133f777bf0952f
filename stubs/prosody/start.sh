#!/usr/bin/env bash
# Starts the stand-in for the VCMS push server: prosody with stubs/prosody/prosody.cfg.lua on
# 127.0.0.1:5222, data under $VCMS_PROSODY_DATA (default /tmp/vcms-prosody). Does nothing if
# 5222 already answers.
set -eu
answers() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
answers && exit 0
cd "$(dirname "$0")"
export VCMS_PROSODY_DATA="${VCMS_PROSODY_DATA:-${TMPDIR:-/tmp}/vcms-prosody}"
mkdir -p "$VCMS_PROSODY_DATA"
nohup prosody -F --config "$PWD/prosody.cfg.lua" >>"$VCMS_PROSODY_DATA/prosody.log" 2>&1 </dev/null &
for _ in $(seq 100); do
	answers && exit 0
	sleep 0.1
done
echo "prosody did not start; see $VCMS_PROSODY_DATA/prosody.log" >&2
exit 1
