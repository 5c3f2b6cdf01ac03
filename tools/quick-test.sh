#!/usr/bin/env bash
# Re-runs tests without rebuilding the app: compiles src/test/java + stubs/server again against the
# app classes of an earlier full `mvn test -Dbuild.dir=<dir>` and runs the given test classes.
# Usage: tools/quick-test.sh <build dir> <test class>...   (main code changed? run the full mvn test)
# QUICK_FILES="com/x/ATest.kt ..." compiles only those test files (and the start helpers).
set -e
cd "$(dirname "$0")/.."
dir=$(cd "$1" && pwd); shift
report=$(ls "$dir"/surefire-reports/TEST-*.xml | head -1)
cp=$(python3 -c 'import re,sys; print(re.search(r"name=\"surefire.test.class.path\" value=\"([^\"]*)\"", open(sys.argv[1]).read()).group(1))' "$report")
m2=~/.m2/repository/org/jetbrains
kc=$m2/kotlin/kotlin-compiler/1.7.21/kotlin-compiler-1.7.21.jar:$m2/kotlin/kotlin-stdlib/1.7.21/kotlin-stdlib-1.7.21.jar:$m2/kotlin/kotlin-script-runtime/1.7.21/kotlin-script-runtime-1.7.21.jar:$m2/kotlin/kotlin-reflect/1.7.21/kotlin-reflect-1.7.21.jar:$m2/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/annotations/13.0/annotations-13.0.jar
orig=$(dirname "${cp%%:*}")           # the build dir the report was written in (it may have been copied since)
cp=${cp//$orig\//$dir/}
tag=${QUICK_NAME:-quick}                # several people may run tests on one build dir: each picks a name
src="$dir/$tag-src"; out="$dir/$tag-classes"
rm -rf "$src" "$out"; mkdir -p "$src" "$out"
cp=${cp/$dir\/test-classes/$out}
if [ -n "$QUICK_FILES" ]; then          # only these test files (paths under src/test/java) + the start helpers
  (cd src/test/java && cp --parents com/zaldezo/patient/start/*.kt $QUICK_FILES "$src/")
else
  cp -r src/test/java/. "$src/"
fi
cp -r stubs/server/standin "$src/"
cp -r stubs/server/resources/. "$out/"
cp -r src/test/resources/. "$out/"
mkdir -p "$out/com/android/tools"   # Robolectric's test_config.properties, filled in as Maven's filtering does
sed -e "s#\${project.build.directory}#$dir#; s#\${project.basedir}#$PWD#; s#\${android.package}#com.zaldezo.patient#" \
    src/test/resources-filtered/com/android/tools/test_config.properties > "$out/com/android/tools/test_config.properties"
java -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 11 \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -cp "$(echo "$cp" | tr ':' '\n' | grep -v test-parameter-injector | paste -sd:)" -d "$out" "$src"
javac -nowarn -encoding UTF-8 --release 11 -d "$out" -cp "$out:$cp" $(find "$src" -name '*.java')
java -Xmx2g -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang.ref=ALL-UNNAMED \
    -cp "$cp" org.junit.runner.JUnitCore "$@"
