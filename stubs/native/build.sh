#!/bin/sh
# Builds the stand-in of the native camera client (see commclient.c) for running the app here, for
# the machine it runs on: libCommClientJNI.so from commclient.c, and libc++_shared.so and
# libffmpeg-hm.so as empty placeholder libraries that only let System.loadLibrary find them.
# Usage: build.sh [output folder]   (default /work/main/target/native)
set -e
out="${1:-/work/main/target/native}"
src="$(cd "$(dirname "$0")" && pwd)"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libCommClientJNI.so" "$src/commclient.c" -lpthread
for name in c++_shared ffmpeg-hm; do
    echo "/* placeholder */ typedef int placeholder;" | gcc -shared -fPIC -x c -o "$out/lib$name.so" -
done
