#!/usr/bin/env bash
# Builds both plug-ins and runs every test inside a real Eclipse workbench, under Xvfb when no
# display is set. Arguments go to Maven, e.g. ./build.sh -DskipTests
set -euo pipefail
cd "$(dirname "$0")"
. ./setup.sh
if [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "$MVN" -B clean verify "$@"
fi
exec "$MVN" -B clean verify "$@"
