#!/bin/bash
# Builds the app and starts it under Robolectric: bash start.sh [SCRIPT]
# Commands (from SCRIPT, then standard input): show, click ID, longclick ID, type ID TEXT, enter ID, back,
# start ACTIVITY, camera IMAGE, wait SECONDS, shot FILE.png, iot TOPIC MSGTYPE JSON, quit.
set -e
cd "$(dirname "$0")"
mvn -B -q -o test-compile 2>/dev/null || mvn -B -q test-compile
mvn -B -q -o dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt >/dev/null
export PATH="$PWD/stubs/bin:$PATH"
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" \
  com.dormenix.classface.start.Start "$@"
