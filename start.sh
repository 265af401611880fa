#!/usr/bin/env bash
# Starts the Eclipse IDE (platform and JDT, assembled from the bundles served on Maven Central)
# with both plug-ins installed, on the workspace folder given as argument:
#   ./start.sh WORKSPACE_FOLDER
# Builds the plug-ins first (without tests) when no build is there yet.
set -euo pipefail
workspace=$(realpath -m "${1:?usage: ./start.sh WORKSPACE_FOLDER}")
cd "$(dirname "$0")"
plugins=$PWD/repository/target/repository/plugins
[ -d "$plugins" ] || ./build.sh -DskipTests
. ./setup.sh

# The SWT fragment of this machine is never collected into the repository: take it from the
# local Maven repository, where the build put it.
case "$(uname -m)" in aarch64) arch=aarch64 ;; *) arch=x86_64 ;; esac
swt_dir=$(ls -d "$HOME"/.m2/repository/org/eclipse/platform/org.eclipse.swt.gtk.linux.$arch/*/ | sort -V | tail -1)
swt=$(ls "$swt_dir"*.jar | grep -v sources | head -1)

configuration=$PWD/.build/configuration
mkdir -p "$configuration"
bundles=""
# Newest jar per bundle id: file names are <id>_<version>.jar.
for jar in $(ls "$plugins"/*.jar | sort -V); do
	id=$(basename "$jar" | sed 's/_[0-9][^_]*\.jar$//')
	case "$id" in org.eclipse.osgi | org.eclipse.equinox.launcher*) continue ;; esac
	echo "$id $jar"
done | awk '{ newest[$1] = $2 } END { for (id in newest) print id, newest[id] }' | sort > "$configuration/bundles.txt"
framework=$(ls "$plugins"/org.eclipse.osgi_*.jar | sort -V | tail -1)
launcher=$(ls "$plugins"/org.eclipse.equinox.launcher_*.jar | sort -V | tail -1)
while read -r id jar; do
	case "$id" in
		org.apache.felix.scr) start="@1:start" ;;
		org.eclipse.equinox.common | org.eclipse.equinox.event | org.apache.aries.spifly.dynamic.bundle) start="@2:start" ;;
		org.eclipse.core.runtime) start="@4:start" ;;
		*) start="" ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$jar$start"
done < "$configuration/bundles.txt"
bundles="$bundles,reference:file:$swt"
cat > "$configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$framework
eclipse.application=org.eclipse.ui.ide.workbench
INI

command=(java -jar "$launcher" -configuration "$configuration" -data "$workspace" -nosplash -consoleLog -clean)
if [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "${command[@]}"
fi
exec "${command[@]}"
