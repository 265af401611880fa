# Sourced by build.sh and start.sh: picks a JDK of Java 21 or newer and fetches Maven 3.9 (Tycho 5
# needs both) from Maven Central with the installed mvn, unpacked under .build/.
MAVEN_VERSION=3.9.16
java_21() {
	"$1/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'
}
if [ -z "${JAVA_HOME:-}" ] || ! java_21 "$JAVA_HOME"; then
	JAVA_HOME=""
	for jdk in /usr/lib/jvm/*/; do
		if java_21 "$jdk"; then
			JAVA_HOME=${jdk%/}
		fi
	done
fi
if [ -z "$JAVA_HOME" ]; then
	echo "A JDK of Java 21 or newer is needed: set JAVA_HOME to it" >&2
	exit 1
fi
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
MVN="$PWD/.build/apache-maven-$MAVEN_VERSION/bin/mvn"
if [ ! -x "$MVN" ]; then
	(cd "$(mktemp -d)" && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.11.0:get \
		-Dartifact=org.apache.maven:apache-maven:$MAVEN_VERSION:tar.gz:bin)
	mkdir -p .build
	tar xzf "$HOME/.m2/repository/org/apache/maven/apache-maven/$MAVEN_VERSION/apache-maven-$MAVEN_VERSION-bin.tar.gz" -C .build
fi
